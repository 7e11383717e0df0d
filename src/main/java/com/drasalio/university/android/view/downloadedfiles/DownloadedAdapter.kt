/*
 * Supplies an array of files to a RecyclerView, with each row an EntityViewHolder bound to one
 * file and the shared click listener; setList swaps the whole array and redraws every row.
 */
package com.drasalio.university.android.view.downloadedfiles

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drasalio.university.android.interfaces.OnViewClickListener

import java.io.File

class DownloadedAdapter(
    private var list: Array<File>,
    private val itemClickListener: OnViewClickListener
) : RecyclerView.Adapter<EntityViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntityViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return EntityViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: EntityViewHolder, position: Int) {
        holder.bind(list[position], itemClickListener)
    }

    override fun getItemCount() = list.size

    /**
     * The parameter is nullable to match File.listFiles, but a null array throws at the !!
     * assertion.
     */
    fun setList(list: Array<File>?) {
        this.list = list!!
        notifyDataSetChanged()
    }
}
