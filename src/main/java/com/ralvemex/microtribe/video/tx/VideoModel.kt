package com.ralvemex.microtribe.video.tx

/**
 * The source one player row plays: the episode's video URL.
 */
class VideoModel(val url: String?)
