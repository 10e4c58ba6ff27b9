/*
 * Shows one music track as a list row, with a Picasso-loaded thumbnail, an artist line and a title
 * line. onFinishInflate must run first: it finds the child views, records the text colors the
 * layout gave them, and applies the shared corner radius and horizontal padding from
 * ConfigurationProvider. bind and setData then fill the row. setSelected swaps the text colors
 * between a selected color and those recorded defaults.
 */
package com.briterio.musicplayer.view.radio

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import co.novemberfive.android.collections.bindable.view.IBindableView
import com.briterio.base.ConfigurationProvider
import com.briterio.base.model.model.MusicTrack
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.util.StyleUtil
import com.briterio.base.util.applyCornerRadius
import com.briterio.base.util.circularProgressPlaceholder
import com.briterio.musicplayer.R
import com.squareup.picasso.Picasso

class TrackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), IBindableView<MusicTrack> {

    private var imgTrack: ImageView? = null
    private var txtArtist: TextView? = null
    private var txtTrack: TextView? = null
    private var contentContainer: ViewGroup? = null
    /**
     * Title and artist colors as the layout set them, kept so that deselecting can restore them; 0
     * if the view was not found.
     */
    private var titleColor: Int = 0
    private var artistColor: Int = 0

    /**
     * Last value passed to setSelected.
     */
    private var selectedState: Boolean = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        imgTrack = findViewById(R.id.img_track)
        txtArtist = findViewById(R.id.txt_artist)
        txtTrack = findViewById(R.id.txt_track)
        contentContainer = findViewById(R.id.contentContainer)

        // This must be read before any selection change, or the restored "default" would be the
        // selected color.
        titleColor = txtTrack?.textColors?.defaultColor ?: 0
        artistColor = txtArtist?.textColors?.defaultColor ?: 0

        val provider = DataProviders.from(context).get(ConfigurationProvider::class.java)
        imgTrack?.apply {
            applyCornerRadius(this, provider.contentImageCornerRadius)
        }
        contentContainer?.apply {
            // Only start and end padding come from configuration; top and bottom keep the layout's
            // values.
            setPaddingRelative(provider.contentPadding, paddingTop, provider.contentPadding, paddingBottom)
        }
    }

    override fun bind(model: MusicTrack) {
        setData(model)
    }

    fun setData(track: MusicTrack?) {
        // A null track leaves the row showing whatever it showed before.
        if (track == null)
            return

        // Every bind clears selection through the override below, which resets both text colors to
        // the recorded defaults.
        isSelected = false

        // With no URL, the default artist thumbnail is loaded directly. Otherwise that drawable
        // appears only if the load fails, and a circular progress placeholder shows while loading.
        if (track.image_url == null)
            Picasso.get().load(com.briterio.base.R.drawable.img_thumbs_artist_big).into(imgTrack)
        else
            Picasso.get()
                    .load(track.image_url)
                    .error(com.briterio.base.R.drawable.img_thumbs_artist_big)
                    .circularProgressPlaceholder(context)
                    .into(imgTrack)

        txtArtist?.apply {
            setText(track.artist_name)
        }
        txtTrack?.apply {
            text = track.title
        }
    }


    /**
     * Does not call super, so only selectedState and the text colors change here.
     */
    override fun setSelected(selected: Boolean) {
        selectedState = selected
        if (selected) {
            // Resolves the textColor attribute of the selected-track style, with the main brand
            // color passed as the last argument; artist and title then share this one color.
            val textColor = StyleUtil.getColorFromStyle(context, com.briterio.base.R.style.playlist_listitem_track_selected, android.R.attr.textColor, context.resources.getColor(com.briterio.base.R.color.main_brand_color))
            txtArtist?.apply {
                setTextColor(textColor)
            }
            txtTrack?.apply {
                setTextColor(textColor)
            }

        } else {
            txtArtist?.apply {
                setTextColor(artistColor)
            }
            txtTrack?.apply {
                setTextColor(titleColor)
            }
        }
    }
}
