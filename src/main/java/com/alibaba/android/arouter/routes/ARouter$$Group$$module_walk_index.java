package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zm.module.walk.component.LeaderboardFragment;

import java.util.Map;

/**
 * The rank tab's line of the module_walk group, loaded until ARouter$$Group$$module_walk (whose
 * other targets are not in the build yet) comes in and takes its place.
 */
public class ARouter$$Group$$module_walk_index implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/module_walk/index", RouteMeta.build(RouteType.FRAGMENT, LeaderboardFragment.class, "/module_walk/index", "module_walk", null, -1, Integer.MIN_VALUE));
  }
}
