package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.module.recommend.hotshows.HotShowsAty;

import java.util.Map;

/**
 * ARouter route group "activity_recommend" of the recommend module (generated form).
 */
public class ARouter$$Group$$activity_recommend implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/activity_recommend/activity_host_show", RouteMeta.build(RouteType.ACTIVITY, HotShowsAty.class, "/activity_recommend/activity_host_show", "activity_recommend", null, -1, -2147483648));
  }
}
