package com.ralvemex.microtribe.video.csj

import com.ralvemex.microtribe.video.tx.TxVideoFragment

/**
 * The recommend tab's video page when the app's own player is off: the drama SDK's dramas, each
 * opened in the drama detail page (VideoPlayHelper sends a video with a thirdId there).
 */
class DramaTabFragment : TxVideoFragment() {
    override fun loadList() = presenter.loadDramaList()
}
