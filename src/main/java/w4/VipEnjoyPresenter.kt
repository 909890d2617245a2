package w4

import presenter.BasePresenter
import x4.VipEnjoyView

/** The VIP-enjoy grid, page by page. */
class VipEnjoyPresenter : BasePresenter<VipEnjoyView>() {

    /** Every page goes to onDataLoaded, a short one too; an empty one also to onEmptyState. */
    fun getVideoList(page: Int, pageSize: Int) {
        request(api.getVideo4List(hashMapOf<String, Any>("page" to page, "pageSize" to pageSize))) { data ->
            if (data != null) view?.onDataLoaded(data)
            if (data == null || data.list.isNullOrEmpty()) view?.onEmptyState()
        }
    }

    override fun onFailed(msg: String?, networkError: Boolean) {
        view?.onEmptyState()
    }
}
