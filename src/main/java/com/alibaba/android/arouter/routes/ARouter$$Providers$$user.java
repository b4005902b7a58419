package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.module.user.route.TopupRouteService;

import java.util.Map;

/**
 * ARouter providers of the user module (generated form).
 */
public class ARouter$$Providers$$user implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.sollelix.android.arouter.provider.IUserService", RouteMeta.build(RouteType.PROVIDER, TopupRouteService.class, "/user/provider", "user", null, -1, -2147483648));
  }
}
