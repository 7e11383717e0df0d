/*
 * Implements setViewModel by storing the model in mViewModel, and routes setVariable: BR.viewModel
 * is cast to SubCatVM, stored and answered with true, and any other id returns false. Setting the
 * model requests no rebind.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.drasalio.university.android.viewmodel.subcat.SubCatVM;
import com.sellalin.exam.android.BR;

public class FragmentSubcatBindingImpl extends FragmentSubcatBinding {

    public FragmentSubcatBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        invalidateAll();
    }

    @Override
    public void setViewModel(SubCatVM viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((SubCatVM) variable);
            return true;
        }
        return false;
    }
}
