package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.quamelio.sollelix.restart.JsonSerializationService;
import com.quamelio.sollelix.restart.RestartAppService;

import java.util.Map;

/**
 * ARouter route group "userapp" (generated form).
 */
public class ARouter$$Group$$userapp implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/userapp/json", RouteMeta.build(RouteType.PROVIDER, JsonSerializationService.class, "/userapp/json", "userapp", null, -1, -2147483648));
    atlas.put("/userapp/restart_app", RouteMeta.build(RouteType.PROVIDER, RestartAppService.class, "/userapp/restart_app", "userapp", null, -1, -2147483648));
  }
}
