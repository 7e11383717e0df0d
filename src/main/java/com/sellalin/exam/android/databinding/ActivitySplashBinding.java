/*
 * Holds the splash layout's image view, found by id once during construction, and the SplashVM the
 * layout is bound to. The subclass decides how setViewModel stores the model, and getViewModel
 * returns whatever sits in mViewModel.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import com.drasalio.university.android.viewmodel.SplashVM;
import com.sellalin.exam.android.R;

/**
 * Binding of layout/activity_splash.xml.
 */
public abstract class ActivitySplashBinding extends StaticLayoutBinding {
    public final ImageView finalreviseBgImage;

    protected SplashVM mViewModel;

    public abstract void setViewModel(SplashVM viewModel);

    public SplashVM getViewModel() {
        return mViewModel;
    }

    protected ActivitySplashBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        this.finalreviseBgImage = root.findViewById(R.id.finalrevise_bg_image);
    }
}
