/*
 * Stores the view model and routes setVariable. The id BR.viewModel is cast to SplashVM and
 * stored, and any other id returns false to show the variable is unknown. The constructor marks
 * the binding dirty and requests its first rebind.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.drasalio.university.android.viewmodel.SplashVM;
import com.sellalin.exam.android.BR;

public class ActivitySplashBindingImpl extends ActivitySplashBinding {

    public ActivitySplashBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        invalidateAll();
    }

    @Override
    public void setViewModel(SplashVM viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((SplashVM) variable);
            return true;
        }
        return false;
    }
}
