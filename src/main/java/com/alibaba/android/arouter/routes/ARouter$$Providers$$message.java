package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.module.message.provider.ChatServiceImpl;
import com.module.message.provider.PushCallServiceImpl;

import java.util.Map;

/**
 * ARouter providers of the message module (generated form).
 */
public class ARouter$$Providers$$message implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.sollelix.android.arouter.provider.IChatService", RouteMeta.build(RouteType.PROVIDER, ChatServiceImpl.class, "/msg/provider", "msg", null, -1, -2147483648));
    providers.put("com.sollelix.android.arouter.provider.IPushCallService", RouteMeta.build(RouteType.PROVIDER, PushCallServiceImpl.class, "/msg/pushcall_provider", "msg", null, -1, -2147483648));
  }
}
