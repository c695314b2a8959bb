/*
 * Shows bookmarks and history as two swipeable tabs with a banner ad, and as an
 * ItemSelectedListener<String> hands any selected string back to its caller. onItemSelected sets
 * it as the QUERY_CHANGE extra with RESULT_OK and closes the screen; deletions are ignored.
 */
package com.zalveno.fabricio.tvbrowser.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.BaseActivity
import com.zalveno.fabricio.tvbrowser.commons.ItemSelectedListener
import com.zalveno.fabricio.tvbrowser.databinding.ActivityBooksmarksBinding
import com.zalveno.fabricio.tvbrowser.ui.adapters.CustomPagerAdapter
import com.zalveno.fabricio.tvbrowser.ui.fragments.BookmarkFragment
import com.zalveno.fabricio.tvbrowser.ui.history.HistoryFragment
import com.google.android.gms.ads.AdRequest

class BookmarsAndFavoritesActivity : BaseActivity(), ItemSelectedListener<String> {

    lateinit var binding: ActivityBooksmarksBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBooksmarksBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs after binding is assigned, since it reads the view pager and tab views from it.
        setupViewPager()
        binding.btnGoBack.setOnClickListener {
            onBackPressed()
        }
        // The callback's argument is cast to AdRequest, so anything else passed in throws
        // ClassCastException.
        bussines.component.serviceAdb.showBanner(this, "") { adRequest ->
            binding.adView.loadAd(adRequest as AdRequest)
        }
    }

    private fun setupViewPager() {
        val pages = ArrayList<Fragment>()
        pages.add(BookmarkFragment())
        pages.add(HistoryFragment())
        binding.viewpager.adapter = CustomPagerAdapter(pages, supportFragmentManager)
        binding.tabs.setupWithViewPager(binding.viewpager)
        // Titles are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter; index 0 is bookmarks and 1 is history because of the order pages were added.
        binding.tabs.getTabAt(0)?.text = getString(R.string.lb_bookmarks)
        binding.tabs.getTabAt(1)?.text = getString(R.string.lb_history)
    }

    override fun onItemSelected(obj: String) {
        val intent = Intent()
        intent.putExtra("QUERY_CHANGE", obj)
        // The result must be set before finish so the calling activity receives it.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onItemDeleted(obj: String) {}
}
