/*
 * Lists the browser's tabs and returns a choice to the calling activity through setResult before
 * finishing: "TAB_SELECTED" carries the chosen tab's position and "NEW_TAP" carries the initial
 * page for a new tab. All tab data comes from bussines.component. A delete records the tab id
 * there, removes the tab, then reloads the adapter from the updated list. Every finish, whatever
 * its cause, calls notifyDelete on the component.
 */
package com.zalveno.fabricio.tvbrowser.ui.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.commons.BaseActivity
import com.zalveno.fabricio.tvbrowser.commons.ItemSelectedListener
import com.zalveno.fabricio.tvbrowser.data.models.Tab
import com.zalveno.fabricio.tvbrowser.databinding.ActivityTapsBinding
import com.zalveno.fabricio.tvbrowser.ui.adapters.TabsAdapter

class TapsActivity : BaseActivity(), ItemSelectedListener<Tab> {

    private lateinit var binding: ActivityTapsBinding

    var mAdapter: TabsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTapsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mAdapter = TabsAdapter(this, bussines.component.currentTabId)
        val mRecycleView: RecyclerView = binding.recycleView
        // In portrait the list becomes a two-column grid; in landscape the layout manager is left
        // as it is.
        if (!AppLogic.isLandScape(this)) {
            val layoutManager = GridLayoutManager(this, 1)
            layoutManager.spanCount = 2
            mRecycleView.layoutManager = layoutManager
        }
        mRecycleView.adapter = mAdapter

        binding.btnNewBrowser.setOnClickListener(View.OnClickListener {
            val intent = Intent()
            intent.putExtra("NEW_TAP", bussines.component.getInitialPage())
            setResult(RESULT_OK, intent)
            finish()
        })

        val tabs = bussines.component.tabList
        mAdapter?.setSource(tabs)

        val position = bussines.component.currentPositions

        // Runs after setSource so the target position exists in the adapter; the safe call makes
        // this a no-op when no layout manager is set.
        binding.recycleView.layoutManager?.scrollToPosition(position)
    }

    override fun finish() {
        super.finish()
        // Because finish is also called after selecting a tab or opening a new one, pending
        // deletions are announced on every exit path.
        bussines.component.notifyDelete()
        Log.i("E", "Estoy en finish")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onItemSelected(obj: Tab) {
        val intent = Intent()
        intent.putExtra("TAB_SELECTED", obj.position)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onItemDeleted(obj: Tab) {
        // The id is recorded before deleteTab runs, and the list is re-read afterwards so the grid
        // shows the tab list without the deleted tab.
        bussines.component.putDelete(obj.id)
        bussines.deleteTab(obj)
        mAdapter?.setSource(bussines.component.tabList)
    }
}
