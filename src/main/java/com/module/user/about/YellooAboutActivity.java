/*
 * Builds the about screen: a version line, optionally extended with channel and build details read
 * from a bundled properties file, a line linking to the user agreement and privacy policy, and the
 * app name. One shared-preferences flag drives both the extended build line and the visibility of
 * a button that opens the debug screen. Long-pressing the version area flips that flag and saves
 * it. All of this setup happens in initListeners.
 */
package com.module.user.about;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.sollelix.android.common.mvvm.base.BaseActivity;
import com.sollelix.android.common.mvvm.base.BaseApplication;
import com.sollelix.android.common.utils.DeviceInfo;
import com.sollelix.android.common.utils.IoUtils;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.common.view.URLSpanNoUnderline;
import com.sollelix.android.common.view.emoticon.EmoticonText;
import com.sollelix.android.global.WebPageUrls;
import com.module.user.BR;
import com.module.user.UserResources;
import com.module.user.databinding.ModuleUserActivityAboutBinding;
import com.module.user.debug.LongPressFrameLayout;
import com.module.user.debug.YellooDebugActivity;

import java.io.Closeable;
import java.io.InputStream;
import java.util.Properties;

/**
 * 关于页面
 */
public class YellooAboutActivity extends BaseActivity<ModuleUserActivityAboutBinding, AboutViewModel> {
    /**
     * Preference key for a boolean that both adds build details to the version text and shows the
     * debug button; when absent it reads as false.
     */
    private static final String SP_SHOW_DEBUG_SETTINGS_BTN = "SHOW_DEBUG_SETTINGS_BUTTON";
    private String buildDate;
    private String channel;
    /**
     * Starts true but is overwritten from the preference in initListeners; toggleDebugSettings
     * then flips and saves it.
     */
    private boolean debugButtonShown = true;

    @Override
    public final int getLayoutId() {
        return UserResources.Layouts.module_user_activity_about;
    }

    @Override
    public final int getVariableId() {
        return BR.aboutViewModel;
    }

    @Override
    public final void initData() {
        super.initData();
    }

    @Override
    public final void initView() {
        super.initView();
    }

    /**
     * Reads the build metadata, composes the version text, wires the toggle and the debug button,
     * then builds the agreement link text.
     */
    @Override
    public final void initListeners() {
        super.initListeners();

        final Context context = this;
        InputStream inputStream = null;
        try {
            // If the asset is missing or unreadable, the exception is only printed and channel and
            // buildDate stay null; the isEmpty checks below then drop those parts.
            inputStream = getAssets().open("sollelix.properties");
            Properties properties = new Properties();
            properties.load(inputStream);
            // The channel shown in the build line is taken from the properties file.
            channel = properties.getProperty("CHANNEL","");
            buildDate = properties.getProperty("BUILD_DATE","");
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            IoUtils.closeQuietly((Closeable) inputStream);
        }

        // Example: version name 1.2.3, flag on, channel gp and an empty build date give
        // "v1.2.3\nBuild(android_gp)"; with the flag off the text is only "v1.2.3".
        StringBuilder builder = new StringBuilder("");
        builder.append("v").append(ScreenUtils.getAppVersionName(context));

        // The flag is read once for the text, and the build part is not redrawn on toggle, so a
        // change shows the next time this screen sets itself up.
        final boolean showDebugSettingsBtn = (boolean) SharedPrefsUtil.getValue(context,SP_SHOW_DEBUG_SETTINGS_BTN,false);
        if (showDebugSettingsBtn) {//显示构建信息
            builder.append("\nBuild(android");
            if (!TextUtils.isEmpty(channel)) {
                builder.append("_").append(channel);
            }
            if(!TextUtils.isEmpty(buildDate)) {
                builder.append("_").append(buildDate);
            }
            builder.append(")");
        }
        binding.copyrightText.setText(builder.toString());
        //长按切换debug按钮
        binding.versionLayout.setOnLongClickListener(v -> onVersionLongClick(v));
        binding.versionLayout.setListener(new LongPressFrameLayout.LongPressListener() {
            @Override
            public void onLongPress() {
                toggleDebugSettings();
            }
        });

        // Re-read so the in-memory flag matches storage before any toggle flips it.
        debugButtonShown = (boolean) SharedPrefsUtil.getValue(context,SP_SHOW_DEBUG_SETTINGS_BTN,false);
        if(binding.actionButton!=null){
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when it is toggled.
            binding.actionButton.setVisibility(debugButtonShown?View.VISIBLE:View.INVISIBLE);
            binding.actionButton.setOnClickListener(v -> openDebugSettings(v));
        }

        // Four spans in order: the prefix and the conjunction in the normal color, and the two
        // document titles as underline-free URL spans in the link color.
        EmoticonText text = new EmoticonText();
        int textColor = getColorById(UserResources.ColorIds.text_normal);
        text.append(getStringRes(UserResources.Strings.about_agreement_prefix), new ForegroundColorSpan(textColor));
        text.appendWithSpans(getStringRes(UserResources.Strings.user_agreement), new URLSpanNoUnderline(WebPageUrls.userAgreementUrl),new ForegroundColorSpan(getColorById(UserResources.ColorIds.text_link)));
        text.append(getStringRes(UserResources.Strings.about_and), new ForegroundColorSpan(textColor));
        text.appendWithSpans(getStringRes(UserResources.Strings.privacy_policy), new URLSpanNoUnderline(WebPageUrls.privacyPolicyUrl),new ForegroundColorSpan(getColorById(UserResources.ColorIds.text_link)));

        // Without LinkMovementMethod the URL spans would render but not respond to taps.
        binding.nameText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.nameText.setText(text);
        DeviceInfo deviceInfo = new DeviceInfo(this);
        binding.versionText.setText(deviceInfo.getAppName());
    }

    /**
     * Returns true to consume the long click.
     */
    private boolean onVersionLongClick(View v) {
        toggleDebugSettings();
        return true;
    }

    private void openDebugSettings(View v) {
        Intent intent = new Intent(this, YellooDebugActivity.class);
        startActivity(intent);
    }

    /**
     * Flips the flag, updates the button at once and persists the value, so the next visit,
     * including the build line, reflects it.
     */
    final void toggleDebugSettings(){
        debugButtonShown = !debugButtonShown;
        if(binding.actionButton!=null){
            binding.actionButton.setVisibility(debugButtonShown?View.VISIBLE:View.INVISIBLE);
        }
        SharedPrefsUtil.putValue(this,SP_SHOW_DEBUG_SETTINGS_BTN,debugButtonShown);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
