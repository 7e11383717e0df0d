/*
 * Runs under Robolectric against the app's own Application. Each test drives the shared helpers
 * through their public calls and then checks what can be seen: shown dialogs, stored preferences,
 * the fragment on top of the container, or a view model's visibility fields. Network state is
 * faked by replacing the active network through the ConnectivityManager shadow. The main looper is
 * advanced by hand wherever a delay matters. TestApp launches the main activity, returns its top
 * fragment, idles the looper and starts a local content server.
 */
package com.drasalio.university.android

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.utils.AppLoader
import com.drasalio.university.android.utils.NetworkUtil
import com.drasalio.university.android.utils.SharedPrefManager
import com.drasalio.university.android.view.downloaded.DownloadStaticFragment
import com.drasalio.university.android.view.home.HomeFragment
import com.drasalio.university.android.viewmodel.entity.EntityVM
import com.drasalio.university.android.viewmodel.subcat.SubCatVM
import com.sellalin.exam.android.DataBinderMapperImpl
import com.sellalin.exam.android.R
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** The loader, dialogs, preferences, network status and data binding the screens rest on. */
@RunWith(RobolectricTestRunner::class)
class BaseRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Makes the given connection type the active network and marks it connected. Passing null
     * clears the active network, so the device reads as offline.
     */
    private fun network(type: Int?) = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        .setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
        })

    @Test
    fun toolbarTakesItsIconAndAnyNonBlankTitleTheLoaderShowsOnceUntilHiddenAndTheAlertClosesOnOk() {
        val home = TestApp.top(TestApp.launch()) as BaseFragment
        // The home screen's toolbar is built with the hamburger icon.
        assertEquals(R.drawable.ic_menu_hamburger, shadowOf(home.toolbar!!.navigationIcon).createdFromResId)
        home.changeTitle("Papers")
        // A blank title is ignored, so the earlier title stays.
        home.changeTitle(" ")
        assertEquals("Papers", home.toolbar!!.title)

        home.showBlockingLoader()
        // The second show call opens no new dialog, because the loader is shown only once until it
        // is hidden.
        home.showBlockingLoader(true)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        val loader = ShadowDialog.getLatestDialog()
        assertTrue(loader.isShowing)
        home.hideBlockingLoader()
        assertFalse(loader.isShowing)
        // Once hidden, a new show call creates a second dialog.
        home.showBlockingLoader(true)
        assertEquals(2, ShadowDialog.getShownDialogs().size)

        home.showAlertDialog("Saved to Papers", "Download completed")
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        // The click only takes effect after the looper runs, which is why idle comes before the
        // check.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.idle()
        assertFalse(alert.isShowing)
    }

    @Test
    fun appLoaderNeedsAnActivityOrAttachedFragmentAndHideCancelsADelayedShow() {
        // A plain object, a fragment that was never attached, and null are all refused when show
        // is called.
        listOf(Any(), HomeFragment(), null).forEach { token ->
            assertThrows(IllegalArgumentException::class.java) { AppLoader.Builder.newInstance().withToken(token).build().show() }
        }
        val main = TestApp.launch()
        val delayed = AppLoader.Builder.newInstance().withToken(main).withDelay(500).build()
        delayed.show()
        // No dialog appears before the delay passes; 500 ms on the main looper brings it up.
        assertEquals(0, ShadowDialog.getShownDialogs().size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // An attached fragment is accepted as a token.
        val withdrawn = AppLoader.Builder.newInstance().withToken(TestApp.top(main)).withDelay(500).build()
        withdrawn.show()
        withdrawn.hide()
        // Hiding before the delay ends withdraws the pending show, so even after a full second
        // only the earlier dialog has been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun preferencesStoreNullAsEmptyRefuseAnEmptyMapAndGiveTheirDefaults() {
        val prefs = SharedPrefManager.getInstance()!!
        // Null is stored as empty text, so the getter returns that empty text and not the default.
        prefs.putPreference("name", null)
        assertEquals("", prefs.getString("name", "absent"))
        assertThrows(IllegalArgumentException::class.java) { prefs.putMap(HashMap()) }
        // A null value in a map leaves its key unset, so reading that key returns the default.
        prefs.putMap(hashMapOf("walk1" to 2, "seen" to true, "gone" to null))
        assertEquals(2, prefs.getInteger("walk1"))
        assertTrue(prefs.getBoolean("seen"))
        assertEquals("absent", prefs.getString("gone", "absent"))
        // Keys that were never set return the getters' own defaults: -1, empty text and false.
        assertEquals(-1, prefs.getInteger("totalHits"))
        assertEquals("", prefs.getString("downloads"))
        assertFalse(prefs.getBoolean("other"))
    }

    @Test
    fun networkStatusFollowsTheActiveNetworkAndTheApiComesFromTheApplication() {
        // Each connection type gives its own status text. With no active network,
        // isInternetConnected reads false.
        network(ConnectivityManager.TYPE_WIFI)
        assertEquals("Wifi enabled", NetworkUtil.setConnectivityStatusString(app))
        network(null)
        assertEquals("Not connected to Internet", NetworkUtil.setConnectivityStatusString(app))
        assertFalse(NetworkUtil.isInternetConnected)
        network(ConnectivityManager.TYPE_MOBILE)
        assertEquals("Mobile data enabled", NetworkUtil.setConnectivityStatusString(app))
        assertTrue(NetworkUtil.isInternetConnected)

        val application = app as CommonApplication
        // NetworkUtil hands out the same ApiService instance the application holds, together with
        // the IO scheduler.
        assertSame(application.apiService, NetworkUtil.getApiService(app))
        assertSame(Schedulers.io(), NetworkUtil.getScheduler(app))
    }

    @Test
    fun pageViewModelsShowProgressAndFetchTheEntityOnlyWhileOnline() {
        TestApp.startContentServer()
        network(ConnectivityManager.TYPE_WIFI)
        val entity = EntityVM(app)
        val title = "NTSE Previous Year Papers"
        // While online, the entity is fetched from the test server by its title. Afterwards
        // progress stays visible and the main layout stays hidden.
        assertEquals(title, entity.getEntityList(title)!!.blockingFirst().result!!.pageTitle)
        assertEquals(View.VISIBLE, entity.progressVM.visibility.get())
        assertEquals(View.GONE, entity.mainLayoutVis.get())

        network(null)
        // While offline, the call returns null and the visibility flags swap back.
        assertNull(entity.getEntityList(title))
        assertEquals(View.GONE, entity.progressVM.visibility.get())
        assertEquals(View.VISIBLE, entity.mainLayoutVis.get())
        // A fresh SubCatVM gives the same offline result and the same visibility flags.
        val subCat = SubCatVM(app)
        assertNull(subCat.getEntityList(title))
        assertEquals(View.GONE, subCat.progressVM.visibility.get())
        assertEquals(View.VISIBLE, subCat.mainLayoutVis.get())
    }

    @Test
    fun backStackFlagPutsTheScreenInTheContainerAndBackReturns() {
        val main = TestApp.launch()
        val home = TestApp.top(main)
        // The true flag adds the transaction to the back stack. Pressing back pops it, and the
        // same home instance is on top again.
        BaseFragment.replaceToBackStack(main.supportFragmentManager, R.id.container, DownloadStaticFragment.newInstance(), true)
        TestApp.idle()
        assertTrue(TestApp.top(main) is DownloadStaticFragment)
        main.onBackPressed()
        TestApp.idle()
        assertSame(home, TestApp.top(main))
    }

    @Test
    fun dataBindingChecksTheRootTagAndBindsEveryListedLayout() {
        val mapper = DataBinderMapperImpl()
        // A root without a tag fails with this exact message. A tag that names a different layout
        // is refused as an argument error.
        assertEquals("view must have a tag",
            assertThrows(RuntimeException::class.java) { mapper.getDataBinder(null, View(app), R.layout.fragment_home) }.message)
        val wrongTag = View(app).apply { tag = "layout/fragment_home_0" }
        assertThrows(IllegalArgumentException::class.java) { mapper.getDataBinder(null, wrongTag, R.layout.fragment_subcat) }

        // Inflating with the app theme lets the themed attributes in these layouts resolve.
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme))
        listOf(R.layout.activity_splash, R.layout.fragment_downloaded_static, R.layout.fragment_home, R.layout.fragment_material_list,
            R.layout.fragment_paper, R.layout.fragment_paper_aws, R.layout.fragment_pdfview, R.layout.fragment_subcat).forEach {
            // Every listed layout must inflate into a binding that is not null.
            assertNotNull(DataBindingUtil.inflate<ViewDataBinding>(inflater, it, null, false))
        }
    }
}
