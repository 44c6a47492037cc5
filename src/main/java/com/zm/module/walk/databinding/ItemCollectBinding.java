/*
 * Finds the cover, title, play count and icon views of the item_collect row once and keeps them in
 * final fields.
 */
package com.zm.module.walk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewOnlyBinding;

import com.zm.module.walk.R;

/** Binding of item_collect. */
public class ItemCollectBinding extends ViewOnlyBinding {
    public final ImageView ivCover;
    public final TextView tvTitle;
    public final TextView tvPlayCount;
    /**
     * Typed TextView here, whereas tvIcon in the recommend and search row bindings is a plain
     * View.
     */
    public final TextView tvIcon;

    /**
     * Lookups run only here. An id missing from the root leaves its field null.
     */
    public ItemCollectBinding(DataBindingComponent component, View root) {
        super(component, root);
        ivCover = root.findViewById(R.id.ivCover);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvPlayCount = root.findViewById(R.id.tvPlayCount);
        tvIcon = root.findViewById(R.id.tvIcon);
    }
}
