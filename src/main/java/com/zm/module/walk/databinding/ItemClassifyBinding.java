/*
 * Holds the name text and the icon of the item_classify layout, found by id once in the
 * constructor.
 */
package com.zm.module.walk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewOnlyBinding;

import com.zm.module.walk.R;

/** Binding of item_classify. */
public class ItemClassifyBinding extends ViewOnlyBinding {
    public final TextView tvItemClassify;
    public final ImageView ivItemClassify;

    /**
     * Called with the inflated item_classify root. An id that is not present leaves its field
     * null.
     */
    public ItemClassifyBinding(DataBindingComponent component, View root) {
        super(component, root);
        tvItemClassify = root.findViewById(R.id.tvItemClassify);
        ivItemClassify = root.findViewById(R.id.ivItemClassify);
    }
}
