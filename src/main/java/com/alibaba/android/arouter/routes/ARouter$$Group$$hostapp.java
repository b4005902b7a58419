package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.quamelio.sollelix.restart.RestartAppService;

import java.util.Map;

/**
 * ARouter route group "hostapp" (generated form): a host's logout restarts through this app's restart service.
 */
public class ARouter$$Group$$hostapp implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/hostapp/restart_app", RouteMeta.build(RouteType.PROVIDER, RestartAppService.class, "/hostapp/restart_app", "hostapp", null, -1, -2147483648));
  }
}
