/*
 * Holds the material list layout's toolbar, list, image, no-result view and share view, each found
 * by id once in the constructor. toolBar, detailPaperList and finalreviseImage are assigned as
 * their specific types, so a view of another class at those ids throws ClassCastException during
 * construction.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.sellalin.exam.android.R;

/**
 * Binding of layout/fragment_material_list.xml.
 */
public abstract class FragmentMaterialListBinding extends StaticLayoutBinding {
    public final Toolbar toolBar;
    public final RecyclerView detailPaperList;
    public final ImageView finalreviseImage;
    public final View noResult;
    public final View shareLay;

    protected FragmentMaterialListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        this.toolBar = root.findViewById(R.id.toolBar);
        this.detailPaperList = root.findViewById(R.id.detail_paper_list);
        this.finalreviseImage = root.findViewById(R.id.finalrevise_image);
        this.noResult = root.findViewById(R.id.no_result);
        this.shareLay = root.findViewById(R.id.share_lay);
    }
}
