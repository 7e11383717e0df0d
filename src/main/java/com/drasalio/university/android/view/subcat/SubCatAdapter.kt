/*
 * Feeds a RecyclerView from a replaceable list of grouped page items, inflating a SubCatViewHolder
 * per row and passing each bound row the shared click listener.
 */
package com.drasalio.university.android.view.subcat

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.model.subcat.GroupedPageItemModel

class SubCatAdapter(
    private var result: List<GroupedPageItemModel>?,
    val itemClickListener: OnViewClickListener
) : RecyclerView.Adapter<SubCatViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCatViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SubCatViewHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        // A null list reports zero rows, so nothing is bound before data arrives.
        return this.result?.size ?: 0
    }

    override fun onBindViewHolder(holder: SubCatViewHolder, position: Int) {
        val item: GroupedPageItemModel? = this.result!!.get(position)
        if (item != null) {
            holder.bind(item, this.itemClickListener)
        }
    }

    fun setData(result: List<GroupedPageItemModel>) {
        this.result = result
        // Refreshes the whole list, so every visible row is rebound without diffing.
        notifyDataSetChanged()
    }
}
