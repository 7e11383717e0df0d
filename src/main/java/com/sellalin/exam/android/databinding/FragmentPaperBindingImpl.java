/*
 * Marks itself dirty and requests a rebind during construction; that rebind only clears the flag.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentPaperBindingImpl extends FragmentPaperBinding {

    public FragmentPaperBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        invalidateAll();
    }
}
