package com.zm.module.walk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zm.module.walk.R;

/** Binding of item_classify_tag. */
public class ItemClassifyTagBinding extends ViewDataBinding {
    public final TextView tvItemTag;

    public ItemClassifyTagBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        tvItemTag = root.findViewById(R.id.tvItemTag);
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
