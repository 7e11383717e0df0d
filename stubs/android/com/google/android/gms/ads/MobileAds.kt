// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): initialising does
// nothing, and no initialisation status is ever reported.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context, listener: (initializationStatus: Any) -> Unit) {}
}
