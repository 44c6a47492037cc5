package com.zm.module.walk.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zm.module.walk.R;

/** Binding of fragment_classify_detail. */
public class FragmentClassifyDetailBinding extends ViewDataBinding {
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView rvMeun;
    public final RecyclerView rvClassify;
    public final ImageView ivExpand;
    public final View anchorView;

    public FragmentClassifyDetailBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        rvMeun = root.findViewById(R.id.rvMeun);
        rvClassify = root.findViewById(R.id.rvClassify);
        ivExpand = root.findViewById(R.id.ivExpand);
        anchorView = root.findViewById(R.id.anchorView);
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
