/*
 * Fills a calendar row from a Performance, looking up its name and time text views on each bind.
 */
package com.briterio.calendar.view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import co.novemberfive.android.collections.bindable.view.IBindableView
import com.briterio.calendar.R
import com.briterio.performers.model.database.entity.Performance

/** A calendar_view_performance row: the performance's name and start time. */
class CalendarPerformanceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IBindableView<Performance> {

    override fun bind(model: Performance) {
        findViewById<TextView>(R.id.txt_name).text = model.name
        // The time follows the user's 12- or 24-hour setting and locale; the row's layout must
        // contain txt_name and txt_time or setting the text fails.
        findViewById<TextView>(R.id.txt_time).text = DateFormat.getTimeFormat(context).format(model.startMillis)
    }
}
