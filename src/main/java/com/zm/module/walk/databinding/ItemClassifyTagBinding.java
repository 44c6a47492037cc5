/*
 * Keeps the single tag text view of the item_classify_tag layout, found once by id in the
 * constructor.
 */
package com.zm.module.walk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewOnlyBinding;

import com.zm.module.walk.R;

/** Binding of item_classify_tag. */
public class ItemClassifyTagBinding extends ViewOnlyBinding {
    public final TextView tvItemTag;

    public ItemClassifyTagBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Null if the root has no view with this id.
        tvItemTag = root.findViewById(R.id.tvItemTag);
    }
}
