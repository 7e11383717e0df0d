/*
 * Holds data-binding state for a progress overlay that starts hidden; EntityVM and SubCatVM switch
 * its visibility.
 */
package com.drasalio.university.android.viewmodel.common

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

class LayoutProgressVM {


    var visibility: ObservableInt = ObservableInt(View.GONE)

    val clickableFocusable = ObservableBoolean(true)

}
