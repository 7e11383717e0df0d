package com.sellalin.exam.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * What the data-binding compiler generates for a layout without binding expressions: nothing is
 * observed and a rebind only clears the dirty flag. Each layout's binding finds its views by id.
 */
public abstract class StaticLayoutBinding extends ViewDataBinding {

    /**
     * Starts true, so hasPendingBindings reports true until the first executeBindings.
     */
    private boolean dirty = true;

    protected StaticLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // There are no observed fields, so onFieldChange is never called for any.
        super(bindingComponent, root, 0);
        // Tags the root so that DataBindingUtil.getBinding can find this binding from the view.
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
        // The flag is read and written under this same lock in all three methods.
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
    }
}
