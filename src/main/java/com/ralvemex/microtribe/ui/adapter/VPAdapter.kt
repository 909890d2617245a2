/*
 * Runs a welcome guide as an effectively endless pager built from a short list of layout
 * resources. instantiateItem wraps each pager position onto that list, inflates a new page, wires
 * it through bindGuidePage and adds it to the container, and destroyItem removes it again. Pages
 * at layout indices 0 to 2 send their next-button tap to the listener with that index, and start
 * looping animations 200 ms after binding. stopOnDetach ends those animations once the page leaves
 * the window. Use the secondary constructor: the no-argument one leaves context and layoutList
 * unset, so instantiateItem would throw.
 */
package com.ralvemex.microtribe.ui.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralvemex.microtribe.R

/**
 * 欢迎页面适配器
 */
class VPAdapter() : PagerAdapter() {
    /**
     * getCount reports this fixed count, and every position wraps onto layoutList, so swiping
     * keeps cycling the same few pages.
     */
    private val pageCount = 10000
    private lateinit var layoutList: IntArray
    private lateinit var context: Context
    private var listener: OnGuideNextListener? = null
    /**
     * Root of the most recently bound page at layout index 0; each new inflation of that layout
     * overwrites it, as with the next two fields.
     */
    private var guide1Layout: RelativeLayout? = null
    private var guide2Layout: RelativeLayout? = null
    private var guide3Layout: RelativeLayout? = null

    constructor(context: Context, layoutList: IntArray, listener: OnGuideNextListener?) : this() {
        this.context = context
        this.layoutList = layoutList
        this.listener = listener
    }

    /**
     * instantiateItem returns the page view itself as the key, so a view belongs to a key only
     * when it is that same view.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        // With 3 layouts, position 7 gives 7 % 3 = 1, so the second layout is shown; an empty
        // layoutList makes this modulo throw ArithmeticException.
        val targetPosition = position % layoutList.size
        // Inflated without a parent, so every call builds a fresh view, even for positions that
        // share a layout.
        val view = View.inflate(context, layoutList[targetPosition], null)
        bindGuidePage(view, targetPosition)
        if (view.parent != null) {
            container.removeView(view)
        }
        container.addView(view)
        return view
    }

    /**
     * position here is the layout index, not the pager position, so the listener always receives
     * 0, 1 or 2; any other index is left exactly as inflated.
     */
    private fun bindGuidePage(view: View, position: Int) {
        when (position) {
            0 -> {
                // The layout at index 0 must contain all of these ids; the click and animation
                // calls below do not handle a missing view.
                guide1Layout = view.findViewById(R.id.rl_guide1)
                val guide1Title1 = view.findViewById<TextView>(R.id.tv_guide1_top)
                val guide1Title2 = view.findViewById<TextView>(R.id.tv_guide1_bottom)
                val guide1Next = view.findViewById<LinearLayout>(R.id.ll_guide1_next)
                val icon1 = view.findViewById<ImageView>(R.id.iv_guide1_bg)
                val icon2 = view.findViewById<ImageView>(R.id.iv_guide2_bg)
                guide1Next.setOnClickListener { listener?.onGuideNext(position) }
                // The animations start 200 ms after posting and repeat until the page leaves the
                // window.
                guide1Next.postDelayed({
                    val pulse = YoYo.with(Techniques.Pulse).duration(1000).repeat(-1).playOn(guide1Next)
                    // A full 0 to 360 turn with a linear interpolator lets each loop run into the
                    // next at even speed; icon1 takes 1000 ms and icon2 900 ms, so the two drift
                    // out of step.
                    val spin1 = ObjectAnimator.ofFloat(icon1, "rotation", 0f, 360f).apply {
                        duration = 1000
                        repeatCount = ObjectAnimator.INFINITE
                        interpolator = LinearInterpolator()
                        start()
                    }
                    val spin2 = ObjectAnimator.ofFloat(icon2, "rotation", 0f, 360f).apply {
                        duration = 900
                        repeatCount = ObjectAnimator.INFINITE
                        interpolator = LinearInterpolator()
                        start()
                    }
                    // Registered only once the animations exist, so the attach check in
                    // stopOnDetach sees the page's state when the delayed runnable runs.
                    stopOnDetach(view) { pulse.stop(); spin1.cancel(); spin2.cancel() }
                }, 200)
            }
            1 -> {
                guide2Layout = view.findViewById(R.id.rl_guide2)
                val guide2Next = view.findViewById<LinearLayout>(R.id.ll_guide2_next)
                guide2Next.setOnClickListener { listener?.onGuideNext(position) }
                guide2Next.postDelayed({
                    val pulse = YoYo.with(Techniques.Pulse).duration(1000).repeat(-1).playOn(guide2Next)
                    stopOnDetach(view) { pulse.stop() }
                }, 200)
            }
            2 -> {
                guide3Layout = view.findViewById(R.id.rl_guide3)
                val guide3Next = view.findViewById<LinearLayout>(R.id.ll_guide3_next)
                guide3Next.setOnClickListener { listener?.onGuideNext(position) }
                guide3Next.postDelayed({
                    val pulse = YoYo.with(Techniques.Pulse).duration(1000).repeat(-1).playOn(guide3Next)
                    stopOnDetach(view) { pulse.stop() }
                }, 200)
            }
        }
    }

    /**
     * A page's endless animations stop when the page leaves the window: destroyItem removes it, or
     * the guide closes. A page already gone by the time they start stops them at once.
     */
    private fun stopOnDetach(page: View, stop: () -> Unit) {
        if (!page.isAttachedToWindow) return stop()
        page.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // Reattaching does nothing, so animations stopped by a detach stay stopped; the
            // listener stays registered and calls stop again on a later detach.
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = stop()
        })
    }

    /**
     * Removal detaches the page, which fires its detach listener and ends its animations; coming
     * back to the position inflates a new page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        container.removeView(o as View)
    }

    override fun getCount(): Int {
        return pageCount
    }

    /**
     * Receives the layout index of the page whose next button was tapped.
     */
    interface OnGuideNextListener {
        fun onGuideNext(currentIndex: Int)
    }
}
