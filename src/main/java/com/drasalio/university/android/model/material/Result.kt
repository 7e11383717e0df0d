package com.drasalio.university.android.model.material

/**
 * A material page: its title, its path in the site, its tag (which names the download folder)
 * and the papers it links.
 */
class Result(
    val pageTitle: String,
    val pagePath: String,
    val tag: String,
    val linkedPageItems: List<LinkedPageItemModel>
)
