package com.drasalio.university.android.utils

import android.content.Context

object CommonUtils {

    /** True for text with at least one non-blank character. */
    fun isValidText(text: String?): Boolean = !text.isNullOrBlank()

    /** The name a fragment is tagged and back-stacked under: its class's simple name. */
    fun getClassAlias(any: Any): String = any.javaClass.simpleName

    /**
     * Lets callers that hold only a context ask NetworkUtil.
     */
    fun isNetworkAvailable(context: Context): Boolean = NetworkUtil.isInternetConnected(context)
}
