package com.ralvemex.microtribe.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ralvemex.microtribe.mvp.model.HotStyleTypesBean
import com.ralvemex.microtribe.ui.fragment.MovieFragment

/**
 * The home page's hot-style pages: one MovieFragment per type of the list it is given, which the
 * home page refills in place and then notifies.
 */
class HomeVideoPageAdapter(
    private val hotStyleTypes: MutableList<HotStyleTypesBean>,
    fragment: Fragment
) : FragmentStateAdapter(fragment) {
    private val fragments = HashMap<Int, Fragment>()

    /** The pages created so far, by position. */
    fun getFragments(): Map<Int, Fragment> = fragments

    override fun getItemCount(): Int = hotStyleTypes.size

    override fun createFragment(position: Int): Fragment {
        val page = MovieFragment.newInstance(hotStyleTypes[position].type)
        fragments[position] = page
        return page
    }
}
