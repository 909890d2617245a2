/*
 * Runs a membership purchase screen. A presenter loads the plan list and a banner, the user picks
 * a plan and a payment channel, and payment is started either through a payment SDK or by opening
 * an order URL in another app. Presenter callbacks (plans, banner, pay params, pay result, user)
 * drive the UI. The channel, the agreement flag and the adapter's selected position are read
 * whenever a payment is requested, so every pay path uses the choices current at click time. For
 * the URL route, AppState.payQueryPending is set before leaving, and onResume later polls the
 * payment status.
 */
package com.ralvemex.microtribe.ui.activitys

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton

import androidx.recyclerview.widget.LinearLayoutManager

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralvemex.library.base.BaseAppCompatActivity
import com.ralvemex.microtribe.R
import com.ralvemex.microtribe.mvp.model.BannerList
import com.ralvemex.microtribe.mvp.model.UserBean
import com.ralvemex.microtribe.mvp.model.VedioBean
import com.ralvemex.microtribe.mvp.model.VipBean
import com.ralvemex.microtribe.mvp.model.WxPayParamBean
import com.ralvemex.microtribe.ui.activitys.base.BaseActivity
import com.ralvemex.microtribe.ui.adapter.VipAdapter
import com.ralvemex.microtribe.ui.adapter.VipBannerAdapter
import com.ralvemex.microtribe.ui.widgets.CustomDialogAgreement
import com.ralvemex.microtribe.ui.widgets.DialogListener
import com.ralvemex.microtribe.ui.widgets.PayAgreementDialog
import com.ralvemex.microtribe.ui.widgets.PayYesDialog
import com.ralvemex.microtribe.ui.widgets.RuleAgreementDialog
import com.ralvemex.microtribe.ui.widgets.VipPayCancelDialog
import com.ralvemex.microtribe.ui.widgets.countdowntimer.CountDownTimerSupport
import com.ralvemex.microtribe.ui.widgets.countdowntimer.OnCountDownTimerListener
import com.youth.banner.listener.OnPageChangeListener

import wechat.WxPayApi
import wechat.WxPayRequest
import alipay.PayConfig
import alipay.PayParams
import payment.PaymentStarter
import callback.PayCallback
import imageloader.ImageLoader
import com.ralvemex.microtribe.utils.ClickUtils
import u4.AppState
import urls.AppUrls
import manager.ActivityStack
import v4.UserManager
import presenter.VipPresenter
import contract.VipView

import kotlinx.android.synthetic.main.activity_new_vip.*

class VipActivity: BaseActivity(), VipView, View.OnClickListener, VipAdapter.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    // Set from the IS_DETAIL extra; together with a logged-in user it makes initView set
    // AppState.payPending.
    private var isDetail: Boolean = false   // 视频详情跳入
    // When true, onDestroy leaves AppState.vipPageOpen set instead of clearing it.
    private var isMain: Boolean = false //已购 自设跳入
    // Like the two fields below, read from the bundle in getBundleExtras and left at its default
    // when the extra or the bundle is missing.
    private var isRecommend: Boolean = false
    private var thirdId: String = ""
    private var vedioId: String = ""

    // Created on first access, which is attachView in initView; detached in onDestroy.
    private val vipPresenter by lazy { VipPresenter() }
    // Stays null until onVipListLoaded receives a non-empty list. Pay and back paths read
    // vipAdapter only after checking this list is non-empty, because the adapter is built only in
    // that case.
    private var vipList: List<VipBean.ListBean>? = null
    // Assigned only by setupVipRecycler, so it exists exactly when vipList holds at least one
    // plan.
    private lateinit var vipAdapter: VipAdapter

    // Handle to the endlessly repeating pulse started in bindClickListeners, kept so onDestroy can
    // stop it.
    private var pulseAnimation: YoYo.YoYoString? = null

    // At most one live timer: startPaymentQueryTimer stops any previous one, and onDestroy stops
    // the current one.
    private var countDownTimer: CountDownTimerSupport? = null
    // Kept so its listener can check isShowing before dismissing, and so the Alipay cancel path
    // can avoid stacking a second dialog over it.
    private var payYesDialog: PayYesDialog? = null
    private var ruleAgreementDialog: RuleAgreementDialog? = null
    private var payAgreementDialog: PayAgreementDialog? = null

    // 1.是否同意
    private var agreementChecked = true
    // 微信：WEIXIN_PAY 支付宝: ALIPAY
    private var payChannel: String = "WEIXIN_PAY"
    // 创建一个Handler
    private val handler = Handler(Looper.getMainLooper()) // 创建一个Handler

    override fun getLayoutId(): Int {
        return R.layout.activity_new_vip
    }

    override fun isTitleBarHidden(): Boolean {
        return true
    }

    override fun shouldSwipeBack(): Boolean {
        return true
    }

    // Enter from the bottom, matching the push_bottom_out exit set in finish().
    override fun getTransitionMode(): BaseAppCompatActivity.TransitionMode {
        return BaseAppCompatActivity.TransitionMode.BOTTOM
    }

    // Copies the entry flags and ids. A null bundle leaves every field at its declared default.
    override fun getBundleExtras(arguments: Bundle?) {
        super.getBundleExtras(arguments)
        if(arguments != null) {
            isDetail = arguments.getBoolean("IS_DETAIL", false)
            isMain = arguments.getBoolean("IS_MAIN", false)
            isRecommend = arguments.getBoolean("IS_RECOMMEND", false)
            thirdId = arguments.getString("THIRD_ID", "")
            vedioId = arguments.getString("VEDIO_ID", "")
        }
    }

    // attachView must run before any load so presenter callbacks have a view. The list request
    // takes the guest variant when there is no token, and both variants receive whether Alipay can
    // be opened.
    override fun initView() {
        vipPresenter.attachView(this)
        if (!TextUtils.isEmpty(UserManager.getInstance().token)) {
            vipPresenter.loadVipList(isAlipayInstalled)
        } else {
            vipPresenter.loadVipListAsGuest(isAlipayInstalled)
        }

        // This uses isLoggedIn, a separate check from the token test above.
        if (isDetail && UserManager.getInstance().isLoggedIn) {
            AppState.payPending = true
        }

        // banner
        vipPresenter.loadBanner()

        // Cleared again in onDestroy unless the page was opened with IS_MAIN.
        AppState.vipPageOpen = true
        bindClickListeners()
    }

    // Runs after vipList is assigned. It rebuilds the layout manager and adapter on each call and
    // registers this activity so plan taps reach onItemClick.
    private fun setupVipRecycler() {
        vipList?.let { list ->
            if (list.isNotEmpty()) {
                val linearLayoutManager = LinearLayoutManager(this)
                rvVip.layoutManager = linearLayoutManager
                vipAdapter = VipAdapter(list)
                rvVip.adapter = vipAdapter
                vipAdapter.registerItemClickListener(this)
            }
        }
    }

    // Besides binding the banner, it posts a one-time scroll preview: at 500 ms the scroll view
    // animates to its bottom over 2 s, and at 3000 ms it animates back to the top over 1.5 s.
    private fun setupBanner(d : List<VedioBean>) {
        handler.postDelayed({
            // The end value is content height minus viewport height, the largest scroll offset.
            // For example, 2400 px of content in an 1800 px view animates scrollY from 0 to 600.
            val animator = ValueAnimator.ofInt(0, nsv.getChildAt(0).height - nsv.height)
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                // 在这里更新目标视图的属性
                nsv.scrollTo(0, value)
            }
            animator.duration = 2000 // 设置动画持续时间
            animator.start()
        }, 500)
        handler.postDelayed({
            // Starts from the live scrollY rather than the previous end value, so the return works
            // from wherever the view sits after the first animation (which ends at 2500 ms) or
            // after user scrolling.
            val animator = ValueAnimator.ofInt(nsv.scrollY, 0)
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                // 在这里更新目标视图的属性
                nsv.scrollTo(0, value)
            }
            animator.duration = 1500 // 设置动画持续时间
            animator.start()
        }, 3000)

        // With an empty d the banner stays empty and the initial background and title are not set.
        val vipBannerAdapter = VipBannerAdapter(d)
        // The page listener keeps the blurred background and the title in step with the visible
        // page, indexing the same list d given to the adapter.
        vip_banner.addBannerLifecycleObserver(this).setBannerGalleryEffect(80, 15, 0.8F)
            .setAdapter(vipBannerAdapter).addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int){
                    ImageLoader.loadImage(
                        mContext,
                        d[position].coverImage,
                        iv_blur
                    )
                    // A null title formats as the text null inside the brackets.
                    tv_banner_title.text = "《%1s》".format(d[position].title)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

        // banner初始化时，设置背景
        if (d.isEmpty()) return
        ImageLoader.loadImage(
            mContext,
            d[0].coverImage,
            iv_blur
        )
        tv_banner_title.text = "《%1s》".format(d[0].title)
    }

    // 4.显示支付宝支付方式
    private fun showAlipayOption(bean: VipBean.ListBean) {
        ll_vip_alipay.visibility = View.VISIBLE
        ll_vip_wx.visibility = View.GONE
        // 1. 改变支付方式标识
        payChannel = "ALIPAY"
        // 2. 选中支付宝支付方式
        iv_vip_alipay.setImageResource(R.mipmap.ic_vip_enable_blue)
        iv_vip_wx.setImageResource(R.mipmap.ic_vip_none)
        // 3. 显示会员支付描述
        if(!TextUtils.isEmpty(bean.remarks)) {
            tv_vip_hint.text = bean.remarks
            tv_vip_hint.visibility = View.VISIBLE
        } else
            tv_vip_hint.visibility = View.INVISIBLE
        // A non-empty buttonText selects the auto-renew agreement wording; otherwise the default
        // button and one-time membership agreement wording are used.
        if(!TextUtils.isEmpty(bean.buttonText)) {
            tvVipPay.text = bean.buttonText
            tvVipAgreement.text = "点击购买即表示您同意《自动续费协议》"
        } else {
            tvVipPay.text = "立即开通"
            tvVipAgreement.text = "点击购买即表示您同意《会员付费协议》"
        }
    }

    // Does nothing when the activity is finishing or the list is null or empty. vipList then stays
    // null, and the pay button only shows the not-configured toast.
    override fun onVipListLoaded(data: VipBean) {
        if (isFinishing) return
        if(data.list == null || data.list.size <= 0) return
        vipList = data.list
        vipList?.let { list ->
            if (list.isNotEmpty()) {
                val firstBean = list[0]
                showAlipayOption(firstBean)
                // 根据后台配置，决定是否勾选用户协议
                cbVipAgreement.isChecked = data.isNeedClick
            }
        }
        // Runs after the checkbox is set from isNeedClick. That change reaches onCheckedChanged
        // only if it actually toggles the box.
        setupVipRecycler()
    }

    // A new dialog is created on each call. Only the next button continues to the rule dialog; any
    // other click just dismisses.
    private fun showPayAgreementDialog() {
        val listener = object: DialogListener() {
            override fun onClick(view: View) {
                if (!isFinishing && payAgreementDialog?.isShowing == true)
                    payAgreementDialog?.dismiss()
                if(view.id == R.id.tv_agreement_next) {
                    showRuleAgreementDialog()
                }
            }
        }
        payAgreementDialog = PayAgreementDialog(context, listener)
        payAgreementDialog?.show()
    }

    // 6.显示协议购买弹窗
    private fun showRuleAgreementDialog() {
        // The selected plan is captured when the dialog opens, but the channel is read when the
        // confirm button is clicked.
        val list = vipList
        if (list != null && list.isNotEmpty()) {
            val d = list[vipAdapter.getSelectedPosition()]
            val listener = object: DialogListener() {
                override fun onClick(view: View) {
                    if (!isFinishing && ruleAgreementDialog?.isShowing == true)
                        ruleAgreementDialog?.dismiss()
                    if(view.id == R.id.tv_agreement_next) {
                        // Maps the local channel tag to the presenter's name: WEIXIN_PAY becomes
                        // WEIXIN, and ALIPAY stays ALIPAY.
                        if(TextUtils.equals(payChannel, "WEIXIN_PAY")) {
                            vipPresenter.requestPay("WEIXIN", d.pid, isAlipayInstalled)
                        } else if(TextUtils.equals(payChannel, "ALIPAY")) {
                            vipPresenter.requestPay("ALIPAY", d.pid, isAlipayInstalled)
                        }
                    }
                }
            }
            ruleAgreementDialog = RuleAgreementDialog(context, listener)
            ruleAgreementDialog?.setText(d.remarks, d.trialFirstDay, d.price, d.title)
            ruleAgreementDialog?.show()
            return
        }
        showToast("产品未配置")
    }

    // 退出前的支付确认弹窗
    private fun showPayYesDialog(bean: VipBean.ListBean) {
        val listener = object: DialogListener() {
            override fun onClick(view: View) {
                if (!isFinishing && payYesDialog?.isShowing == true)
                    payYesDialog?.dismiss()

                when(view.id) {
                    R.id.iv_dialog_vip_quit-> finish()
                    R.id.tv_dialog_vip_next-> {
                        // Ticking the box goes through onCheckedChanged, so agreementChecked also
                        // becomes true when the state changes.
                        cbVipAgreement.isChecked = true
                        val list = vipList
                        if (list != null && list.isNotEmpty()) {
                            val d = list[vipAdapter.getSelectedPosition()]
                            if(TextUtils.equals(payChannel, "WEIXIN_PAY")) {
                                vipPresenter.requestPay("WEIXIN", d.pid, isAlipayInstalled)
                            } else if(TextUtils.equals(payChannel, "ALIPAY")) {
                                vipPresenter.requestPay("ALIPAY", d.pid, isAlipayInstalled)
                            }
                            return
                        }
                        showToast("产品未配置")
                    }
                }
            }
        }
        payYesDialog = PayYesDialog(context, bean, listener)
        payYesDialog?.show()
    }

    // Always offers the first plan and always pays through Alipay, regardless of the current
    // selection or channel. Its only caller checks first that vipList is non-empty.
    private fun showVipPayCancelDialog() {
        val bean = vipList!![0]
        VipPayCancelDialog(this, bean.price, object: DialogListener() {
            override fun onClick(
                dialog: Dialog?,
                view: View?
            ) {
                super.onClick(dialog, view)
                dialog?.dismiss()
                vipPresenter.requestPay("ALIPAY", bean.pid, isAlipayInstalled)
            }
        }).show()
    }

    // The channel argument is the presenter's name, not payChannel. WEIXIN goes to the WeChat SDK,
    // and any other value to the Alipay path. Null params show a maintenance toast for that
    // channel.
    override fun onPayParamsReceived(payChannel: String, paramsBean: WxPayParamBean) {
        if (isFinishing) return

        if(TextUtils.equals(payChannel, "WEIXIN")) {
            if(paramsBean.params == null) {
                showToast("微信支付维护中")
                return
            }
            startWeChatPayment(paramsBean)
        } else {
            if(paramsBean.params == null) {
                showToast("支付宝支付维护中")
                return
            }
            startAlipayPayment(paramsBean)
        }
    }

    // 3.启动微信支付
    fun startWeChatPayment(bean: WxPayParamBean) {
        // Builds the SDK request field by field from the server params. Success clears payPending,
        // flags needRefresh and reports the order tid as paid; cancel and failure both report it
        // as not paid.
        val params = bean.params
        val wxPayApi = WxPayApi.getInstance()
        val payRequest = WxPayRequest()
        payRequest.timestamp = params.timestamp
        payRequest.sign = params.sign
        payRequest.prepayId = params.prepayid
        payRequest.partnerId = params.partnerid
        payRequest.appId = "YOUR_WECHAT_APP_ID"
        payRequest.nonceStr = params.noncestr
        payRequest.`package` = params.packageX
        PaymentStarter.start(
            wxPayApi, this, payRequest,
            object : PayCallback {
                override fun success() {
                    AppState.payPending = false
                    AppState.needRefresh = true
                    vipPresenter.notifyPayResult(bean.tid.toString(), true)
                }

                override fun cancel() {
                    vipPresenter.notifyPayResult(bean.tid.toString(), false)
                }

                override fun onFail(code: Int, message: String?) {
                    vipPresenter.notifyPayResult(bean.tid.toString(), false)
                }
            }
        )
    }

    // 3.2启动支付宝支付
    fun startAlipayPayment(bean: WxPayParamBean) {
        try {
            if(bean.params.isSign) {
                // 跳转H5支付
                AppState.payQueryPending = true
                val orderStr = bean.params.params
                openUrl(orderStr)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 调用支付SDK
        val config = PayConfig()
        val params = PayParams()
        params.setParams(bean.params.params)
        PaymentStarter.start(
            config,
            this,
            params,
            object : PayCallback {
                // A failure reports only the error code plus an optional toast; unlike cancel, it
                // does not call notifyPayResult.
                override fun onFail(code: Int, message: String?) {
                    vipPresenter.reportPayError(code)
                    if(!TextUtils.isEmpty(message))
                        showToast(message!!)
                }

                // Reports the cancel, then after 2 s may offer the retention dialog. It skips this
                // if the page is finishing, if the exit dialog is already showing, or if the
                // selected plan has trial equal to 0.
                override fun cancel() {
                    vipPresenter.notifyPayResult(bean.tid.toString(), false)
                    // 延迟2秒执行任务
                    handler.postDelayed({
                        // 在这里执行任务，这里使用UI线程来执行
                        if (isFinishing) return@postDelayed
                        if (payYesDialog?.isShowing == true) return@postDelayed
                        vipList?.let { list ->
                            if (list.isNotEmpty()) {
                                if(list[vipAdapter.getSelectedPosition()].trial != 0) { // 延迟2秒唤起弹窗
                                    showVipPayCancelDialog()
                                }
                            }
                        }
                    }, 2000) // 1000毫秒 = 1秒
                }

                override fun success() {
                    AppState.payPending = false
                    AppState.needRefresh = true
                    vipPresenter.notifyPayResult(bean.tid.toString(), true)
                }
            }
        )
    }

    // 9.查询支付结果
    fun startPaymentQueryTimer() {
        countDownTimer?.let { cdt ->
            cdt.stop()
            countDownTimer = null
        }

        countDownTimer = CountDownTimerSupport(9000, 1000)
        countDownTimer?.setOnCountDownTimerListener(object:
            OnCountDownTimerListener {
            override fun onTick(millisLeft: Long) {
                if (isFinishing) return
                if(millisLeft == 4000L) {
                    vipPresenter.queryPayStatus()
                }
            }

            override fun onFinish() {
                if (isFinishing) return
                hideLoading()
                vipPresenter.queryPayStatus()
            }
        })
        countDownTimer?.start()
    }

    // 查询支付结果
    override fun onPayResult(success: Boolean) {
        if (isFinishing) return
        if (success) {
            showToast("支付成功")
            if (!UserManager.getInstance().isPhoneBound) {
                val bundle = Bundle()
                bundle.putString(MobileLoginActivity.sourceKey(), "vip")
                openPageAndFinish(MobileLoginActivity::class.java, bundle)
            } else {
                openPageAndFinish(MainActivity::class.java)
            }
        }
    }

    // An expireTime above 0 opens the main page, then looks up its instance on the activity stack
    // to switch to the my tab. Nothing happens if no instance is found.
    override fun onUserLoaded(data: UserBean) {
        if (data.expireTime > 0) {
            openActivity(MainActivity::class.java)
            val activity = ActivityStack.getInstance().getActivity(MainActivity::class.java) as? MainActivity
            activity?.showMyTab()
        }
    }

    // 1.设置协议选中状态
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        agreementChecked = isChecked
    }

    // Clears the shared page flag (unless opened with IS_MAIN), stops the animation and the timer,
    // and detaches the presenter so late callbacks do not reach this view.
    override fun onDestroy() {
        super.onDestroy()
        if(!isMain) {
            AppState.vipPageOpen = false
        }
        pulseAnimation?.stop()
        countDownTimer?.let { cdt ->
            cdt.stop()
            countDownTimer = null
        }
        vipPresenter.detachView()
    }

    // Back, for a logged-in user with plans loaded, resets the selection to the first plan, forces
    // Alipay when that plan has trial equal to 1, and shows the exit dialog instead of closing.
    // Every other back press finishes the page, and the method returns true for every key.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(UserManager.getInstance().isLoggedIn) {
                vipList?.let { list ->
                    if (list.isNotEmpty()) {
                        vipAdapter.setSelectedPosition(0)
                        vipAdapter.notifyDataSetChanged()
                        val firstBean = list[0]
                        if(firstBean.trial == 1) {
                            ll_vip_alipay.visibility = View.VISIBLE
                            ll_vip_wx.visibility = View.GONE
                            payChannel = "ALIPAY"
                            iv_vip_alipay.setImageResource(R.mipmap.ic_vip_enable_blue)
                            iv_vip_wx.setImageResource(R.mipmap.ic_vip_none)
                        }
                        showPayYesDialog(firstBean)
                        return true
                    }
                }
            }
            finish()
        }

        return true
    }

    // Clicks judged too fast by ClickUtils for the same view id are dropped before any branch
    // runs.
    override fun onClick(view: View?) {
        if (ClickUtils.isFastClick(view?.id))
            return

        when (view?.id) {
            // Same exit flow as the back key in onKeyDown.
            R.id.ic_vip_quit-> {
                if(UserManager.getInstance().isLoggedIn) {
                    vipList?.let { list ->
                        if (list.isNotEmpty()) {
                            vipAdapter.setSelectedPosition(0)
                            vipAdapter.notifyDataSetChanged()
                            val firstBean = list[0]
                            if(firstBean.trial == 1) {
                                ll_vip_alipay.visibility = View.VISIBLE
                                ll_vip_wx.visibility = View.GONE
                                payChannel = "ALIPAY"
                                iv_vip_alipay.setImageResource(R.mipmap.ic_vip_enable_blue)
                                iv_vip_wx.setImageResource(R.mipmap.ic_vip_none)
                            }
                            showPayYesDialog(firstBean)
                            return
                        }
                    }
                }
                finish()

            }
            // Order of checks: an unticked agreement opens the agreement dialog; otherwise plans
            // with isShowCycTips open the pay agreement dialog chain; otherwise payment is
            // requested directly.
            R.id.tvVipPay-> {
                val list = vipList
                if (list != null && list.isNotEmpty()) {
                    val d = list[vipAdapter.getSelectedPosition()]
                    // 2.判断是否同意协议
                    if(!agreementChecked) {
                        showAgreementDialog(d)
                        return
                    }
                    // 3.显示同意协议弹窗
                    if(d.isShowCycTips) {
                        showPayAgreementDialog()
                        return
                    }
                    if(TextUtils.equals(payChannel, "WEIXIN_PAY")) {
                        vipPresenter.requestPay("WEIXIN", d.pid, isAlipayInstalled)
                    } else if(TextUtils.equals(payChannel, "ALIPAY")) {
                        vipPresenter.requestPay("ALIPAY", d.pid, isAlipayInstalled)
                    }
                    return
                }
                showToast("产品未配置")
            }
            R.id.tvVipAgreement-> {
                val bundle = Bundle()
                bundle.putString("web_title", getString(R.string.members_name))
                bundle.putString("web_url", AppUrls.membership())
                openActivity(WebActivity::class.java, bundle)
            }
            // These two branches change only the channel tag and icons; the selected plan is
            // untouched.
            R.id.ll_vip_alipay-> {
                payChannel = "ALIPAY"
                iv_vip_alipay.setImageResource(R.mipmap.ic_vip_enable_blue)
                iv_vip_wx.setImageResource(R.mipmap.ic_vip_none)
            }
            R.id.ll_vip_wx-> { // 微信
                payChannel = "WEIXIN_PAY"
                iv_vip_wx.setImageResource(R.mipmap.ic_vip_enable_blue)
                iv_vip_alipay.setImageResource(R.mipmap.ic_vip_none)
            }
        }
    }

    // The title, which also serves as the content, depends on isShowCycTips. The right button
    // ticks the agreement and re-reads the selected plan, continuing the same order as the pay
    // button; the left button only dismisses.
    private fun showAgreementDialog(d: VipBean.ListBean) {
        lateinit var title: String
        title = if(d.isShowCycTips) {
            "自动续费协议"
        } else {
            "会员付费协议"
        }
        val listener = object: DialogListener() {
            override fun onClick(dialog: Dialog?, view: View?) {
                dialog?.dismiss()
                if(view?.id == R.id.dialog_btn_right) {
                    cbVipAgreement.isChecked = true
                    val list = vipList
                    if (list != null && list.isNotEmpty()) {
                        val d = list[vipAdapter.getSelectedPosition()]
                        if(d.isShowCycTips) {
                            showPayAgreementDialog()
                            return
                        }
                        if(TextUtils.equals(payChannel, "WEIXIN_PAY")) {
                            vipPresenter.requestPay("WEIXIN", d.pid, isAlipayInstalled)
                        } else if(TextUtils.equals(payChannel, "ALIPAY")) {
                            vipPresenter.requestPay("ALIPAY", d.pid, isAlipayInstalled)
                        }
                        return
                    }
                    showToast("产品未配置")
                }
            }
        }
        val dialog = CustomDialogAgreement(context, listener)
        dialog.setTitle(title)
        dialog.setContent(title)
        dialog.setLeft("不同意")
        dialog.setLeftColor(R.color.gray)
        dialog.setRight("同意")
        dialog.setRightColor(R.color.main_mints)
        dialog.show()
    }

    // 0.查询Alipay状态
    val isAlipayInstalled: Boolean
        get() {
            return try {
                val uri = Uri.parse("alipays://platformapi/startApp")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.resolveActivity(context.packageManager) != null
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                false
            }
        }

    // Hands the URL to whichever app handles ACTION_VIEW for it; used for the signed Alipay order
    // string.
    fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    // Starts the shimmer and an endless pulse 200 ms after the text view is laid out, then routes
    // the five clickable views and the agreement checkbox to this activity.
    private fun bindClickListeners() {
        shimmer_text?.postDelayed({
            shimmer_text?.startShimmerAnimation()
            pulseAnimation = YoYo.with(Techniques.Pulse).duration(700).repeat(-1).playOn(shimmer_text)
        }, 200)
        ic_vip_quit.setOnClickListener(this)
        tvVipPay.setOnClickListener(this)
        tvVipAgreement.setOnClickListener(this)
        ll_vip_alipay.setOnClickListener(this)
        ll_vip_wx.setOnClickListener(this)

        // 设置协议选中状态
        cbVipAgreement.setOnCheckedChangeListener(this)
    }

    // Every exit path, including dialogs and onPayResult, goes through here and plays the
    // slide-down exit animation.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.push_bottom_out)
    }

    // Marks and redraws the tapped plan, then calls showAlipayOption, which resets the channel to
    // Alipay and updates the hint and button text for that plan.
    override fun onItemClick(position: Int) {
        vipAdapter.setSelectedPosition(position)
        vipAdapter.notifyDataSetChanged()
        vipList?.let { list ->
            if (list.isNotEmpty()) {
                showAlipayOption(list[position])
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before polling so that later resumes do not start the poll again.
        if (AppState.payQueryPending) {
            AppState.payQueryPending = false
            showLoading("查询支付结果...")
            startPaymentQueryTimer()
        }
    }

    // A null response is ignored; otherwise the inner list goes to setupBanner, which also starts
    // the scroll preview.
    override fun onBannerLoaded(list: BannerList?) {
        list?.let { bean ->
            val data = bean.list
            setupBanner(data)
        }
    }
}
