/*
 * Builds a popup menu from the popup_layout_menu layout and turns taps on its controls into calls
 * on an IPopSettings listener. Every click handler set in init passes the tapped view's id to
 * onOptionSelected, which picks the matching callback, mostly logs an analytics touch event, and
 * then dismisses the popup. The desktop and mouse switches start from the app settings and report
 * changes straight to the listener; their row buttons only flip the switch, so that report comes
 * through the switch's change listener. Construct the menu first, then call show, which refreshes
 * the profile image and places the popup over a parent view.
 */
package com.zalveno.fabricio.tvbrowser.ui.popups

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import com.zalveno.fabricio.core.analytics.VAnalytics
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.ApplicationComponent
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.databinding.PopupLayoutMenuBinding

class PopSettings(
    val context: Context,
    private val listener: IPopSettings,
    private val component: ApplicationComponent,
    private val needUpdate: Boolean,
) {
    /**
     * Callbacks the host supplies; onOptionSelected and the two switch listeners call them, one
     * per menu action.
     */
    interface IPopSettings {
        fun onOpenProfileSettings()
        fun onNewTap()

        fun onOtherUsers()
        fun onFavorites()
        fun sendSuggestions()

        fun onDownloads()
        fun onViewInfo()
        fun onChangeViewAsDesktop(value: Boolean)
        fun onChangeViewMouse(value: Boolean)
        fun onShowSiteOptions()
        fun closeApp()
        fun onShowConsents()
        fun onCopy()
        fun onShare()
        fun onNextPage()
        fun onFordware()
        fun onBack()
        fun onTranslate()
        fun onNeedUpdate()
    }

    /**
     * Both fields are set once in init and shared by onOptionSelected and show.
     */
    private val popupWindow: PopupWindow
    private val binding: PopupLayoutMenuBinding

    init {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated with no parent, so its size comes from the WRAP_CONTENT values
        // given to the PopupWindow.
        val view = inflater.inflate(R.layout.popup_layout_menu, null, false)
        // Passing true makes the popup focusable, so key and D-pad events go to its controls.
        popupWindow = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT, true)
        binding = PopupLayoutMenuBinding.bind(view)

        // The state is set before the change listener is attached, so loading the saved value does
        // not call onChangeViewAsDesktop.
        binding.swtDesktop.isChecked = component.settings.isActiveDesktop()

        binding.swtDesktop.setOnCheckedChangeListener { v, checked ->
            listener.onChangeViewAsDesktop(checked)
        }

        // As with the desktop switch, the saved mouse state is applied before the listener, so no
        // callback fires at startup.
        binding.swtMouse.isChecked = component.settings.isActiveMouse()

        binding.swtMouse.setOnCheckedChangeListener { v, checked ->
            listener.onChangeViewMouse(checked)
        }

        binding.btnFavorites.setOnClickListener {
            onOptionSelected(
                it.id
            )
        }
        binding.contentImageProfile.setOnClickListener {
            onOptionSelected(
                it.id
            )
        }
        binding.imageProfile.setOnClickListener { onOptionSelected(it.id) }
        binding.btnNewTap.setOnClickListener { onOptionSelected(it.id) }
        binding.btnNextPage.setOnClickListener { onOptionSelected(it.id) }
        binding.btnDownloads.setOnClickListener { onOptionSelected(it.id) }
        binding.btnOnBack.setOnClickListener { onOptionSelected(it.id) }
        binding.btnOnFordware.setOnClickListener { onOptionSelected(it.id) }
        binding.btnOnShare.setOnClickListener { onOptionSelected(it.id) }
        binding.btnCopy.setOnClickListener { onOptionSelected(it.id) }
        binding.btnInfo.setOnClickListener { onOptionSelected(it.id) }
        binding.btnCloseApp.setOnClickListener { onOptionSelected(it.id) }
        binding.btnSuggestion.setOnClickListener { onOptionSelected(it.id) }
        binding.btnConsents.setOnClickListener { onOptionSelected(it.id) }
        binding.btnDesktop.setOnClickListener { onOptionSelected(it.id) }
        binding.btnMouse.setOnClickListener { onOptionSelected(it.id) }
        // GONE also removes the button's space, so the menu has no gap when needUpdate is false.
        binding.btnUpdate.visibility = if (needUpdate) VISIBLE else GONE
        binding.btnUpdate.setOnClickListener { onOptionSelected(it.id) }
        binding.btnOtherUsers.setOnClickListener { onOptionSelected(it.id) }
    }

    private fun registerEvent(name: String) {
        // The safe call means no event is recorded while AppLogic.mAnalytics is null.
        AppLogic.mAnalytics?.putEvent(VAnalytics.TypeEVENT.TOUCH, name)
    }

    /**
     * The event name is a fixed string per branch; for btnConsents it is "onShowConsents", not the
     * view's id name.
     */
    private fun onOptionSelected(option: Int) {
        when (option) {
            R.id.btnInfo -> {
                listener.onViewInfo()
                registerEvent("btnInfo")
            }
            R.id.btnDownloads -> {
                listener.onDownloads()
                registerEvent("btnDownloads")
            }
            R.id.btnOnBack -> {
                listener.onBack()
                registerEvent("btnOnBack")
            }
            R.id.btnCopy -> {
                listener.onCopy()
                registerEvent("btnCopy")
            }
            R.id.btnFavorites -> {
                listener.onFavorites()
                registerEvent("btnFavorites")
            }
            R.id.btnNewTap -> {
                listener.onNewTap()
                registerEvent("btnNewTap")
            }
            R.id.btnSuggestion -> {
                listener.sendSuggestions()
                registerEvent("btnSuggestion")
            }
            R.id.btnNextPage -> {
                listener.onNextPage()
                registerEvent("btnNextPage")
            }
            // Both profile views open the same settings, and this branch logs no event.
            R.id.imageProfile, R.id.contentImageProfile -> {
                listener.onOpenProfileSettings()
            }

            R.id.btnOnFordware -> {
                listener.onFordware()
                registerEvent("btnOnFordware")
            }
            R.id.btnOnShare -> {
                listener.onShare()
                registerEvent("btnOnShare")
            }
            R.id.btnCloseApp -> {
                listener.closeApp()
                registerEvent("btnCloseApp")
            }
            R.id.btnConsents -> {
                listener.onShowConsents()
                registerEvent("onShowConsents")
            }
            R.id.btnTranslate -> {
                listener.onTranslate()
                registerEvent("btnTranslate")
            }
            R.id.btnUpdate -> {
                listener.onNeedUpdate()
                registerEvent("btnUpdate")
            }
            R.id.btnMouse -> {
                // Setting isChecked to a new value fires the switch's change listener from init,
                // so listener.onChangeViewMouse receives the new value.
                binding.swtMouse.isChecked = !binding.swtMouse.isChecked
                registerEvent("btnMouse")
            }
            R.id.btnOtherUsers -> {
                listener.onOtherUsers()
                registerEvent("btnOtherUsers")
            }
            R.id.btnDesktop -> {
                // The switch's change listener then calls listener.onChangeViewAsDesktop with the
                // flipped value.
                binding.swtDesktop.isChecked = !binding.swtDesktop.isChecked
            }
        }
        // Runs after every branch and also for an id no branch matches, so any tap closes the
        // menu.
        popupWindow.dismiss()
    }

    fun show(parent: View) {
        // The user is looked up on each show, so the image follows whichever userId is current.
        val user = component.getUser(component.userId)
        AppLogic.loadImageUser(binding.imageProfile, user)
        val locations = intArrayOf(0, 0)
        // getLocationOnScreen fills the array with the parent's top-left x and y in screen pixels.
        parent.getLocationOnScreen(locations)
        // With NO_GRAVITY the offsets are screen coordinates for the popup's top-left corner; a
        // parent at (40, 120) puts the menu's corner at (40, 120).
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, locations[0], locations[1])
    }
}
