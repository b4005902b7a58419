package com.sollelix.android.common.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.databinding.SollelixCommonBrowserActivityBinding;

/**
 * In-app browser screen: hosts a {@link BrowserFragment} for a URL. A page that reports a
 * payment result finishes this screen with the extras "result" and "data".
 */
public class BrowserActivity extends BaseActivity implements BrowserListener {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_FROM = "from";

    public static Intent createIntent(Context context, String url) {
        return createIntent(context, url, null);
    }

    public static Intent createIntent(Context context, String url, String from) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return AppResources.Layout.sollelix_common_browser_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SollelixCommonBrowserActivityBinding binding = DataBindingUtil.bind(contentView);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            BrowserFragment fragment = BrowserFragment.newInstance(intent.getStringExtra(EXTRA_URL), 1, intent.getStringExtra(EXTRA_FROM));
            getSupportFragmentManager().beginTransaction().replace(binding.container.getId(), fragment).commitNow();
        }
    }
}
