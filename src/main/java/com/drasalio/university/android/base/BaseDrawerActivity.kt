package com.drasalio.university.android.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.sellalin.exam.android.R

/**
 * An activity with a side drawer: sets the subclass's layout and puts its drawer fragment in the
 * drawer. Screens go into R.id.container.
 */
abstract class BaseDrawerActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun getDrawerFragment(): BaseFragment

    /**
     * Looked up on every use, so it only works after setContentView has run in onCreate.
     */
    private val drawerLayout: DrawerLayout
        get() = findViewById(R.id.drawer_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Runs on every onCreate, including after recreation, so a restored drawer fragment is
        // replaced by a new one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.drawer_container, getDrawerFragment())
            .commit()
    }

    /** The hamburger opens the drawer; any other navigation icon goes back. */
    fun onNavigationIconClick(isShowHamburgerMenu: Boolean) {
        if (isShowHamburgerMenu) {
            drawerLayout.openDrawer(GravityCompat.START)
        } else {
            onBackPressed()
        }
    }

    fun closeDrawerOnItemClick() {
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * Screens ask for permissions through this activity, so the answer is handed on to the screen
     * on top of the container, the one that asked.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The activity's own handling runs first.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With no fragment in R.id.container, the result is handed to no one.
        supportFragmentManager.findFragmentById(R.id.container)
            ?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
