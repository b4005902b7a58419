package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * ARouter route root of the app module (written in the form ARouter's annotation processor generates).
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("activity_user_app", ARouter$$Group$$activity_user_app.class);
    routes.put("userapp", ARouter$$Group$$userapp.class);
    routes.put("hostapp", ARouter$$Group$$hostapp.class);
  }
}
