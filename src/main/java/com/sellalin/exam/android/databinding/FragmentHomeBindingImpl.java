/*
 * Only adds the invalidateAll during construction, so the first pending rebind just clears the
 * dirty flag.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    public FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        invalidateAll();
    }
}
