/*
 * Holds the three views of one category grid item, found by id under the given root.
 */
package com.ys.peaswalk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewOnlyBinding;

import com.ys.peaswalk.R;

/** Binding of item_infocategory. */
public class ItemInfocategoryBinding extends ViewOnlyBinding {
    public final ConstraintLayout clInfoCategory;
    public final ImageView ivItemCategory;
    public final TextView tvItemCategory;

    public ItemInfocategoryBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Each lookup runs once, here in the constructor. An id the inflated layout lacks leaves
        // its field null.
        clInfoCategory = root.findViewById(R.id.clInfoCategory);
        ivItemCategory = root.findViewById(R.id.ivItemCategory);
        tvItemCategory = root.findViewById(R.id.tvItemCategory);
    }
}
