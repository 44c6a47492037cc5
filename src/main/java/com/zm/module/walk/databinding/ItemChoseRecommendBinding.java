/*
 * Finds the cover, title, play text, play count and icon views of the item_chose_recommend row
 * once and keeps them in final fields.
 */
package com.zm.module.walk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewOnlyBinding;

import com.zm.module.walk.R;

/** Binding of item_chose_recommend. */
public class ItemChoseRecommendBinding extends ViewOnlyBinding {
    public final ImageView ivItemHomeHot;
    public final TextView tvItemHomeHotTitle;
    public final TextView tvItemPlayMsg;
    public final TextView tvItemPlayCount;
    /**
     * Typed as a plain View, so code that needs TextView methods on it has to cast.
     */
    public final View tvIcon;

    /**
     * The lookups run against the row's root. An id it lacks leaves that field null.
     */
    public ItemChoseRecommendBinding(DataBindingComponent component, View root) {
        super(component, root);
        ivItemHomeHot = root.findViewById(R.id.ivItemHomeHot);
        tvItemHomeHotTitle = root.findViewById(R.id.tvItemHomeHotTitle);
        tvItemPlayMsg = root.findViewById(R.id.tvItemPlayMsg);
        tvItemPlayCount = root.findViewById(R.id.tvItemPlayCount);
        tvIcon = root.findViewById(R.id.tvIcon);
    }
}
