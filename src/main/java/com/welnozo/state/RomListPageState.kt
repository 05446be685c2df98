/*
 * Describes one page of a rom list as a load state plus an ordered list of items of several kinds.
 * Every item answers the same three calls for title, image Uri and image resource, so a list can
 * render them uniformly. Kinds without an image return null for the Uri and 0 for the resource.
 * Rom and strategy items build their thumbnails lazily, once per item. Strategy items also resolve
 * their relative paths against a root path, and ad items hold a native ad reference that can be
 * replaced.
 */
package com.welnozo.state

import android.net.Uri
import androidx.core.net.toUri
import app.ads.AppUtils
import app.discover.ListState
import app.rom.cache.RomFile
import com.google.android.gms.ads.nativead.NativeAd
import com.lib.framework.bean.RemoteGuideBean
import nostalgia.framework.bean.GameStrategyListBean
import nostalgia.framework.bean.RomConfigBean

data class RomListPageState(
    val state: ListState,
    val list: List<ListItem>,
) {
    /**
     * Sealed, so all subtypes are declared in this file and a when over them can be exhaustive.
     */
    sealed class ListItem {
        abstract fun getTitle(): String
        abstract fun getImageUri(): Uri?
        abstract fun getImageRes(): Int
    }

    class GuideItem(val guide: RemoteGuideBean, private val imageUri: Uri?) : ListItem() {
        override fun getTitle(): String {
            return guide.name
        }

        override fun getImageUri(): Uri? {
            return imageUri
        }

        override fun getImageRes(): Int {
            return guide.imgId
        }
    }

    class RomData(val data: RomConfigBean) : ListItem() {
        /**
         * Computed on the first getImageUri call and reused after that.
         */
        private val thumbnailUri: Uri? by lazy { AppUtils.romThumbnail(data) }
        override fun getTitle(): String {
            return data.name
        }

        override fun getImageUri(): Uri? {
            return thumbnailUri
        }

        override fun getImageRes(): Int {
            return 0
        }
    }

    class ChannelItem(val data: RomFile) : ListItem() {
        override fun getTitle(): String {
            // Falls back to the file path when the rom file has no name.
            return data.name ?: data.path
        }

        override fun getImageUri(): Uri? {
            return null
        }

        override fun getImageRes(): Int {
            return 0
        }
    }

    class StrategyData(val rootPath: String, val data: GameStrategyListBean.Data, val romConfig: RomConfigBean?) : ListItem() {
        // Falls back to the remote thumbnail when no local rom config matches
        private val thumbnailUri: Uri by lazy {
            if (romConfig == null) {
                val img = data.thumbnail
                // appendPath adds the thumbnail as one encoded path segment, so root "r" and
                // thumbnail "a.png" give "r/a.png".
                val thumb = rootPath.toUri().buildUpon().appendPath(img)
                    .build()
                thumb
            } else {
                AppUtils.romThumbnail(romConfig)
            }
        }
        /**
         * Built in the same way from the entry url, and only when first read.
         */
        val webPageUri: Uri by lazy {
            val url = data.url
            val thumb = rootPath.toUri().buildUpon().appendPath(url)
                .build()
            thumb
        }

        override fun getTitle(): String {
            // A null title is shown as "unknown".
            return data.title ?: "unknown"
        }

        override fun getImageUri(): Uri? {
            return thumbnailUri
        }

        override fun getImageRes(): Int {
            return 0
        }
    }

    class TitleItem(val name: String) : ListItem() {
        override fun getTitle(): String {
            return name
        }

        override fun getImageUri(): Uri? {
            return null
        }

        override fun getImageRes(): Int {
            return 0
        }
    }

    /**
     * nativeAd is a var, so the ad can be set or swapped after the item is already in a list; id
     * is not stored.
     */
    open class AdItem(var nativeAd: NativeAd?, id: String) : ListItem() {
        override fun getTitle(): String {
            return ""
        }

        override fun getImageUri(): Uri? {
            return null
        }

        override fun getImageRes(): Int {
            return 0
        }
    }

    /**
     * Behaves like AdItem but is a separate type that an is-check or when can tell apart.
     */
    class NativeAdItem(nativeAd: NativeAd?, id: String) : AdItem(nativeAd, id)
}
