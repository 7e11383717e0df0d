/*
 * Starts a timer when created: after DELAY_TIME it sets startNextActivity to true, signalling
 * observers to leave the splash.
 */
package com.drasalio.university.android.viewmodel

import android.content.Context
import android.os.Handler
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SplashVM(private val context: Context) : ViewModel() {

    companion object {

        /**
         * Milliseconds, as postDelayed expects.
         */
        const val DELAY_TIME: Long = 4000

    }

    val appVersionError = ObservableField<String>()
    var startNextActivity = MutableLiveData<Boolean>(false)

    init {
        startDelay()
    }

    private fun startDelay() {
        // Binds to the constructing thread's Looper, so the ViewModel must be built on a thread
        // that has one.
        val handler = Handler()
        handler.postDelayed({
            startNextActivity.value = true
        }, DELAY_TIME)
    }

}
