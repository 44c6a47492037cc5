package com.zm.base.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even gaps of [spaceDp] dp around the cells of a grid. */
class MeshItemDecoration(private val spaceDp: Float) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each side gets half the gap, so two neighbouring cells add up to the full gap. At 8 dp
        // and density 2.75: 22 px, 11 px per side. toInt() drops fractions, and the grid's outer
        // edge gets only the half.
        val half = (spaceDp * view.resources.displayMetrics.density / 2).toInt()
        outRect.set(half, half, half, half)
    }
}
