/*
 * Copies the given users into its own list and binds each one to an item_user row. A tap on the
 * image area passes the user at the holder's current position to the listener. setSource does not
 * notify, so callers must refresh the adapter themselves.
 */
package com.zalveno.fabricio.tvbrowser.ui.users

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalveno.fabricio.libraryast.tools.inflate
import com.zalveno.fabricio.tvbrowser.AppLogic
import com.zalveno.fabricio.tvbrowser.R
import com.zalveno.fabricio.tvbrowser.data.models.User
import com.zalveno.fabricio.tvbrowser.databinding.ItemUserBinding

class UsersAdapter(
    private val listener: (User) -> Unit
) : RecyclerView.Adapter<UsersAdapter.UsersHolder>() {
    /**
     * Holds its own references, so later changes to the caller's list do not show until setSource
     * runs again.
     */
    private val listUsers = arrayListOf<User>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsersHolder =
        UsersHolder(parent.inflate(R.layout.item_user))

    override fun getItemCount(): Int = listUsers.size

    override fun onBindViewHolder(holder: UsersHolder, position: Int) {
        holder.bind(listUsers[position])
    }

    fun setSource(users: List<User>) {
        listUsers.clear()
        listUsers.addAll(users)
    }

    inner class UsersHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemUserBinding.bind(itemView)
        fun bind(user: User) {
            binding.idName.text = user.name
            // Recycled holders keep their earlier visibility, so both this branch and the id 0
            // branch below set both images.
            if (user.id != 0L) {
                binding.imageAdd.visibility = View.GONE
                binding.imageUser.visibility = View.VISIBLE
                AppLogic.loadImageUser(binding.imageUser, user)
            }
            binding.contentImage.setOnClickListener {
                // The user is read when the click happens, not when the row is bound, and
                // NO_POSITION is skipped for holders no longer in the list.
                if (absoluteAdapterPosition != RecyclerView.NO_POSITION) listener(listUsers[absoluteAdapterPosition])
            }
            // id 0 is the "add user" entry
            if (user.id == 0L) {
                // This replaces the name that was set above.
                binding.idName.text = "Añadir"
                binding.imageAdd.visibility = View.VISIBLE
                binding.imageUser.visibility = View.GONE
            }
        }
    }

}
