package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.quamelio.sollelix.main.activity.YellooMainActivity;

import java.util.Map;

/**
 * ARouter route group "activity_user_app" (generated form).
 */
public class ARouter$$Group$$activity_user_app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/activity_user_app/main_activity", RouteMeta.build(RouteType.ACTIVITY, YellooMainActivity.class, "/activity_user_app/main_activity", "activity_user_app", null, -1, -2147483648));
  }
}
