/*
 * Looks up the five views of the category detail layout by id, once, in the constructor, and holds
 * them in final fields for the page that uses this layout.
 */
package com.zm.module.walk.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewOnlyBinding;

import com.zm.module.walk.R;

/** Binding of fragment_classify_detail. */
public class FragmentClassifyDetailBinding extends ViewOnlyBinding {
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView rvMeun;
    public final RecyclerView rvClassify;
    public final ImageView ivExpand;
    public final View anchorView;

    public FragmentClassifyDetailBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Each lookup runs only once. An id missing from the layout leaves its field null.
        refreshLayout = root.findViewById(R.id.refreshLayout);
        rvMeun = root.findViewById(R.id.rvMeun);
        rvClassify = root.findViewById(R.id.rvClassify);
        ivExpand = root.findViewById(R.id.ivExpand);
        anchorView = root.findViewById(R.id.anchorView);
    }
}
