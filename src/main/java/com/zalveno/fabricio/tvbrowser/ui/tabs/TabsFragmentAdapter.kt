package com.zalveno.fabricio.tvbrowser.ui.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.zalveno.fabricio.tvbrowser.service.TabsManager
import com.zalveno.fabricio.tvbrowser.ui.fragments.TabFragment

class TabsFragmentAdapter(
    private val tabsManager: TabsManager,
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount() = tabsManager.tabs.size

    /**
     * Position indexes getTabs() directly, so it must stay below getItemCount() for the same tab
     * list.
     */
    override fun createFragment(position: Int): Fragment = TabFragment.getInstance(tabsManager.tabs[position].id)

    // Item ids are tab ids, so after a close the pager drops the closed tab's fragment
    override fun getItemId(position: Int) = tabsManager.tabs[position].id

    override fun containsItem(itemId: Long) = tabsManager.tabs.any { it.id == itemId }

    // FragmentStateAdapter tags its fragments as "f" + item id
    fun getFragment(currentItem: Int): Fragment? = fragmentManager.findFragmentByTag("f${tabsManager.tabs.getOrNull(currentItem)?.id}")

}
