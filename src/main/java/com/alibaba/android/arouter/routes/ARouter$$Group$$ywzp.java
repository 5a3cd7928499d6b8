/*
 * Fills the route map ARouter hands in with one entry, so the path in RouteMap.ACTIVITY_WEB_IFNO
 * opens WebInfoActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.yw56.overseas.driver.route.RouteMap;
import com.yw56.overseas.driver.ui.activity.WebInfoActivity;

import java.util.Map;

/**
 * The app's route group "ywzp", as ARouter's compiler would write it. MyApplication adds it after
 * ARouter.init, since finding route classes by scanning the dex does not work everywhere.
 */
public class ARouter$$Group$$ywzp implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The same constant is both the map key and the path inside RouteMeta, so renaming it keeps
    // lookup and metadata in step.
    atlas.put(RouteMap.ACTIVITY_WEB_IFNO, RouteMeta.build(RouteType.ACTIVITY, WebInfoActivity.class, RouteMap.ACTIVITY_WEB_IFNO, "ywzp", -1, Integer.MIN_VALUE));
  }
}
