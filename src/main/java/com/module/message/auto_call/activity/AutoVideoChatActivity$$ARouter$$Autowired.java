/*
 * Fills an AutoVideoChatActivity's routed fields from its current Intent when ARouter injects it.
 * connectType keeps its present value if the extra is absent, and videoPath becomes null. chatUser
 * is parsed from its string extra through a SerializationService; if none is registered, an error
 * is logged and chatUser is left unchanged.
 */
package com.module.message.auto_call.activity;

import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.sollelix.android.protocols.entity.ChatUserEntity;

public class AutoVideoChatActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on every inject, so repeated injects from onNewIntent also
    // query it.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AutoVideoChatActivity substitute = (AutoVideoChatActivity)target;
    substitute.connectType = substitute.getIntent().getIntExtra("connectType", substitute.connectType);
    if (null != serializationService) {
      substitute.chatUser = serializationService.parseObject(substitute.getIntent().getStringExtra("chatUser"), new TypeWrapper<ChatUserEntity>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'chatUser' in class 'AutoVideoChatActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.videoPath = substitute.getIntent().getStringExtra("videoPath");
  }
}
