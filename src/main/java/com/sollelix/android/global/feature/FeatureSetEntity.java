/*
 * Plain data holder for a set of integer and string feature values, with a wrapper class that
 * nests one set under a features field.
 */
package com.sollelix.android.global.feature;

import com.sollelix.android.protocols.base.BaseEntity;

public class FeatureSetEntity implements BaseEntity {
    public int video_rcmd;
    public int profile_private_pic;
    public String main_tab_config = "";
    public int auto_voice_call;
    public int auto_greeting;

    public static class WrapFeatureSetEntity implements BaseEntity {
        public FeatureSetEntity features;
    }
}
