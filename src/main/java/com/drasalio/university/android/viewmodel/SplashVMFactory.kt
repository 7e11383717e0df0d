/*
 * Builds a SplashVM from the stored context for every request and ignores modelClass; the cast is
 * unchecked.
 */
package com.drasalio.university.android.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SplashVMFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SplashVM(context) as T
}
