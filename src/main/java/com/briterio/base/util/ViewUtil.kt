package com.briterio.base.util

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.squareup.picasso.RequestCreator
import java.text.Normalizer

/** Clips the view to a rounded rectangle with the given radius in pixels. */
fun applyCornerRadius(view: View, radius: Int) {
    view.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
    view.clipToOutline = true
}

/** Shows a spinning circle while the image loads. */
fun RequestCreator.circularProgressPlaceholder(context: Context): RequestCreator =
    placeholder(CircularProgressDrawable(context).apply { start() })

/** Lower case without accents, for searching: "Épée" gives "epee". */
fun normalize(text: String): String =
    Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "").lowercase()
