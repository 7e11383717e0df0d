/*
 * Holds one linked paper's display name and the link it opens.
 */
package com.drasalio.university.android.model.material

class LinkedPageItemModel(val pageItemName: String, val pageDocLink: String)
