/*
 * Finds the cover, title, play text, play count and icon views of the item_search row once and
 * keeps them in final fields.
 */
package com.zm.module.walk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewOnlyBinding;

import com.zm.module.walk.R;

/** Binding of item_search. */
public class ItemSearchBinding extends ViewOnlyBinding {
    public final ImageView ivItemSearch;
    public final TextView tvItemSearchTitle;
    public final TextView tvItemPlayMsg;
    public final TextView tvItemPlayCount;
    /**
     * Typed as a plain View, so code that needs TextView methods on it has to cast.
     */
    public final View tvIcon;

    /**
     * Lookups run only here. An id missing from the root leaves its field null.
     */
    public ItemSearchBinding(DataBindingComponent component, View root) {
        super(component, root);
        ivItemSearch = root.findViewById(R.id.ivItemSearch);
        tvItemSearchTitle = root.findViewById(R.id.tvItemSearchTitle);
        tvItemPlayMsg = root.findViewById(R.id.tvItemPlayMsg);
        tvItemPlayCount = root.findViewById(R.id.tvItemPlayCount);
        tvIcon = root.findViewById(R.id.tvIcon);
    }
}
