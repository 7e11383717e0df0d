/*
 * With spacing 12 and 3 columns, columns 0, 1 and 2 get left/right offsets of 12/4, 8/8 and 4/12.
 * Each inner gap and both outer edges therefore add up to 12.
 */
package com.drasalio.university.android.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Even spacing around the cells of a staggered grid with spanCount columns.
 */
class GridItemDecoration(private val spacing: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The cast needs a StaggeredGridLayoutManager.
        val column = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        // Only the first spanCount positions get a top gap, because every cell already gets one
        // below.
        outRect.top = if (parent.getChildAdapterPosition(view) < spanCount) spacing else 0
        outRect.bottom = spacing
    }
}
