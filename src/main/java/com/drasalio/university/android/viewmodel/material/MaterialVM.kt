/*
 * Exposes a nullable LiveData of a material Result through a getter-only property over a private
 * field, so callers cannot replace the holder.
 */
package com.drasalio.university.android.viewmodel.material

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.drasalio.university.android.model.material.Result

class MaterialVM(private val context: Context) : ViewModel() {

    private var mutableLiveData: MutableLiveData<Result>? = null

    val result: MutableLiveData<Result>?
        get() = mutableLiveData

}
