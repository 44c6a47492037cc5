package com.zm.module.walk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zm.module.walk.R;

/** Binding of item_chose_recommend. */
public class ItemChoseRecommendBinding extends ViewDataBinding {
    public final ImageView ivItemHomeHot;
    public final TextView tvItemHomeHotTitle;
    public final TextView tvItemPlayMsg;
    public final TextView tvItemPlayCount;
    public final View tvIcon;

    public ItemChoseRecommendBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        ivItemHomeHot = root.findViewById(R.id.ivItemHomeHot);
        tvItemHomeHotTitle = root.findViewById(R.id.tvItemHomeHotTitle);
        tvItemPlayMsg = root.findViewById(R.id.tvItemPlayMsg);
        tvItemPlayCount = root.findViewById(R.id.tvItemPlayCount);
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
