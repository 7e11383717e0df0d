/*
 * Hosts the main screen behind a navigation drawer. On creation it puts a new HomeFragment into
 * the container view. Its overrides give BaseDrawerActivity a SideMenuFragment and the drawer
 * layout, and the companion helper starts it from any Context.
 */
package com.drasalio.university.android.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.drasalio.university.android.base.BaseDrawerActivity
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.view.home.HomeFragment
import com.drasalio.university.android.view.sidebar.SideMenuFragment
import com.sellalin.exam.android.R

class MainDrawerActivity : BaseDrawerActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseFragment.replaceToBackStack(supportFragmentManager, R.id.container, HomeFragment.newInstance(), false)
    }
    override fun getDrawerFragment(): BaseFragment {
        return SideMenuFragment.newInstance()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_with_drawer
    }

    companion object {
        fun startActivity(context: Context) {
            // Uses an explicit Intent with no extras or flags.
            context.startActivity(
                Intent(context, MainDrawerActivity::class.java)
            )
        }
    }
}
