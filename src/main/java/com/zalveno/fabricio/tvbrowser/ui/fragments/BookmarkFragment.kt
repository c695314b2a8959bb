/*
 * Shows the stored favorites as a filterable list and lets the user open, rename or delete them.
 * The adapter is filled from bussines.component.favorites, and the search field narrows it through
 * the adapter's filter. Adapter callbacks come back through FavoriteInteraction. Choosing an item
 * hands its URL to the hosting context. Renaming or deleting changes the stored favorites first
 * and then reloads the whole list into the adapter, so the screen shows the new state.
 */
package com.zalveno.fabricio.tvbrowser.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.commons.BaseFragment
import com.zalveno.fabricio.tvbrowser.commons.ItemSelectedListener
import com.zalveno.fabricio.tvbrowser.data.models.Favorite
import com.zalveno.fabricio.tvbrowser.databinding.FragmentBaseListBinding
import com.zalveno.fabricio.tvbrowser.ui.adapters.FavoritesAdapter
import com.zalveno.fabricio.tvbrowser.ui.dialogs.DialogEditBookmark
import com.core.motorbrowser.Utils
import com.obrora.CommonsInputText

class BookmarkFragment : BaseFragment(), FavoritesAdapter.FavoriteInteraction {

    /**
     * The !! throws if the view is read before onCreateView or after unBinding clears it.
     */
    private val binding get() = _binding!!
    var _binding: FragmentBaseListBinding? = null

    private var listener: ItemSelectedListener<String>? = null
    /**
     * Built with the fragment itself as the interaction callback, so the adapter's select, edit
     * and delete events come back to the overrides below.
     */
    private val adapter = FavoritesAdapter(this@BookmarkFragment)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement ItemSelectedListener; if it does not, this cast throws. Only the
        // outer type is checked, since the String type argument is erased.
        listener = context as ItemSelectedListener<String>
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentBaseListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun unBinding() {
        _binding = null
    }

    override fun binding(savedInstanceState: Bundle?) {

        // A null text is ignored. Any other text, including empty, is passed on to filter the
        // list.
        CommonsInputText(binding.inputText, binding.btnErase) { text ->
            text?.let { actionSearc(it) }
        }

        // This list screen never shows the shared delete button.
        binding.btnDelete.visibility = View.GONE

        adapter.setSource(
                bussines.component.favorites
        )
        binding.recycleView.adapter = adapter
    }

    fun actionSearc(editable: Editable) {
        // Android's Filter runs its work off the main thread and then publishes the narrowed list
        // to the adapter.
        adapter.filter.filter(editable)
    }


    override fun onSelectedFavorite(item: Favorite) {
        // Does nothing if the fragment has not been attached yet.
        listener?.onItemSelected(item.url)
    }

    override fun onEditFavorite(item: Favorite) {
        DialogEditBookmark(requireContext())
                .setText(item.title)
                .setDeleteOption {
                    onDeleteFavorite(item)
                }
                .setRenameOptions {
                    // A blank new name is refused with a toast, and the stored favorite stays
                    // unchanged.
                    if (it.isEmpty()) {
                        Toast.makeText(context, "Error update bookmark", Toast.LENGTH_LONG).show()
                    } else {
                        bussines.component.renameFavorite(it, item)
                        // Reloads the list after the rename so the new title shows.
                        adapter.setSource(
                                bussines.component.favorites
                        )
                    }
                }.show()
    }

    override fun onDeleteFavorite(item: Favorite) {
        // The favorite is deleted by its URL, not by the item object.
        bussines.component.deleteFavorite(item.url)
        adapter.setSource(
                bussines.component.favorites
        )
        Utils.showToast(context, getString(R.string.msn_delete_ok))
    }
}
