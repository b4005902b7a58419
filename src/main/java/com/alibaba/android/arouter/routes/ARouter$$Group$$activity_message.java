package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.module.message.auto_call.activity.AutoVideoChatActivity;
import com.module.message.chat.activity.YellooChatActivity;
import com.module.message.video_chat.activity.YellooVideoChatActivity;
import com.module.message.voice_chat.activity.YellooVoiceChatActivity;

import java.util.Map;

/**
 * ARouter route group "activity_message" of the message module (generated form).
 */
public class ARouter$$Group$$activity_message implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/activity_message/chat", RouteMeta.build(RouteType.ACTIVITY, YellooChatActivity.class, "/activity_message/chat", "activity_message", null, -1, -2147483648));
    atlas.put("/activity_message/fake_video_chat", RouteMeta.build(RouteType.ACTIVITY, AutoVideoChatActivity.class, "/activity_message/fake_video_chat", "activity_message", null, -1, -2147483648));
    atlas.put("/activity_message/video_chat", RouteMeta.build(RouteType.ACTIVITY, YellooVideoChatActivity.class, "/activity_message/video_chat", "activity_message", null, -1, -2147483648));
    atlas.put("/activity_message/voice_chat", RouteMeta.build(RouteType.ACTIVITY, YellooVoiceChatActivity.class, "/activity_message/voice_chat", "activity_message", null, -1, -2147483648));
  }
}
