/*
 * Gives every screen fragment shared toolbar setup, ad handling, a blocking loader, alert and
 * share helpers, and a static way to place a fragment in a container. The lifecycle drives it:
 * onAttach stores the host activity and context, onCreate builds the menu inflater and starts the
 * ads SDK, and onViewCreated rebuilds the toolbar menu and loads the interstitial and banner. The
 * toolbar navigation listener sends clicks to the host, which must be BaseContentActivity or
 * BaseDrawerActivity. Later lifecycle callbacks pause, resume and destroy the banner and clear
 * pending server calls.
 */
package com.drasalio.university.android.base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.drasalio.university.android.CommonApplication
import com.drasalio.university.android.utils.AppLoader
import com.drasalio.university.android.utils.CommonUtils
import com.drasalio.university.android.utils.Logger
import com.drasalio.university.android.utils.SharedPrefManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.sellalin.exam.android.R
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : DialogFragment(), Toolbar.OnMenuItemClickListener {
    /**
     * Holds a loaded interstitial until it is dismissed; showInterstitial does nothing while this
     * is null.
     */
    var mInterstitialAd: InterstitialAd? = null
    private lateinit var menuInflater: MenuInflater
    private var navigationIcon = 0
    @JvmField
    var mainActivity: AppCompatActivity? = null
    private var blockingLoader: AppLoader? = null
    var isShowHamburgerMenu = false
    var isShowLogo = false
        private set
    var isShowNavigationIcon = true
    var toolbarTitle = ""
        private set
    lateinit var mContext: Context

    @JvmField
    var mAdView: AdView? = null

    /** Server calls whose results fill this screen's views; cleared when the views go. */
    protected val disposables = CompositeDisposable()

    /**
     * Drops the interstitial once it is closed, so each loaded ad is shown at most once; a new one
     * is only loaded when onViewCreated runs again.
     */
    private val fullScreenContentCallback: FullScreenContentCallback =
        object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                mInterstitialAd = null
            }
        }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mainActivity = activity as AppCompatActivity
    }

    /**
     * mContext is set only when the host is an AppCompatActivity; onCreate and showAlertDialog
     * read it, so any other host makes them throw because the lateinit is unset.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity) {
            mainActivity = context
            mContext = context
        }
    }

    /**
     * menuInflater must exist before onViewCreated calls invalidateOptionMenu, which this
     * lifecycle order guarantees.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        menuInflater = MenuInflater(activity)
        MobileAds.initialize(
            mContext
        ) { initializationStatus -> }
    }

    /**
     * Loads nothing when the fragment is detached; when loading succeeds, the ad is stored and
     * given the dismissal callback.
     */
    private fun createInterstitialAd(adRequest: AdRequest) {
        context?.also { fragContext ->
            InterstitialAd.load(fragContext, getString(R.string.interstitial_full_screen), adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    mInterstitialAd?.fullScreenContentCallback = fullScreenContentCallback
                }
            })
        }
    }

    /**
     * One AdRequest serves both the interstitial and the banner; the banner loads only if mAdView
     * was assigned before this runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        invalidateOptionMenu()
        initializeToolBar()

        val adRequest = AdRequest.Builder().build()
        createInterstitialAd(adRequest)
        mAdView?.loadAd(adRequest)
    }

    private fun initializeToolBar() {
        if (isToolbarExist) {
            changeNavigationIcon()
            changeLogo()
            changeTitle()
        }
    }

    /**
     * When isShowNavigationIcon is false the toolbar icon is left as the layout set it and no
     * click listener is attached; otherwise the hamburger wins over the back or custom icon.
     */
    private fun changeNavigationIcon() {
        if (isToolbarExist) {
            val toolbar = toolbar
            val mNavigationIcon = getNavigationIcon()
            if (isShowNavigationIcon) {
                if (isShowHamburgerMenu) {
                    toolbar!!.setNavigationIcon(R.drawable.ic_menu_hamburger)
                    attachNavigationIconListener(toolbar)
                } else {
                    if (mNavigationIcon != 0) {
                        toolbar!!.setNavigationIcon(mNavigationIcon)
                        attachNavigationIconListener(toolbar)
                    }
                }
            }
        }
    }

    /**
     * The hamburger flag lets the host tell a menu tap from a back tap; with any other host
     * activity type the click does nothing.
     */
    private fun executeToolbarNavigation() {
        val mainActivity = mainActivity
        if (mainActivity is BaseContentActivity) {
            mainActivity.onNavigationIconClick(isShowHamburgerMenu)
        } else if (mainActivity is BaseDrawerActivity) {
            mainActivity.onNavigationIconClick(isShowHamburgerMenu)
        }
    }

    fun attachNavigationIconListener(toolbar: Toolbar) {
        toolbar.setNavigationOnClickListener(toolbarNavigationClickListener)
    }

    /**
     * A zero navigationIcon means none was chosen, so the back arrow is used.
     */
    fun getNavigationIcon(): Int {
        return if (navigationIcon != 0) navigationIcon else R.drawable.ic_menu_back
    }

    /**
     * Clearing first keeps repeated calls from stacking duplicate items; clicks are routed to this
     * fragment's onMenuItemClick, and subclasses supply items through getToolbarMenu.
     */
    protected fun invalidateOptionMenu() {
        if (isToolbarExist) {
            val toolbar = toolbar
            toolbar!!.menu.clear()
            toolbar.setOnMenuItemClickListener(this)
            onCreateOptionsMenu(toolbar.menu, menuInflater)
            onPrepareOptionsMenu(toolbar.menu)
        }
    }

    /**
     * Returning 0 from getToolbarMenu leaves the toolbar menu empty.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val toolbarMenu = getToolbarMenu()
        if (toolbarMenu != 0) inflater.inflate(toolbarMenu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    fun onFragmentResume() {}
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return true
    }

    abstract fun getToolbarMenu(): Int

    /**
     * Only meaningful once the fragment's view has been created.
     */
    val isToolbarExist: Boolean
        get() = view?.findViewById<View>(R.id.toolBar) != null

    /**
     * Looks up the view each time, so it is null before onCreateView and after onDestroyView.
     */
    val toolbar: Toolbar?
        get() = if (isToolbarExist) view!!.findViewById(R.id.toolBar) else null

    /**
     * The icon is set only when isShowLogo is on and the logo id is nonzero; it is resolved
     * through the application context.
     */
    private fun changeLogo() {
        if (isToolbarExist && isShowLogo) {
            val logoDrawable = logo
            if (logoDrawable != 0) {
                toolbar?.logo =
                    CommonApplication.getApplication()?.let { ContextCompat.getDrawable(it, logoDrawable) }
            }
        }
    }

    private val logo: Int
        get() = 0

    /**
     * Starts an ACTION_VIEW intent for a fixed store listing; startActivity throws if no app can
     * handle it.
     */
    fun openDetailFragment() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.finalrevise.android")
        startActivity(intent)
    }

    private fun changeTitle() {
        changeTitle(toolbarTitle)
    }

    /**
     * Blank or invalid titles, as judged by CommonUtils.isValidText, leave the current title in
     * place.
     */
    fun changeTitle(title: String) {
        if (isToolbarExist && CommonUtils.isValidText(title)) {
            val toolbar = toolbar
            toolbar!!.title = title
        }
    }

    /**
     * Only one loader exists at a time: a second call while one is showing is ignored until
     * hideBlockingLoader resets the field.
     */
    fun showBlockingLoader() {
        if (blockingLoader == null) {
            blockingLoader = AppLoader.Builder.newInstance().withToken(this).isCancelable(false).build()
            if (blockingLoader != null) blockingLoader!!.show()
        }
    }

    fun showInterstitial() {
        val activity = activity
        if (activity != null) {
            if (mInterstitialAd != null) {
                mInterstitialAd!!.show(activity)
            }
        }
    }

    fun showBlockingLoader(isCancel : Boolean) {
        if (blockingLoader == null) {
            blockingLoader = AppLoader.Builder.newInstance().withToken(this).isCancelable(isCancel).build()
            if (blockingLoader != null) blockingLoader!!.show()
        }
    }

    fun hideBlockingLoader() {
        if (blockingLoader != null) {
            blockingLoader!!.hide()
            blockingLoader = null
        }
    }

    /**
     * The listener captures dialog before it is assigned; the assignment happens before show, so
     * any click finds it set. Only an OK button is added.
     */
    fun showAlertDialog(message: String, title: String) {
        lateinit var dialog: AlertDialog
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle(title)
        builder.setMessage(message)
        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> dialog.dismiss()
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        builder.setPositiveButton("OK", dialogClickListener);
        dialog = builder.create()
        dialog.show()
    }

    /**
     * confirmToolbarNavigation is the gate; while it returns true every click reaches
     * executeToolbarNavigation.
     */
    var toolbarNavigationClickListener = View.OnClickListener {
        if (confirmToolbarNavigation()) {
            executeToolbarNavigation()
        }
    }

    override fun onPause() {
        mAdView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mAdView?.resume()
    }

    /**
     * clear, unlike dispose, cancels the pending calls but still accepts new ones, so the same
     * container serves a view that is created again.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        mAdView?.destroy()
        super.onDestroy()
    }

    /**
     * The counter is read before sharing and saved plus one afterwards: stored values 0, 1, 2, 3,
     * 4 give ads only at 2 and 4, the third and fifth shares.
     */
    open fun shareExam(shareBody: String) {
        // An interstitial is shown on every second share
        var count = SharedPrefManager.getInstance()!!.getInteger("totalHits")
        if (count != 0 && count % 2 == 0 ) {
            showInterstitial()
        }
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        startActivity(Intent.createChooser(sharingIntent, resources.getString(R.string.app_name)))
        SharedPrefManager.getInstance()!!.putPreference("totalHits", ++count)
    }

    private fun confirmToolbarNavigation(): Boolean {
        return true
    }
    
    companion object {
        /**
         * A null fragment is ignored. Both branches push onto the back stack: true replaces the
         * container's fragment under an unnamed entry, false adds on top without animation under
         * an entry named by the alias. Commit failures are logged, not rethrown.
         */
        fun replaceToBackStack(
            manager: FragmentManager,
            targetId: Int,
            fragment: BaseFragment?,
            isAddToBackStack: Boolean
        ) {
            if (fragment != null) {
                val addedAlias = CommonUtils.getClassAlias(fragment)
                try {
                    val transaction = manager.beginTransaction()
                    if (isAddToBackStack) {
                        transaction.replace(targetId, fragment, addedAlias)
                        transaction.addToBackStack(null)
                    } else {
                        transaction.setTransition(FragmentTransaction.TRANSIT_NONE)
                        transaction.add(targetId, fragment, addedAlias)
                        transaction.addToBackStack(addedAlias)
                    }
                    // Allowing state loss lets this commit run after the activity has saved its
                    // state, at the cost of the change possibly not being restored.
                    transaction.commitAllowingStateLoss()
                } catch (e: Exception) {
                    Logger.e("Exception during replacing fragment for $addedAlias", e)
                }
            }
        }
    }
}
