package androidx.databinding;

import android.view.View;

import com.ys.peaswalk.R;
import com.ys.peaswalk.databinding.ItemInfocategoryBinding;
import com.zm.module.walk.databinding.FragmentCollectBinding;
import com.zm.module.walk.databinding.ItemCollectBinding;
import com.zm.module.walk.databinding.ItemRecordBinding;

/** Maps the app's data-binding layouts (root tag "layout/NAME_0") to their binding classes. */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.item_infocategory) return new ItemInfocategoryBinding(component, view);
        if (layoutId == R.layout.fragment_collect) return new FragmentCollectBinding(component, view);
        if (layoutId == R.layout.item_collect) return new ItemCollectBinding(component, view);
        if (layoutId == R.layout.item_record) return new ItemRecordBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/item_infocategory_0".equals(tag)) return R.layout.item_infocategory;
        if ("layout/fragment_collect_0".equals(tag)) return R.layout.fragment_collect;
        if ("layout/item_collect_0".equals(tag)) return R.layout.item_collect;
        if ("layout/item_record_0".equals(tag)) return R.layout.item_record;
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
