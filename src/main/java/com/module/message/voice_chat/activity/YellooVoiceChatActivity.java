package com.module.message.voice_chat.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.module.message.chat.image.CallStateHelper;
import com.module.message.MessageResources;
import com.module.message.R;
import com.module.message.databinding.ModuleMessageVoiceChatActivityBinding;
import com.module.message.gift.CallGiftDelegate;
import com.module.message.gift.GiftDelegate;
import com.module.message.gift.GiftMarqueeDelegate;
import com.module.message.voice_chat.agora.VoiceChatEngine;
import com.module.message.voice_chat.call.VoiceChatEndDelegate;
import com.module.message.voice_chat.call.VoiceChatPresenter;
import com.module.message.voice_chat.call.VoiceConnectingPresenter;

/**
 * A voice call with another user: connecting, the call with its gift strip, then the end screen.
 * connectType 1 is an outgoing call, 2 an incoming one. At most one is open at a time.
 */
@Route(path = "/activity_message/voice_chat")
public class YellooVoiceChatActivity extends BasePermissionActivity {
    private static YellooVoiceChatActivity current;

    public int connectType;
    public String channel;
    public String agoraToken;
    public ChatUserEntity chatUser;
    public String msgId;
    public int taskStatus = -1;

    /** Closes the voice call on screen, if any; another kind of call is taking over. */
    public static void finishCurrent() {
        if (current != null) {
            current.finish();
            current = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        finishCurrent();
        super.onCreate(savedInstanceState);
        current = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ModuleMessageVoiceChatActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.module_message_voice_chat_activity);
        rootView = binding.getRoot();

        ARouter.getInstance().inject(this);
        if (chatUser == null || connectType <= 0) {
            ToastUtils.makeLongToast(this, "chatUser or connectType params is error");
            finish();
            return;
        }
        binding.nameText.setText(StringUtils.isNotEmpty(chatUser.nick_name) ? chatUser.nick_name : chatUser.loginname);
        if (chatUser.avatar != null) {
            AppHelper.getImageLoader().displayImage(this, ServerUrls.getDownloadUrl(chatUser.avatar), binding.avatarImage, MessageResources.DrawableRes.defaultAvatar);
        }

        CallGiftDelegate callGiftDelegate = new CallGiftDelegate(this, chatUser, "voice_call");
        callGiftDelegate.onResult(binding);
        GiftDelegate giftDelegate = new GiftDelegate(this, callGiftDelegate);
        giftDelegate.onResult(binding);
        GiftMarqueeDelegate marqueeDelegate = new GiftMarqueeDelegate(this);
        marqueeDelegate.setUserName(binding.nameText.getText().toString());
        marqueeDelegate.setRootView(rootView);

        VoiceChatPresenter callPresenter = new VoiceChatPresenter(this, connectType, new VoiceChatEngine(this), giftDelegate);
        callPresenter.onResult(binding.chatingLayout);
        new VoiceConnectingPresenter(this, connectType).onResult(binding.connectingLayout);
        new VoiceChatEndDelegate(this, binding.chatingLayout.tvDuration).onResult(binding.endLayout);
        initViews();

        runWithPermissions(callPresenter::startCall, callPresenter::onPermissionDenied);
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        CallStateHelper.reenableKeyguard();
        super.onDestroy();
    }
}
