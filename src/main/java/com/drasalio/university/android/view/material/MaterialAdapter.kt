/*
 * Shows each linked page's name in a material_list_item row and reports a tap to the given
 * listener. setList swaps in a whole new list and redraws every row, since no finer change is
 * reported.
 */
package com.drasalio.university.android.view.material

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.model.material.LinkedPageItemModel
import com.sellalin.exam.android.R

class MaterialAdapter(
    private var list: List<LinkedPageItemModel>,
    private val itemClickListener: OnViewClickListener
) : RecyclerView.Adapter<MaterialAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.material_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.material_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = list[position].pageItemName
        // adapterPosition is read at click time instead of capturing position, so a moved row
        // reports where it is now. It can be -1 while the data is changing.
        holder.itemView.setOnClickListener { itemClickListener.onClick(holder.itemView, holder.adapterPosition) }
    }

    override fun getItemCount() = list.size

    fun setList(list: List<LinkedPageItemModel>) {
        this.list = list
        notifyDataSetChanged()
    }
}
