/*
 * Builds a side drawer menu as an expandable list fed by ExpandableListDataPump.data: each key
 * becomes a group header and its inner map of names to Long values becomes the children. Expanding
 * or collapsing a header closes the drawer and then acts on the group's position: it swaps in the
 * home or downloads fragment, opens a Play Store page, or shares the app link. A child click looks
 * up that child's Long value, matches the group title by substring in branches that do nothing,
 * and reports the click as unhandled. A separate method requests both storage permissions when
 * neither is held.
 */
package com.drasalio.university.android.view.sidebar

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ExpandableListView.OnChildClickListener
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.drasalio.university.android.base.BaseDrawerActivity
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.utils.ExpandableListDataPump
import com.drasalio.university.android.view.downloaded.DownloadStaticFragment
import com.drasalio.university.android.view.home.HomeFragment
import com.sellalin.exam.android.R

class SideMenuFragment : BaseFragment() {
    private var expandableListView: ExpandableListView? = null
    private var expandableListAdapter: ExpandableListAdapter? = null
    private var expandableListTitle: List<String>? = null
    /**
     * Maps each group title to its children, whose positions follow the inner map's iteration
     * order.
     */
    private var expandableListDetail: Map<String, Map<String, Long>>? = null
    /**
     * Passed with the permission request so its result can be matched to this fragment's request.
     */
    private val REQUEST_CODE: Int = 101

    companion object {
        fun newInstance(): SideMenuFragment {
            val fragment = SideMenuFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getToolbarMenu(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isShowNavigationIcon = false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_side_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        expandableListView = view.findViewById(R.id.side_menu_list)

        expandableListDetail = ExpandableListDataPump.data
        // Header positions follow the key order of the data map, and openFragmentFromDrawer acts
        // on those positions, so reordering the data changes which action each header triggers.
        expandableListTitle = ArrayList(expandableListDetail!!.keys)
        expandableListAdapter = SideMenuListAdapter(
                view.context,
                expandableListTitle!!, expandableListDetail!!
        )
        expandableListView!!.setAdapter(expandableListAdapter)
        // Expand and collapse run the same action, so a header tap acts every time, whether the
        // group was open or closed; the child position passed is 0 and openFragmentFromDrawer does
        // not read it.
        expandableListView!!.setOnGroupExpandListener { groupPosition ->
            openFragmentFromDrawer(groupPosition, 0)
        }
        expandableListView!!.setOnGroupCollapseListener { groupPosition ->
            openFragmentFromDrawer(groupPosition, 0)
        }
        expandableListView!!.setOnChildClickListener(OnChildClickListener { parent, v, groupPosition, childPosition, id ->
            val group = expandableListAdapter!!.getGroup(groupPosition) as String
            // The values keep the inner map's order, so childPosition 1 picks the Long of the
            // second entry in that group.
            val groupValues = expandableListDetail!![group]!!.values.toTypedArray()
            val url = groupValues[childPosition]

            if (group.contains("Entrance")) {
            } else if (group.contains("Gov")) {
            } else if (group.contains("Int")) {
            }
            // False tells the list view the click was not consumed.
            return@OnChildClickListener false
        })

        // Makes links inside the privacy-policy text respond to taps.
        view.findViewById<TextView>(R.id.navPrivacyPolicy).setMovementMethod(LinkMovementMethod.getInstance())
    }

    private fun openFragmentFromDrawer(groupPos: Int, childPos: Int) {
        (mainActivity as BaseDrawerActivity).closeDrawerOnItemClick()
        // The drawer is closed before this when, so a position above 4 only closes the drawer.
        when (groupPos) {
            0 -> replaceToBackStack(mainActivity!!.supportFragmentManager, R.id.container,
                    HomeFragment.newInstance(), false
            )
            1 -> replaceToBackStack(mainActivity!!.supportFragmentManager, R.id.container,
                    DownloadStaticFragment.newInstance(), false
            )
            2 -> startActivity(Intent(Intent.ACTION_VIEW).apply {
                // The store page is built from the running app's package name, so it always points
                // at the installed app.
                data = Uri.parse("https://play.google.com/store/apps/details?id=" + context?.packageName)
            })
            3 -> startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")
            })
            // Html.fromHtml turns the markup into styled text, and prepending an empty string
            // converts it to a plain String with the tags removed before it is shared.
            4 -> shareExam(("" + Html.fromHtml(
                    "<p> Share ${mainActivity!!.getString(R.string.app_name)}</p>" +
                            " <br> https://play.google.com/store/apps/details?id=" + context?.packageName
            )))
        }
    }

    internal fun checkExternalReadPermission() {
        // The request runs only when neither storage permission is held.
        if (mainActivity?.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && mainActivity?.checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
            mainActivity?.let {
                // Both permissions are requested in one call under REQUEST_CODE; if mainActivity
                // is null, nothing is requested.
                ActivityCompat.requestPermissions(it,
                        arrayOf<String>(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), REQUEST_CODE
                )
            }
        }
    }
}
