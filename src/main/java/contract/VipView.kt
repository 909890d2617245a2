package contract

import com.ralvemex.microtribe.mvp.model.BannerList
import com.ralvemex.microtribe.mvp.model.UserBean
import com.ralvemex.microtribe.mvp.model.VipBean
import com.ralvemex.microtribe.mvp.model.WxPayParamBean

/** The VIP purchase page, fed by VipPresenter. */
interface VipView {
    fun onVipListLoaded(data: VipBean)

    fun onBannerLoaded(list: BannerList?)

    /** payChannel is the channel the pay parameters were asked for ("WEIXIN" or "ALIPAY"). */
    fun onPayParamsReceived(payChannel: String, paramsBean: WxPayParamBean)

    /** success is true when the server reports the order paid. */
    fun onPayResult(success: Boolean)

    fun onUserLoaded(data: UserBean)
}
