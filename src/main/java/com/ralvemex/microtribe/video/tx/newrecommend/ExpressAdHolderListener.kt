/*
 * Puts an ad view delivered by ExpressManager into the row's container view and then asks
 * ExpressManager to preload another ad. renderSuccess and loadSuccess do the same swap, and
 * loadFail does nothing.
 */
package com.ralvemex.microtribe.video.tx.newrecommend

import android.widget.FrameLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.ad.express.ExpressAdListener
import com.ralvemex.microtribe.ad.express.ExpressManager
import com.ralvemex.microtribe.utils.ViewUtils

class ExpressAdHolderListener(private val holder: BaseViewHolder): ExpressAdListener {
    override fun renderSuccess(view: FrameLayout?): Boolean {
        view?.let{
            // A View can have only one parent, so it is detached from any earlier container first;
            // otherwise addView below would throw IllegalStateException.
            ViewUtils.removeFromParent(it)
            val frameLayout = holder.getView<FrameLayout>(R.id.container)
            frameLayout.removeAllViews()
            frameLayout.addView(view)
        }
        // preload() runs even when view is null.
        ExpressManager.getInstance().preload()
        return false
    }

    override fun loadFail() {

    }

    override fun loadSuccess(view: FrameLayout?) {
        view?.let{
            ViewUtils.removeFromParent(it)
            val frameLayout = holder.getView<FrameLayout>(R.id.container)
            frameLayout.removeAllViews()
            frameLayout.addView(view)
        }
        ExpressManager.getInstance().preload()
    }
}
