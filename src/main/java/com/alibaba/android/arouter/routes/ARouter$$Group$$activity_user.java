package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.module.user.profile.YellooProfileActivity;
import com.module.user.topup.TopupActivity;

import java.util.Map;

/**
 * ARouter route group "activity_user" of the user module (generated form).
 */
public class ARouter$$Group$$activity_user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/activity_user/topup", RouteMeta.build(RouteType.ACTIVITY, TopupActivity.class, "/activity_user/topup", "activity_user", null, -1, -2147483648));
    atlas.put("/activity_user/user_profile", RouteMeta.build(RouteType.ACTIVITY, YellooProfileActivity.class, "/activity_user/user_profile", "activity_user", null, -1, -2147483648));
  }
}
