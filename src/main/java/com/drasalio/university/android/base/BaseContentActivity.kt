package com.drasalio.university.android.base

import androidx.appcompat.app.AppCompatActivity

/**
 * An activity without a drawer; the subclass sets its own (bound) content view.
 */
abstract class BaseContentActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    /** A content activity has no drawer, so its navigation icon always goes back. */
    fun onNavigationIconClick(isShowHamburgerMenu: Boolean) {
        // The flag is ignored here because there is no drawer to open.
        onBackPressed()
    }
}
