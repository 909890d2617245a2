package u4

/**
 * State shared between screens while the app runs.
 */
object AppState {
    /** The bottom tab shown: 0 home, 1 recommend, 2 VIP enjoy, 3 my. */
    var currentTab: Int = 0

    /** Whether the VIP-enjoy tab is offered (api/vedio/showVedio4, read at start). */
    var enjoyVisible: Boolean = false

    /** The VIP page was opened from a video page and the purchase is not paid yet. */
    var payPending: Boolean = false

    /** The VIP page is open. */
    var vipPageOpen: Boolean = false

    /** An H5 payment was started in the browser; its status is queried on return. */
    var payQueryPending: Boolean = false

    /** The home page reloads its data when shown next (set after a purchase). */
    var needRefresh: Boolean = false

    /** The price of the first VIP plan, shown on the locked-episode block. */
    var vipPrice: Double = 0.0

    /** The title of the video whose episode is locked. */
    var unlockTitle: String = ""

    /** The home page was left for another screen. */
    var leftMainPage: Boolean = false
}
