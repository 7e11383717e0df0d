package com.drasalio.university.android.utils

/**
 * The drawer's groups, in the order SideMenuFragment.openFragmentFromDrawer reads them; no group
 * has children.
 */
object ExpandableListDataPump {

    /**
     * A linked map keeps insertion order, and the drawer's positions depend on that order.
     */
    val data: Map<String, Map<String, Long>> = linkedMapOf(
        "Home" to emptyMap(),
        "Downloaded material" to emptyMap(),
        "Rate us" to emptyMap(),
        "More apps" to emptyMap(),
        "Share app" to emptyMap()
    )
}
