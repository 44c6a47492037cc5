/*
 * Holds the back button, title and list of the collect layout. Each is found by id once, in the
 * constructor.
 */
package com.zm.module.walk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewOnlyBinding;

import com.zm.module.walk.R;

/** Binding of fragment_collect. */
public class FragmentCollectBinding extends ViewOnlyBinding {
    public final View ivBack;
    public final TextView tvTitle;
    public final RecyclerView recyclerView;

    /**
     * root should be the inflated fragment_collect view. Any id it lacks leaves the matching field
     * null.
     */
    public FragmentCollectBinding(DataBindingComponent component, View root) {
        super(component, root);
        ivBack = root.findViewById(R.id.ivBack);
        tvTitle = root.findViewById(R.id.tvTitle);
        recyclerView = root.findViewById(R.id.recyclerView);
    }
}
