package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.quamelio.sollelix.restart.JsonSerializationService;
import com.quamelio.sollelix.restart.RestartAppService;

import java.util.Map;

/**
 * ARouter providers of the app module (generated form).
 */
public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.alibaba.android.arouter.facade.service.SerializationService", RouteMeta.build(RouteType.PROVIDER, JsonSerializationService.class, "/userapp/json", "userapp", null, -1, -2147483648));
    providers.put("com.sollelix.android.arouter.provider.IRestartAppService", RouteMeta.build(RouteType.PROVIDER, RestartAppService.class, "/userapp/restart_app", "userapp", null, -1, -2147483648));
  }
}
