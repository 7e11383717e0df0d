/*
 * Builds a MaterialVM from the stored context for every request and ignores modelClass; the cast
 * is unchecked.
 */
package com.drasalio.university.android.viewmodel.material

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MaterialVMFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MaterialVM(context) as T
}
