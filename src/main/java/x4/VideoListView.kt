package x4

import com.ralvemex.microtribe.mvp.model.VedioBean

/** A page that lists videos (a hot-style type, the followed list, recommend, dramas). */
interface VideoListView {
    fun onVideoListLoaded(list: List<VedioBean>)

    /** The followed videos picked for deletion are no longer followed. */
    fun onCollectCanceled() {
    }
}
