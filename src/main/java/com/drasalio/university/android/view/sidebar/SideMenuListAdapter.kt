/*
 * Backs an ExpandableListView. Groups are the titles in list order, and a group's children are the
 * keys of detail's map for that title, in that map's own order. Group and child ids are just their
 * positions, which is why hasStableIds is false. Both kinds of row use a platform simple layout
 * and write their text into android.R.id.text1, reusing convertView when one is given.
 */
package com.drasalio.university.android.view.sidebar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

/**
 * The drawer's groups (titles) and each group's children (the keys of its inner map).
 */
class SideMenuListAdapter(
    private val context: Context,
    private val titles: List<String>,
    private val detail: Map<String, Map<String, Long>>
) : BaseExpandableListAdapter() {

    override fun getGroupCount() = titles.size

    /**
     * A title with no entry in detail counts as a group with no children.
     */
    override fun getChildrenCount(groupPosition: Int) = detail[titles[groupPosition]]?.size ?: 0

    override fun getGroup(groupPosition: Int): Any = titles[groupPosition]

    /**
     * Throws if the title has no entry in detail. elementAt walks the keys, so each lookup takes
     * time linear in the child count.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any =
        detail[titles[groupPosition]]!!.keys.elementAt(childPosition)

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun hasStableIds() = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View =
        row(android.R.layout.simple_expandable_list_item_1, convertView, parent, titles[groupPosition])

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View =
        row(android.R.layout.simple_list_item_1, convertView, parent, getChild(groupPosition, childPosition) as String)

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    private fun row(layout: Int, convertView: View?, parent: ViewGroup, text: String): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = text
        return view
    }
}
