package com.drasalio.university.android.interfaces;

import android.view.View;

/**
 * A click on a list row, with the row's position. A plain view click comes through with
 * NO_POSITION (-1).
 */
public interface OnViewClickListener extends View.OnClickListener {

    void onClick(View view, int position);

    @Override
    default void onClick(View view) {
        // -1 is RecyclerView.NO_POSITION, so listeners can treat it as "no row".
        onClick(view, -1);
    }
}
