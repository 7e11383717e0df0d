/*
 * Adds nothing beyond marking the binding dirty and requesting its first rebind during
 * construction.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentDownloadedStaticBindingImpl extends FragmentDownloadedStaticBinding {

    public FragmentDownloadedStaticBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        invalidateAll();
    }
}
