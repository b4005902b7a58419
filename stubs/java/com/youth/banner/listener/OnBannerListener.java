// Small replacement for the banner 1.4 library (not served by Maven Central): click on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
