/*
 * An empty ViewModel that only keeps the Context passed to its constructor.
 */
package com.drasalio.university.android.viewmodel.home

import android.content.Context
import androidx.lifecycle.ViewModel

class HomeVM(private val context: Context) : ViewModel() {

}
