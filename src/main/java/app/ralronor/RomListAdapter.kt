/*
 * Renders the ROM list in one recycler whose rows are titles, ROM entries or native ads.
 * getItemViewType sorts each item into a view type, and each holder binds one kind of row. Every
 * bind first stores the item in data and then fills its views. Views are recycled, so each bind
 * must overwrite whatever the previous item left behind.
 */
package app.ralronor

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.nativead.NativeAdView
import com.welnozo.state.RomListPageState
import game.nes.emulator.prinonex.R
import widget.BaseListAdapter
import widget.BaseViewHolder

/**
 * Adapter for rendering rom list.
 */
abstract class RomListAdapter : BaseListAdapter<RomListPageState.ListItem, RomListAdapter.RomListViewHolder>() {
    /**
     * NativeAdItem is checked before TitleItem and every other item falls to 1. These numbers are
     * the view-type keys that each row's holder is chosen by.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item is RomListPageState.NativeAdItem) 5
            else if (item is RomListPageState.TitleItem) 2
                else 1
    }

    open class RomListViewHolder(itemView: View) : BaseViewHolder<RomListPageState.ListItem>(itemView)

    /**
     * Shows a title and a poster. The poster is reset on every bind because a recycled view still
     * holds the previous row's image.
     */
    class RomItemViewHolder(itemView: View) : RomListViewHolder(itemView) {
        private val poster: ImageView = itemView.findViewById(R.id.iv_poster)
        private val nameView: TextView = itemView.findViewById(R.id.tv_name)
        override fun bind(data: RomListPageState.ListItem) {
            this.data = data
            nameView.text = data.getTitle()

            // A URI takes priority over the resource id; imageRes 0 means none, and with neither
            // set the poster shows the default image, not the recycled row's.
            val uri: Uri? = data.getImageUri()
            val imgRes = data.getImageRes()
            if (uri != null) {
                // The placeholder shows while Glide loads the bitmap.
                val requestBuilder = Glide.with(itemView.context).asBitmap().placeholder(R.mipmap.img_default_screen_rom).load(uri)
                requestBuilder.into(poster)
            } else {
                // Clearing cancels any pending Glide load into this view, so a late result cannot
                // overwrite the resource set next.
                Glide.with(itemView.context).clear(poster)
                poster.setImageResource(if (imgRes != 0) imgRes else R.mipmap.img_default_screen_rom)
            }
        }
    }


    /**
     * used to render native ad.
     */
    class NativeAdViewHolder(itemView: View) : RomListViewHolder(itemView)  {
        private val adView = ads.nativead.NativeAdViewHolder(itemView.findViewById<NativeAdView>(R.id.root_native_ad_view))

        /**
         * An item that is not an AdItem, or has no nativeAd, leaves the view as it was last bound.
         */
        override fun bind(data: RomListPageState.ListItem) {
            this.data = data
            (data as? RomListPageState.AdItem)?.nativeAd?.let { adView.bind(it) }
        }
    }

    class TemplateAdViewHolder(itemView: View) : RomListViewHolder(itemView) {
        private val templateView: TemplateView = itemView.findViewById(R.id.root_template_view)
        /**
         * One default style object is built per holder and reapplied on each bind.
         */
        private val adStyles: NativeTemplateStyle = NativeTemplateStyle.Builder().build()

        override val isClickable: Boolean get() = false

        override fun bind(data: RomListPageState.ListItem) {
            this.data = data
            if (data is RomListPageState.AdItem) {
                templateView.setStyles(adStyles)
                // A null ad leaves whatever ad the recycled template view showed before.
                data.nativeAd?.let { templateView.setNativeAd(it) }
            }
        }
    }

    /**
     * Holder for title rows; it binds only the text.
     */
    class RomNameViewHolder(itemView: View) : RomListViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tv_name)
        override fun bind(data: RomListPageState.ListItem) {
            this.data = data
            nameView.text = data.getTitle()
        }
    }
}
