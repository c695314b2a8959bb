/*
 * Fragment base that gets the App from its activity on attach and hands subclasses binding and
 * unBinding hooks tied to the view and destroy callbacks.
 */
package com.zalveno.fabricio.tvbrowser.commons

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

abstract class BaseFragment: Fragment() {

    lateinit var bussines: App

    override fun onAttach(context: Context) {
        super.onAttach(context)
        bussines = (activity?.application as App)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding(savedInstanceState)
    }

    abstract fun binding(savedInstanceState: Bundle?)

    abstract fun unBinding()

    /**
     * unBinding runs in onDestroy, not onDestroyView, so it fires once per fragment instance.
     */
    override fun onDestroy() {
        unBinding()
        super.onDestroy()
    }
}
