/*
 * A vertical list of performances that keeps the reader's place across data reloads. setCollection
 * finds the new item whose start time is closest to the item currently at the top, rebinds the
 * adapter, then scrolls to that item. The first visible position is saved in instance state and
 * restored the same way. Bottom padding is recomputed from the view height on every layout through
 * the inset listener. Item clicks open the artist page for the tapped performance.
 */
package com.briterio.calendar.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.collections.bindable.adapters.BindableRecycleViewAdapter
import co.novemberfive.android.collections.collections.observable.ArrayListObservable
import com.briterio.base.Configuration
import com.briterio.base.ConfigurationProvider
import com.briterio.base.CoreApp
import com.briterio.base.decorator.GroupItemDecoration
import com.briterio.base.model.provider.DataProviders
import com.briterio.calendar.R
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.performers.model.database.entity.Performance
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import jp.wasabeef.recyclerview.animators.SlideInDownAnimator

class CalendarLineupView : RecyclerView, BindableRecycleViewAdapter.ItemClickListener {

    val config: Configuration

    /**
     * Last list given to setCollection. It is null until the first call, which marks a first load,
     * and onItemClicked indexes into it.
     */
    var collection: List<Performance>? = null
        private set
    /**
     * One reused scroller. SNAP_TO_START makes the target stop at the top edge instead of the
     * nearest edge.
     */
    private val smoothScroller = object : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int = SNAP_TO_START
    }
    /**
     * Holds the start time of the item chosen after a reload, and stays -1 until such a scroll
     * happens.
     */
    var targetTimestamp: Long = -1

    constructor(context: Context) : super(context) {
        config = DataProviders.from(context).get(ConfigurationProvider::class.java).getConfiguration()
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        config = DataProviders.from(context).get(ConfigurationProvider::class.java).getConfiguration()
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Keeps items drawn inside the large bottom padding instead of clipping them there.
        clipToPadding = false
        layoutManager = LinearLayoutManager(context)
        itemAnimator = SlideInDownAnimator()

        // Add decoration
        val decorator = GroupItemDecoration(context)
        addItemDecoration(decorator)
        Insetter.setOnApplyInsetsListener(this, object : OnApplyInsetsListener {
            override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
                // Example: height 1600, screen width 1080, decorator padding 40 gives 1600 - 540 -
                // 40 = 1020. That is used unless the system inset plus the original bottom padding
                // is larger. This leaves room below the list so items near the end can still be
                // scrolled upward.
                val bottomPadding = (measuredHeight - ScreenUtils.getWidthPx(context) / 2 - decorator.padding)
                        .coerceAtLeast(insets.systemWindowInsetBottom + initialState.paddings.bottom)
                updatePadding(bottom = bottomPadding)
            }
        })
        // Trigger apply insets to setup bottomPadding in the first place
        requestApplyInsets()
    }

    override fun smoothScrollToPosition(position: Int) {
        smoothScroller.targetPosition = position
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    /**
     * Wraps the superclass state in a Bundle with the first visible position. That position is -1
     * when nothing is visible or the layout manager is not linear.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val b = Bundle()
        val llm = layoutManager as? LinearLayoutManager
        b.putInt("firstVisiblePos", llm?.findFirstVisibleItemPosition() ?: -1)
        b.putParcelable("super", super.onSaveInstanceState())
        return b
    }

    /**
     * If the state is not this Bundle, the superclass receives null and no scroll is scheduled.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val b = state as? Bundle
        super.onRestoreInstanceState(b?.getParcelable("super"))
        val firstVisiblePos = b?.getInt("firstVisiblePos", -1)
        if (firstVisiblePos != null && firstVisiblePos >= 0) {
            scrollTo(firstVisiblePos)
        }
    }

    fun setCollection(newCollection: List<Performance>, editionDay: EditionDate?) {
        val performanceCollection = ArrayListObservable(newCollection)
        // Example: the old top item starts at 20:00 and the new list has 19:30 and 20:15. The
        // 20:15 item wins, 15 minutes against 30. On a tie, minByOrNull keeps the earlier index.
        // An empty new list yields 0, which the range check below rejects.
        val scrollToPosition = newCollection.run {
            val currentCollection = this@CalendarLineupView.collection
            when {
                currentCollection == null -> {
                    // First data load, ignore
                    -1
                }
                else -> {
                    // Keep the performance closest in time to the one currently at the top
                    val firstVisibleIndex = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: -1
                    // getOrNull turns a -1 index, meaning nothing is visible, into null, which
                    // skips the scroll.
                    val firstVisibleIndexTimestamp = currentCollection.getOrNull(firstVisibleIndex)?.startMillis
                    if (firstVisibleIndexTimestamp == null) {
                        -1
                    } else {
                        indices
                                .minByOrNull { index ->
                                    Math.abs(newCollection[index].startMillis - firstVisibleIndexTimestamp)
                                }
                                ?: 0
                    }
                }
            }
        }
        // Assigned only after the position is found, because that search reads the previous list.
        this.collection = newCollection

        // The first call creates the adapter and registers this view for clicks. Later calls swap
        // the collection into the existing adapter and signal a full change.
        val collectionAdapter = (adapter as? BindableRecycleViewAdapter)
        if (collectionAdapter == null) {
            val newAdapter = object : BindableRecycleViewAdapter(context, R.layout.calendar_view_performance) {
                init {
                    setCollection(performanceCollection, true)
                    setItemClickListener(this@CalendarLineupView)
                }
            }
            adapter = newAdapter
        } else {
            collectionAdapter.setCollection(performanceCollection, true)
            collectionAdapter.notifyDataSetChanged()
        }

        if (scrollToPosition in 0 until newCollection.size) {
            targetTimestamp = newCollection[scrollToPosition].startMillis
            scrollTo(scrollToPosition)
        }
    }

    /**
     * Posting defers the jump until after the pending layout, so the new items exist. The result
     * is post's own Boolean.
     */
    private fun scrollTo(position: Int): Boolean = post {
        (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
    }

    /**
     * The padding depends on measuredHeight, so insets are requested again after each layout.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Trigger apply insets to setup bottomPadding
        requestApplyInsets()
    }

    /**
     * Only CalendarPerformanceView clicks are handled. The non-null assertion relies on the
     * adapter being created only in setCollection, which sets collection first.
     */
    override fun onItemClicked(obj: Any, position: Int) {
        if (obj is CalendarPerformanceView) {
            val app = CoreApp.from(context)
            val performance = collection!![position]
            val uri = app.uriBuilder.setPath("artists/" + performance.artist_id)
                    .setParam("performanceId", performance.id.toString())
                    .setParam("tracking", "calendar")
                    .setParam("keep_current_menu_selection", "true")
                    .build()

            app.open(context, uri, null)
        }
    }
}
