package com.drasalio.university.android.viewmodel.subcat

import android.content.Context
import android.view.View
import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import com.drasalio.university.android.model.entity.Entity
import com.drasalio.university.android.utils.CommonUtils
import com.drasalio.university.android.utils.NetworkUtil
import com.drasalio.university.android.viewmodel.common.LayoutProgressVM
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class SubCatVM(private val context: Context) : ViewModel() {

    companion object {

        const val DELAY_TIME: Long = 4000

    }

    val progressVM: LayoutProgressVM = LayoutProgressVM()
    val mainLayoutVis: ObservableInt = ObservableInt(View.VISIBLE)

    private val compositeDisposable = CompositeDisposable()


    // Returns null when no network is available
    fun getEntityList(title: String): Observable<Entity>? {
        // The progress view is shown and the main layout hidden before the network check; with no
        // network nothing will load, so they are restored before null is returned.
        showHideProgress(true)
        if (CommonUtils.isNetworkAvailable(context)) {
            // The request runs only when a caller subscribes to the returned Observable.
            return NetworkUtil.getApiService(context).getEntityList(title)
        }
        showHideProgress(false)
        return null
    }

    /**
     * The two views always get opposite visibilities: true shows progress and hides the main
     * layout, false does the reverse.
     */
    private fun showHideProgress(isShow: Boolean) {
        if (isShow) {
            progressVM.visibility.set(View.VISIBLE)
            mainLayoutVis.set(View.GONE)
        } else {
            progressVM.visibility.set(View.GONE)
            mainLayoutVis.set(View.VISIBLE)
        }
    }

}
