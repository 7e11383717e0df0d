/*
 * Shows one grouped page item as a list row. The holder inflates the row layout once, and bind
 * fills in the title and cover image and sends row taps to the given listener along with the row's
 * position.
 */
package com.drasalio.university.android.view.subcat

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.model.subcat.GroupedPageItemModel
import com.sellalin.exam.android.R

class SubCatViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
        inflater.inflate(R.layout.subcat_list_item, parent, false)) {

    private var subcatImage: ImageView? = itemView.findViewById(R.id.subcat_image)
    private var subcatTitle: TextView? = itemView.findViewById(R.id.subcat_title)
    var parent: ViewGroup = parent

    fun bind(data: GroupedPageItemModel, itemClickListener: OnViewClickListener) {

        subcatTitle?.text = data.getPageItemName()
        // Glide loads the cover URL into the image, and the logo drawable is shown instead when
        // that URL is null.
        subcatImage?.let { it ->
            Glide.with(parent.context).load(data.getCoverUrl()).fallback(R.drawable.logosq_light).into(it)
        }

        // adapterPosition is read at tap time rather than bind time, so it gives the row's current
        // position.
        itemView.setOnClickListener { itemClickListener.onClick(itemView, adapterPosition) }

    }
}
