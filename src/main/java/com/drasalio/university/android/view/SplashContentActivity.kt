/*
 * Runs the splash screen by binding its layout to a SplashVM built by SplashVMFactory and loading
 * the raw loading_small resource into the background image with Glide. It then waits for the view
 * model's startNextActivity signal.
 */
package com.drasalio.university.android.view

import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.drasalio.university.android.base.BaseContentActivity
import com.drasalio.university.android.viewmodel.SplashVM
import com.drasalio.university.android.viewmodel.SplashVMFactory
import com.sellalin.exam.android.R
import com.sellalin.exam.android.databinding.ActivitySplashBinding

class SplashContentActivity : BaseContentActivity() {
    private lateinit var binding: ActivitySplashBinding
    private val viewModel: SplashVM by viewModels { SplashVMFactory(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        binding.viewModel = viewModel
        Glide.with(this).load(R.raw.loading_small).into(binding.finalreviseBgImage)

        // The observer is tied to this activity's lifecycle. A true value opens MainDrawerActivity
        // and finishes the splash, so Back does not return to it. A false value does nothing.
        viewModel.startNextActivity.observe(this) { startNext ->
            if (startNext) {
                MainDrawerActivity.startActivity(this)
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }
}
