/*
 * Lets data binding turn a layout into its binding object: getLayoutId maps a root view's tag to a
 * layout resource id, and getDataBinder maps that id to a new binding over the inflated view. Both
 * methods list the same eleven layouts, so a layout added to one list and not the other gets no
 * binding. Lookups for several root views and for binding-variable names are not supported, so
 * both answer null.
 */
package androidx.databinding;

import android.view.View;

import com.ys.peaswalk.R;
import com.ys.peaswalk.databinding.ItemInfocategoryBinding;
import com.zm.module.walk.databinding.FragmentCollectBinding;
import com.zm.module.walk.databinding.ItemCollectBinding;
import com.zm.module.walk.databinding.ItemRecordBinding;
import com.zm.module.walk.databinding.FragmentStackroomBinding;
import com.zm.module.walk.databinding.ItemClassifyBinding;
import com.zm.module.walk.databinding.ItemRecordHomeBinding;
import com.zm.module.walk.databinding.ItemChoseRecommendBinding;
import com.zm.module.walk.databinding.FragmentClassifyDetailBinding;
import com.zm.module.walk.databinding.ItemClassifyTagBinding;
import com.zm.module.walk.databinding.ItemSearchBinding;

/** Maps the app's data-binding layouts (root tag "layout/NAME_0") to their binding classes. */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Ids are compared one at a time until one matches, and each match returns a newly built
        // binding rather than a cached one.
        if (layoutId == R.layout.item_infocategory) return new ItemInfocategoryBinding(component, view);
        if (layoutId == R.layout.fragment_collect) return new FragmentCollectBinding(component, view);
        if (layoutId == R.layout.item_collect) return new ItemCollectBinding(component, view);
        if (layoutId == R.layout.item_record) return new ItemRecordBinding(component, view);
        if (layoutId == R.layout.fragment_stackroom) return new FragmentStackroomBinding(component, view);
        if (layoutId == R.layout.item_classify) return new ItemClassifyBinding(component, view);
        if (layoutId == R.layout.item_record_home) return new ItemRecordHomeBinding(component, view);
        if (layoutId == R.layout.item_chose_recommend) return new ItemChoseRecommendBinding(component, view);
        if (layoutId == R.layout.fragment_classify_detail) return new FragmentClassifyDetailBinding(component, view);
        if (layoutId == R.layout.item_classify_tag) return new ItemClassifyTagBinding(component, view);
        if (layoutId == R.layout.item_search) return new ItemSearchBinding(component, view);
        // Any layout id not listed, including the 0 that getLayoutId returns for an unknown tag,
        // gives null, so the caller gets no binding for the view.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout is mapped for a set of several root views, so this lookup returns null for
        // every id.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Tags have the form layout/NAME_0. For example, layout/item_search_0 fails ten checks and
        // then returns R.layout.item_search.
        if ("layout/item_infocategory_0".equals(tag)) return R.layout.item_infocategory;
        if ("layout/fragment_collect_0".equals(tag)) return R.layout.fragment_collect;
        if ("layout/item_collect_0".equals(tag)) return R.layout.item_collect;
        if ("layout/item_record_0".equals(tag)) return R.layout.item_record;
        if ("layout/fragment_stackroom_0".equals(tag)) return R.layout.fragment_stackroom;
        if ("layout/item_classify_0".equals(tag)) return R.layout.item_classify;
        if ("layout/item_record_home_0".equals(tag)) return R.layout.item_record_home;
        if ("layout/item_chose_recommend_0".equals(tag)) return R.layout.item_chose_recommend;
        if ("layout/fragment_classify_detail_0".equals(tag)) return R.layout.fragment_classify_detail;
        if ("layout/item_classify_tag_0".equals(tag)) return R.layout.item_classify_tag;
        if ("layout/item_search_0".equals(tag)) return R.layout.item_search;
        // An unknown or null tag returns 0, which is not a valid resource id and so matches
        // nothing in getDataBinder.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // The bindings declare no variables, so there are no BR ids to name.
        return null;
    }
}
