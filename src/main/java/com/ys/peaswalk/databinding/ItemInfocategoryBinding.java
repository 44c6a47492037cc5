package com.ys.peaswalk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ys.peaswalk.R;

/** Binding of item_infocategory. */
public class ItemInfocategoryBinding extends ViewDataBinding {
    public final ConstraintLayout clInfoCategory;
    public final ImageView ivItemCategory;
    public final TextView tvItemCategory;

    public ItemInfocategoryBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        clInfoCategory = root.findViewById(R.id.clInfoCategory);
        ivItemCategory = root.findViewById(R.id.ivItemCategory);
        tvItemCategory = root.findViewById(R.id.tvItemCategory);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
