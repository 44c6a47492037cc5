/*
 * Registers the bookstore module's three fragment routes with ARouter under the module_stackroom
 * group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zm.module.walk.component.ClassifyFragment;
import com.zm.module.walk.component.SearchFragment;
import com.zm.module.walk.component.StackRoomFragment;

import java.util.HashMap;
import java.util.Map;

/** The bookstore's routes: home tab, category page, search. */
public class ARouter$$Group$$module_stackroom implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The double-brace map is an anonymous HashMap subclass that declares one injected parameter,
    // categoryId, for the category page; the other two routes take none.
    atlas.put("/module_stackroom/classify", RouteMeta.build(RouteType.FRAGMENT, ClassifyFragment.class, "/module_stackroom/classify", "module_stackroom", new HashMap<String, Integer>() {{put("categoryId", 4); }}, -1, Integer.MIN_VALUE));
    atlas.put("/module_stackroom/index", RouteMeta.build(RouteType.FRAGMENT, StackRoomFragment.class, "/module_stackroom/index", "module_stackroom", null, -1, Integer.MIN_VALUE));
    // Each atlas key repeats the path given to RouteMeta, and its first segment matches the group
    // name the root table files this class under.
    atlas.put("/module_stackroom/search", RouteMeta.build(RouteType.FRAGMENT, SearchFragment.class, "/module_stackroom/search", "module_stackroom", null, -1, Integer.MIN_VALUE));
  }
}
