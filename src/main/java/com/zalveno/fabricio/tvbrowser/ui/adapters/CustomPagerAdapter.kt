/*
 * Serves the fragments in list to a view pager by index, with only the current page's fragment
 * resumed.
 */
package com.zalveno.fabricio.tvbrowser.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class CustomPagerAdapter(
    var list: List<Fragment>,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = list[position]

    override fun getCount() = list.size

}
