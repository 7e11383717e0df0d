/*
 * Gives fragment_pdfview's toolbar, found by id once during construction; no other view of the
 * layout is held here.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import com.sellalin.exam.android.R;

/**
 * Binding of layout/fragment_pdfview.xml.
 */
public abstract class FragmentPdfviewBinding extends StaticLayoutBinding {
    public final Toolbar toolBar;

    protected FragmentPdfviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        this.toolBar = root.findViewById(R.id.toolBar);
    }
}
