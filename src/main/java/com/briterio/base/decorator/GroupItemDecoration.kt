/*
 * Gives every list item the content padding on its left, right and bottom and nothing on top, so
 * rows are spaced apart by one padding.
 */
package com.briterio.base.decorator

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briterio.base.ConfigurationProvider
import com.briterio.base.model.provider.DataProviders

/** Spaces the items of a list by the content padding. */
class GroupItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Read once when the decoration is made, from the shared ConfigurationProvider.
     */
    val padding: Int = DataProviders.from(context).get(ConfigurationProvider::class.java).contentPadding

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Left, top, right, bottom: with a padding of 16, each item gets 16 at its sides and below
        // it and 0 above it.
        outRect.set(padding, 0, padding, padding)
    }
}
