/*
 * Gives the layout's five card views, each looked up by id in the root once during construction. A
 * field stays null if the inflated layout lacks that id. Nothing is bound to these views, because
 * the base class binds no expressions.
 */
package com.sellalin.exam.android.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import com.sellalin.exam.android.R;

/**
 * Binding of layout/fragment_downloaded_static.xml.
 */
public abstract class FragmentDownloadedStaticBinding extends StaticLayoutBinding {
    public final View freeBooksCard;
    public final View freeNotesCard;
    public final View freePapersCard;
    public final View freeSyllabusCard;
    public final View freeAssignmentCard;

    protected FragmentDownloadedStaticBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        this.freeBooksCard = root.findViewById(R.id.free_books_card);
        this.freeNotesCard = root.findViewById(R.id.free_notes_card);
        this.freePapersCard = root.findViewById(R.id.free_papers_card);
        this.freeSyllabusCard = root.findViewById(R.id.free_syllabus_card);
        this.freeAssignmentCard = root.findViewById(R.id.free_assignment_card);
    }
}
