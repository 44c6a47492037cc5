/*
 * Registers the four fragment routes of the app group with ARouter, each keyed by the path that
 * callers navigate to.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ys.peaswalk.component.InfoCollectFragment;
import com.ys.peaswalk.component.MainFragment;
import com.ys.peaswalk.component.SplashAdFragment;
import com.ys.peaswalk.component.SplashFragment;

import java.util.HashMap;
import java.util.Map;

/** Routes of the "app" group: the launch pages and the tabbed home. */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // These maps declare the typed parameters ARouter injects into a route's fragment: the splash
    // page takes isHotStart and the splash-ad page takes isHotstartBack.
    Map<String, Integer> splash = new HashMap<>();
    splash.put("isHotStart", 0);
    Map<String, Integer> splashAd = new HashMap<>();
    splashAd.put("isHotstartBack", 0);
    atlas.put("/app/splash", RouteMeta.build(RouteType.FRAGMENT, SplashFragment.class, "/app/splash", "app", splash, -1, Integer.MIN_VALUE));
    atlas.put("/app/splashAd", RouteMeta.build(RouteType.FRAGMENT, SplashAdFragment.class, "/app/splashad", "app", splashAd, -1, Integer.MIN_VALUE));
    // A route with null parameters gets nothing injected. The last two arguments fill RouteMeta's
    // priority and extra fields, with the same values on every route in this group.
    atlas.put("/app/index", RouteMeta.build(RouteType.FRAGMENT, MainFragment.class, "/app/index", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/infocollect", RouteMeta.build(RouteType.FRAGMENT, InfoCollectFragment.class, "/app/infocollect", "app", null, -1, Integer.MIN_VALUE));
  }
}
