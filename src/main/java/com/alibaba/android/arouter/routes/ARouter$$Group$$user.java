package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.module.user.route.TopupRouteService;

import java.util.Map;

/**
 * ARouter route group "user" of the user module (generated form).
 */
public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/user/provider", RouteMeta.build(RouteType.PROVIDER, TopupRouteService.class, "/user/provider", "user", null, -1, -2147483648));
  }
}
