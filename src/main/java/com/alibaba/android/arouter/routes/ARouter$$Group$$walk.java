/*
 * Registers the walk module's service as an ARouter provider, which callers fetch as an object
 * rather than open as a page.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zm.module.walk.service.WalkService;

import java.util.Map;

/** Routes of the "walk" group: the walk module's service. */
public class ARouter$$Group$$walk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/walk/service", RouteMeta.build(RouteType.PROVIDER, WalkService.class, "/walk/service", "walk", null, -1, Integer.MIN_VALUE));
  }
}
