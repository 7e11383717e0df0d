/*
 * Marks the new binding dirty and requests its first rebind; variables and bindings come from
 * StaticLayoutBinding.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

public class FragmentMaterialListBindingImpl extends FragmentMaterialListBinding {

    public FragmentMaterialListBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        invalidateAll();
    }
}
