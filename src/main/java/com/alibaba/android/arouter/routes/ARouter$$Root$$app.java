/*
 * Tells ARouter which class holds each route group, keyed by the group name that forms a path's
 * first segment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** The app's route groups, as ARouter's compiler would list them. */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // ARouter loads a group's routes only when a path in that group is first requested, so a wrong
    // class listed here fails at that moment rather than at startup.
    routes.put("app", ARouter$$Group$$app.class);
    routes.put("main", ARouter$$Group$$main.class);
    routes.put("module_task", ARouter$$Group$$module_task.class);
    routes.put("task", ARouter$$Group$$task.class);
    routes.put("walk", ARouter$$Group$$walk.class);
    routes.put("module_flavor", ARouter$$Group$$module_flavor.class);
    routes.put("module_hw", ARouter$$Group$$module_hw.class);
    routes.put("module_mine", ARouter$$Group$$module_mine.class);
    routes.put("module_stackroom", ARouter$$Group$$module_stackroom.class);
    routes.put("module_walk", ARouter$$Group$$module_walk.class);
  }
}
