package com.module.message.video_chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.utils.UriPathUtil;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.module.message.chat.image.CallStateHelper;
import com.module.message.R;
import com.module.message.databinding.ModuleMessageVideoChatActivityBinding;
import com.module.message.gift.CallGiftDelegate;
import com.module.message.gift.GiftDelegate;
import com.module.message.gift.GiftMarqueeDelegate;
import com.module.message.video_chat.bonus.BasicChatEngine;
import com.module.message.video_chat.bonus.ChatEngine;
import com.module.message.video_chat.call.VideoChatCallPresenter;
import com.module.message.video_chat.call.VideoChatEndDelegate;
import com.module.message.video_chat.call.VideoConnectingPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * A video call with another user: rings or waits while connecting, then the call itself with its
 * gift strip, then the summary when it ends. connectType 1 is an outgoing call, 2 an incoming one.
 */
@Route(path = "/activity_message/video_chat")
public class YellooVideoChatActivity extends BasePermissionActivity {
    private static final int REQUEST_GALLERY = 22;

    public int connectType;
    public String channel;
    public String agoraToken;
    public ChatUserEntity chatUser;
    public String msgId;
    public int taskStatus = -1;

    private ModuleMessageVideoChatActivityBinding binding;
    private ChatEngine chatEngine;
    private VideoConnectingPresenter connectingPresenter;
    private VideoChatCallPresenter callPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.module_message_video_chat_activity);
        rootView = binding.getRoot();

        ARouter.getInstance().inject(this);
        if (chatUser == null || connectType <= 0) {
            ToastUtils.makeLongToast(this, "chatUser or connectType params is error");
            finish();
            return;
        }

        chatEngine = new BasicChatEngine();
        chatEngine.init(this);

        CallGiftDelegate callGiftDelegate = new CallGiftDelegate(this, chatUser, "video_call");
        callGiftDelegate.onResult(binding);
        GiftDelegate giftDelegate = new GiftDelegate(this, callGiftDelegate);
        giftDelegate.onResult(binding);
        GiftMarqueeDelegate marqueeDelegate = new GiftMarqueeDelegate(this);
        marqueeDelegate.setUserName(chatUser.nick_name != null && !chatUser.nick_name.isEmpty() ? chatUser.nick_name : chatUser.loginname);
        marqueeDelegate.setRootView(rootView);

        callPresenter = new VideoChatCallPresenter(this, connectType, chatEngine, giftDelegate);
        callPresenter.onResult(binding.chatingLayout);
        connectingPresenter = new VideoConnectingPresenter(this, connectType);
        connectingPresenter.onResult(binding.connectingLayout);
        VideoChatEndDelegate endDelegate = new VideoChatEndDelegate(this);
        endDelegate.onResult(binding.endLayout);
        initViews();

        runWithPermissions(callPresenter::startOutgoingCall, callPresenter::onPermissionDenied);
    }

    @Override
    protected void onDestroy() {
        CallStateHelper.reenableKeyguard();
        super.onDestroy();
    }

    @Override
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    @Override
    public void onDialogDismissed() {
        requestStoragePermission();
    }

    /** A picked report screenshot goes to the end screen's report dialog as event 8209. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String path = UriPathUtil.getPath(this, uri);
            if (path != null) {
                EventBus.getDefault().post(new EventWrapper<>(8209, path));
            }
        }
    }
}
