package androidx.databinding;

import android.view.View;

import com.ys.peaswalk.R;
import com.ys.peaswalk.databinding.ItemInfocategoryBinding;

/** Maps the app's data-binding layouts (root tag "layout/NAME_0") to their binding classes. */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.item_infocategory) return new ItemInfocategoryBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/item_infocategory_0".equals(tag)) return R.layout.item_infocategory;
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
