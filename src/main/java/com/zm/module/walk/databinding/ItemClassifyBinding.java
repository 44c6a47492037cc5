package com.zm.module.walk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zm.module.walk.R;

/** Binding of item_classify. */
public class ItemClassifyBinding extends ViewDataBinding {
    public final TextView tvItemClassify;
    public final ImageView ivItemClassify;

    public ItemClassifyBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        tvItemClassify = root.findViewById(R.id.tvItemClassify);
        ivItemClassify = root.findViewById(R.id.ivItemClassify);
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
