/*
 * Draws a divider in the gap above every row but the first. getItemOffsets reserves size px there,
 * and onDraw fills that gap from the left padding plus space to the right padding less end. The
 * setters return the decoration so they chain, and the aliases set the same three fields.
 */
package com.zm.base.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A divider line of [size] px between rows, inset [space] px at the start and [end] px at the end. */
class MyCustomDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint()
    private var space = 0
    private var end = 0
    private var size = 1

    fun color(color: Int) = apply { paint.color = color }

    /**
     * Sets both insets, so call setRight or marginStart after this one to make them differ.
     */
    fun space(space: Int) = apply { this.space = space; end = space }

    fun size(size: Int) = apply { this.size = size }

    fun setColor(color: Int) = color(color)

    fun setDividerColor(color: Int) = color(color)

    fun setMargin(margin: Int) = space(margin)

    fun setDividerHeight(height: Int) = size(height)

    fun marginStart(margin: Int) = apply { space = margin }

    fun setLeft(margin: Int) = marginStart(margin)

    fun setRight(margin: Int) = apply { end = margin }

    fun height(height: Int) = size(height)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 and NO_POSITION (-1) get no gap, so no line sits above the first row.
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = size
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) <= 0) continue
            c.drawRect((parent.paddingLeft + space).toFloat(), (child.top - size).toFloat(),
                (parent.width - parent.paddingRight - end).toFloat(), child.top.toFloat(), paint)
        }
    }
}
