/*
 * Holds one row of the file list: the title view is looked up once at creation, and bind sets it
 * to the file name and sends row clicks to the listener.
 */
package com.drasalio.university.android.view.downloadedfiles

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drasalio.university.android.interfaces.OnViewClickListener
import com.sellalin.exam.android.R

import java.io.File

class EntityViewHolder(inflater: LayoutInflater, var parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.material_list_item, parent, false)) {

    private var mTitleView: TextView? = null

    init {
        mTitleView = itemView.findViewById(R.id.material_title)
    }

    fun bind(data: File, itemClickListener: OnViewClickListener) {
        mTitleView?.text = data.name
        itemView.setOnClickListener {
            // adapterPosition is read when the click happens, so it gives the row's current
            // position rather than the one it had at bind time.
            itemClickListener.onClick(itemView, adapterPosition)
        }
    }
}
