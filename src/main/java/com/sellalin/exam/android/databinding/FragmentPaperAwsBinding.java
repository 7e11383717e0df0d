/*
 * Holds fragment_paper_aws's toolbar, image and WebView, each found by id once during
 * construction. It has the same field names and ids as FragmentPaperBinding, but the two classes
 * share no type beyond StaticLayoutBinding.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import com.sellalin.exam.android.R;

/**
 * Binding of layout/fragment_paper_aws.xml.
 */
public abstract class FragmentPaperAwsBinding extends StaticLayoutBinding {
    public final Toolbar toolBar;
    public final ImageView finalreviseImage;
    public final WebView webviewPaper;

    protected FragmentPaperAwsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        this.toolBar = root.findViewById(R.id.toolBar);
        this.finalreviseImage = root.findViewById(R.id.finalrevise_image);
        this.webviewPaper = root.findViewById(R.id.webview_paper);
    }
}
