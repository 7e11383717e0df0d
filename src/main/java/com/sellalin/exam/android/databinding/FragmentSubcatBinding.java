/*
 * Holds fragment_subcat's toolbar, list and image, each found by id in the constructor, along with
 * the SubCatVM passed to setViewModel. The abstract setter leaves storage to the subclass.
 * getViewModel reads mViewModel, so it returns null until a subclass stores a model there.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.drasalio.university.android.viewmodel.subcat.SubCatVM;
import com.sellalin.exam.android.R;

/**
 * Binding of layout/fragment_subcat.xml.
 */
public abstract class FragmentSubcatBinding extends StaticLayoutBinding {
    public final Toolbar toolBar;
    public final RecyclerView subcatList;
    public final ImageView finalreviseImage;

    protected SubCatVM mViewModel;

    public abstract void setViewModel(SubCatVM viewModel);

    public SubCatVM getViewModel() {
        return mViewModel;
    }

    protected FragmentSubcatBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        this.toolBar = root.findViewById(R.id.toolBar);
        this.subcatList = root.findViewById(R.id.subcat_list);
        this.finalreviseImage = root.findViewById(R.id.finalrevise_image);
    }
}
