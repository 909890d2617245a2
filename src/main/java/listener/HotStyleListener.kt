package listener

import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/** The home page as its hot-style pages see it: pull to refresh, and stop the banner. */
interface HotStyleListener : OnRefreshListener {
    fun onStopBanner()
}
