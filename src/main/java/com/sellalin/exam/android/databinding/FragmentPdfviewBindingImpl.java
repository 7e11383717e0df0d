/*
 * Requests the first rebind during construction; through StaticLayoutBinding, that rebind only
 * clears the dirty flag.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentPdfviewBindingImpl extends FragmentPdfviewBinding {

    public FragmentPdfviewBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        invalidateAll();
    }
}
