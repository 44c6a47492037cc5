/*
 * Gathers the bookstore home layout's views in final fields: the refresh layout, the banner, the
 * lists, the history group and the search and category controls. Each is found by id once, in the
 * constructor.
 */
package com.zm.module.walk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import cn.bingoogolapple.bgabanner.BGABanner;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewOnlyBinding;

import com.zm.module.walk.R;

/** Binding of fragment_stackroom. */
public class FragmentStackroomBinding extends ViewOnlyBinding {
    public final SmartRefreshLayout refreshLayout;
    public final BGABanner bannerHome;
    public final RecyclerView listView;
    /**
     * A ConstraintLayout Group, so one visibility change on it shows or hides every view it
     * references.
     */
    public final Group groupHistory;
    public final RecyclerView rvHistory;
    public final RecyclerView recommendList;
    public final TextView tvClassifyChange;
    public final TextView tvSearch;
    public final ImageView ivSearch;

    /**
     * The fields are final and set here only, so a view swapped into the hierarchy later is not
     * picked up. A missing id leaves its field null.
     */
    public FragmentStackroomBinding(DataBindingComponent component, View root) {
        super(component, root);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        bannerHome = root.findViewById(R.id.bannerHome);
        listView = root.findViewById(R.id.listView);
        groupHistory = root.findViewById(R.id.groupHistory);
        rvHistory = root.findViewById(R.id.rvHistory);
        recommendList = root.findViewById(R.id.recommendList);
        tvClassifyChange = root.findViewById(R.id.tvClassifyChange);
        tvSearch = root.findViewById(R.id.tvSearch);
        ivSearch = root.findViewById(R.id.ivSearch);
    }
}
