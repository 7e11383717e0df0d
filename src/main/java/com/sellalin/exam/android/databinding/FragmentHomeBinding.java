/*
 * Exposes the home layout's views as public fields, each found by id in the root once in the
 * constructor, so callers can attach listeners without looking the views up themselves.
 * upperLayout is typed as a ViewGroup and the rest as plain View, so a caller that needs a more
 * specific type must cast. An id missing from the inflated layout leaves its field null. Nothing
 * is observed or bound, since StaticLayoutBinding evaluates no expressions.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import com.sellalin.exam.android.R;

/**
 * Binding of layout/fragment_home.xml.
 */
public abstract class FragmentHomeBinding extends StaticLayoutBinding {
    /**
     * Assigned as a ViewGroup, so construction throws ClassCastException if the view at
     * upper_layout is not one.
     */
    public final ViewGroup upperLayout;
    public final View layAnthe;
    public final View layNtse;
    public final View layRMO;
    public final View layIeo;
    public final View layImo;
    public final View layFtre;
    public final View layNso;
    public final View layTallentex;
    public final View layIsmo;
    public final View layBooks;
    public final View layNotes;
    public final View downloadedMaterial;
    public final View facebookFinalrevise;
    public final View instagramFinalrevise;
    public final View youtubeFinalrevise;

    protected FragmentHomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        this.upperLayout = root.findViewById(R.id.upper_layout);
        this.layAnthe = root.findViewById(R.id.lay_anthe);
        this.layNtse = root.findViewById(R.id.lay_ntse);
        this.layRMO = root.findViewById(R.id.lay_RMO);
        this.layIeo = root.findViewById(R.id.lay_ieo);
        this.layImo = root.findViewById(R.id.lay_imo);
        this.layFtre = root.findViewById(R.id.lay_ftre);
        this.layNso = root.findViewById(R.id.lay_nso);
        this.layTallentex = root.findViewById(R.id.lay_tallentex);
        this.layIsmo = root.findViewById(R.id.lay_ismo);
        this.layBooks = root.findViewById(R.id.lay_books);
        this.layNotes = root.findViewById(R.id.lay_notes);
        this.downloadedMaterial = root.findViewById(R.id.downloaded_material);
        this.facebookFinalrevise = root.findViewById(R.id.facebook_finalrevise);
        this.instagramFinalrevise = root.findViewById(R.id.instagram_finalrevise);
        this.youtubeFinalrevise = root.findViewById(R.id.youtube_finalrevise);
    }
}
