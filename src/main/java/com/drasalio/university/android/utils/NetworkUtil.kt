/*
 * Answers connectivity questions and hands out application-wide services. getConnectivityStatus
 * classifies the active network, and setConnectivityStatusString turns that into a label and
 * updates the shared isInternetConnected flag. isInternetConnected(context) refreshes that flag
 * and returns it. getApiService and getScheduler both resolve the CommonApplication through
 * getApplication before asking it for the service.
 */
package com.drasalio.university.android.utils

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import com.drasalio.university.android.CommonApplication
import com.drasalio.university.android.network.ApiService
import io.reactivex.Scheduler
import kotlin.jvm.JvmStatic

/**
 * Utils needed for Network communications and related.
 */
object NetworkUtil {

    private val TYPE_WIFI = 1
    private val TYPE_MOBILE = 2
    private val TYPE_NOT_CONNECTED = 0

    /**
     * Cached result of the last status refresh; it keeps its old value if a refresh throws.
     */
    var isInternetConnected: Boolean = false


    /**
     * Returns 1 for Wi-Fi, 2 for mobile and 0 otherwise, so any other active network type counts
     * as not connected.
     */
    fun getConnectivityStatus(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (null != activeNetwork) {
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI

            if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE
        }
        return TYPE_NOT_CONNECTED
    }

    fun setConnectivityStatusString(context: Context): String? {
        val conn = NetworkUtil.getConnectivityStatus(context)
        var status: String? = null
        if (conn == TYPE_WIFI) {
            status = "Wifi enabled"
            isInternetConnected = true
        } else if (conn == TYPE_MOBILE) {
            status = "Mobile data enabled"
            isInternetConnected = true
        } else if (conn == TYPE_NOT_CONNECTED) {
            status = "Not connected to Internet"
            isInternetConnected = false
        }
        return status
    }

    /**
     * Exceptions from the refresh are swallowed, so the result can be the previous value, or false
     * if no refresh has ever succeeded.
     */
    fun isInternetConnected(context: Context): Boolean {
        try {
            setConnectivityStatusString(context)
        } catch (e: Exception) {

        }
        return isInternetConnected
    }

    /**
     * Provides APIService implementation to hit network requests
     */
    @JvmStatic
    fun getApiService(context: Context): ApiService = getApplication(context).getApiService()

    /**
     * Prefers the static CommonApplication.application; the fallback cast throws
     * ClassCastException if the application context is not a CommonApplication.
     */
    fun getApplication(context: Context): CommonApplication {
        var application = CommonApplication.application
        if (application == null)
           application = context.applicationContext as CommonApplication
        return application
    }


    /**
     * Provides the application's subscribe Scheduler
     */
    fun getScheduler(context: Context): Scheduler = getApplication(context).subscribeScheduler()

    fun showApiErrorToast(context: Context, it: Throwable) {
        Toast.makeText(context, "Error", Toast.LENGTH_LONG).show()
    }
}
