package com.module.message.video_chat.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.protocols.entity.ChatUserEntity;

/**
 * Fills the activity's intent-backed fields from its extras.
 */
public class YellooVideoChatActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    YellooVideoChatActivity substitute = (YellooVideoChatActivity)target;
    substitute.connectType = substitute.getIntent().getIntExtra("connectType", substitute.connectType);
    substitute.channel = substitute.getIntent().getStringExtra("channel");
    substitute.agoraToken = substitute.getIntent().getStringExtra("agoraToken");
    if (null != serializationService) {
      substitute.chatUser = serializationService.parseObject(substitute.getIntent().getStringExtra("chatUser"), new TypeWrapper<ChatUserEntity>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'chatUser' in class 'YellooVideoChatActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.msgId = substitute.getIntent().getStringExtra("msgId");
    substitute.taskStatus = substitute.getIntent().getIntExtra("taskStatus", substitute.taskStatus);
  }
}
