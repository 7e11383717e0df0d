/*
 * Only marks the binding dirty and requests its first rebind; every other behaviour comes from
 * StaticLayoutBinding.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentPaperAwsBindingImpl extends FragmentPaperAwsBinding {

    public FragmentPaperAwsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        invalidateAll();
    }
}
