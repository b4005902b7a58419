package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.module.message.provider.ChatServiceImpl;
import com.module.message.provider.PushCallServiceImpl;

import java.util.Map;

/**
 * ARouter route group "msg" of the message module (generated form).
 */
public class ARouter$$Group$$msg implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/msg/provider", RouteMeta.build(RouteType.PROVIDER, ChatServiceImpl.class, "/msg/provider", "msg", null, -1, -2147483648));
    atlas.put("/msg/pushcall_provider", RouteMeta.build(RouteType.PROVIDER, PushCallServiceImpl.class, "/msg/pushcall_provider", "msg", null, -1, -2147483648));
  }
}
