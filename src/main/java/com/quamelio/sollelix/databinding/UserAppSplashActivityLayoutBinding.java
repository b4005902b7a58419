package com.quamelio.sollelix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class UserAppSplashActivityLayoutBinding extends ViewDataBinding {

    public final ImageView fbLoginButton;
    public final ProgressBar loginProgress;
    public final ImageView logoImage;
    public final TextView privacyTextView;
    public final RelativeLayout otherLoginHintLayout;
    public final LinearLayout loadingLayout;
    public final TextView otherLoginText;
    public final TextView guestLoginButton;

    protected UserAppSplashActivityLayoutBinding(Object _bindingComponent, View _root
            , ImageView facebookButton
            , ProgressBar loadingProgress
            , ImageView nonoLogoImage
            , TextView privacyText
            , RelativeLayout rlOtherLoginHint
            , LinearLayout splashLayout
            , TextView tvOtherLogin
            , TextView tvTouristLogin
    ) {
        super(_bindingComponent, _root, 0);
        this.fbLoginButton = facebookButton;
        this.loginProgress = loadingProgress;
        this.logoImage = nonoLogoImage;
        this.privacyTextView = privacyText;
        this.otherLoginHintLayout = rlOtherLoginHint;
        this.loadingLayout = splashLayout;
        this.otherLoginText = tvOtherLogin;
        this.guestLoginButton = tvTouristLogin;
    }
}
