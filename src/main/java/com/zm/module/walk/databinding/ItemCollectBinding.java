package com.zm.module.walk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zm.module.walk.R;

/** Binding of item_collect. */
public class ItemCollectBinding extends ViewDataBinding {
    public final ImageView ivCover;
    public final TextView tvTitle;
    public final TextView tvPlayCount;
    public final TextView tvIcon;

    public ItemCollectBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        ivCover = root.findViewById(R.id.ivCover);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvPlayCount = root.findViewById(R.id.tvPlayCount);
        tvIcon = root.findViewById(R.id.tvIcon);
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
