/*
 * Exercises Home's slider, the side drawer, list sharing, social links and banner ads against a
 * launched MainDrawerActivity. Started activities are read back from the application shadow's
 * queue, so each tap is followed by nextStartedActivity, and a null there means nothing was
 * started. The drawer needs settle because its slide only advances when the looper runs and
 * computeScroll is called. handleEveryIntentButWhatsApp and checkActivities change how the shadow
 * resolves intents, which the share and social-link tests use to reach their fallback paths.
 */
package com.drasalio.university.android

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageButton
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.utils.SharedPrefManager
import com.drasalio.university.android.view.downloaded.DownloadStaticFragment
import com.drasalio.university.android.view.home.HomeFragment
import com.drasalio.university.android.view.material.MaterialFragment
import com.google.android.material.tabs.TabLayout
import com.sellalin.exam.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.TimerTask

/** Home's slider and links, the drawer, sharing a list, the ad slots. */
@RunWith(RobolectricTestRunner::class)
class HomeAndDrawerTest {

    private val main = TestApp.launch()
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * Prefix of store listing links; tests append a package name and compare the whole data
     * string.
     */
    private val store = "https://play.google.com/store/apps/details?id="

    private fun screen() = TestApp.top(main)!!.requireView()

    /**
     * Builds a single-pointer event at the given x and a fixed y of 40. The down and up x values
     * decide whether the slider sees a drag or a tap.
     */
    private fun touch(view: View, action: Int, x: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 40f, 0))

    /** Robolectric draws no frames, so the drawer's slide is stepped here as drawing would. */
    private fun settle(drawer: DrawerLayout) = repeat(40) {
        // Forty steps of 16 ms give 640 ms of simulated time, and each step calls computeScroll so
        // the drawer's scroller moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        drawer.computeScroll()
    }

    private fun handleEveryIntentButWhatsApp() {
        // With activity checks on, starting an intent that nothing resolves throws instead of
        // being queued. Registering only the chooser and view actions leaves the package-targeted
        // share intent unresolved.
        app.checkActivities(true)
        listOf(Intent.ACTION_CHOOSER, Intent.ACTION_VIEW).forEach {
            // Registers a handler for the bare action, so any chooser or view intent now resolves.
            shadowOf(main.packageManager).addResolveInfoForIntent(Intent(it), ResolveInfo())
        }
    }

    @Test
    fun sliderShowsTheImagesWithDotsAndATapOpensTheStorePage() {
        val pager = screen().findViewById<ViewPager>(R.id.pager)
        // One page and one tab dot. After 4 s of looper time the pager still shows page 0, because
        // there is only one page.
        assertEquals(1, pager.adapter!!.count)
        assertEquals(1, screen().findViewById<TabLayout>(R.id.tab_layout).tabCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(0, pager.currentItem)

        // A 180 px drag (300 to 120) starts nothing; a 2 px movement (300 to 302) counts as a tap
        // and opens the store page.
        touch(pager, MotionEvent.ACTION_DOWN, 300f)
        touch(pager, MotionEvent.ACTION_UP, 120f)
        assertNull(app.nextStartedActivity)
        touch(pager, MotionEvent.ACTION_DOWN, 300f)
        touch(pager, MotionEvent.ACTION_UP, 302f)
        assertEquals(store + "com.finalrevise.android", app.nextStartedActivity.dataString)
    }

    @Test
    fun hamburgerOpensTheDrawerWhoseGroupsOpenTheirDestinations() {
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val toolbar = screen().findViewById<ViewGroup>(R.id.toolBar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        val menu = main.findViewById<ExpandableListView>(R.id.side_menu_list)
        assertEquals(listOf("Home", "Downloaded material", "Rate us", "More apps", "Share app"),
            (0 until menu.expandableListAdapter.groupCount).map { menu.expandableListAdapter.getGroup(it) })
        // Clicks the group's row view by turning the adapter position into a child index (position
        // minus first visible position), then lets the drawer finish sliding.
        fun tapGroup(position: Int) {
            menu.performItemClick(menu.getChildAt(position - menu.firstVisiblePosition), position, position.toLong())
            settle(drawer)
        }
        tapGroup(1)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertTrue(TestApp.top(main) is DownloadStaticFragment)
        tapGroup(0)
        // Kept so the test can check later that this Home's timer stopped once another screen
        // replaced it.
        val secondHome = TestApp.top(main) as HomeFragment
        tapGroup(2)
        assertEquals(store + "com.sellalin.exam.android", app.nextStartedActivity.dataString)
        tapGroup(3)
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", app.nextStartedActivity.dataString)
        tapGroup(4)
        val share = app.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Share Exam Prep"))

        // After this call the downloaded-material screen is on top again, so the second Home has
        // been left.
        main.onNavigationIconClick(false)
        TestApp.idle()
        assertTrue(TestApp.top(main) is DownloadStaticFragment)
        // Timer.schedule throws IllegalStateException once the timer is cancelled, so this proves
        // that leaving Home cancelled its timer.
        assertThrows(IllegalStateException::class.java) { secondHome.timer!!.schedule(object : TimerTask() { override fun run() {} }, 1) }
    }

    @Test
    fun materialListSharesThroughWhatsAppOrTheChooserCountingEachShareOnce() {
        val prefs = SharedPrefManager.getInstance()!!
        // Starting from 2, each share tap must add exactly one: 3, then 4, then 5.
        prefs.putPreference("totalHits", 2)
        TestApp.tap(main, R.id.lay_anthe)
        val list = screen().findViewById<RecyclerView>(R.id.detail_paper_list)
        TestApp.waitFor("the papers") { list.adapter!!.itemCount > 0 }
        assertTrue(TestApp.top(main) is MaterialFragment)

        TestApp.tap(main, R.id.whatsapp_share)
        val whatsApp = app.nextStartedActivity
        // Activity checks are not on yet, so the package-targeted intent is queued directly.
        assertEquals("com.whatsapp", whatsApp.`package`)
        val text = whatsApp.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Go to -> Home > Previous Year Papers > ANTHE"))
        assertTrue(text, text.contains("-via Exam Prep") && text.contains(store + "com.sellalin.exam.android"))
        assertEquals(3, prefs.getInteger("totalHits"))

        // From here the package-targeted intent cannot resolve, so the same button falls back to a
        // chooser, and the share is still counted once.
        handleEveryIntentButWhatsApp()
        TestApp.tap(main, R.id.whatsapp_share)
        assertEquals(Intent.ACTION_CHOOSER, app.nextStartedActivity.action)
        assertEquals(4, prefs.getInteger("totalHits"))
        TestApp.tap(main, R.id.share_options)
        // The generic share button wraps the same text in a chooser.
        assertEquals(text, app.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(5, prefs.getInteger("totalHits"))
    }

    @Test
    fun socialLinksOpenTheirPagesOrToastWhenNothingCan() {
        TestApp.tap(main, R.id.facebook_finalrevise)
        assertEquals("https://www.facebook.com/exampleprep", app.nextStartedActivity.dataString)
        // Once the app's package is installed, the link switches from the web URL to the app
        // scheme carrying that URL.
        shadowOf(main.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.facebook.katana"
            applicationInfo = ApplicationInfo().apply { packageName = "com.facebook.katana"; enabled = true }
        })
        TestApp.tap(main, R.id.facebook_finalrevise)
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/exampleprep", app.nextStartedActivity.dataString)
        TestApp.tap(main, R.id.youtube_finalrevise)
        assertEquals("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID", app.nextStartedActivity.dataString)

        // With activity checks on and no handler registered, the link can start nothing, so
        // nothing is queued and a toast is shown instead.
        app.checkActivities(true)
        TestApp.tap(main, R.id.instagram_finalrevise)
        assertNull(app.nextStartedActivity)
        assertEquals("No application can handle this request. Please install a webbrowser", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun everyScreenHasItsBannerAndNoInterstitialEverFills() {
        val home = TestApp.top(main) as BaseFragment
        // Identity check: the fragment's field holds the very banner view from its own layout.
        assertTrue(home.mAdView === screen().findViewById<View>(R.id.adView))
        TestApp.tap(main, R.id.lay_books)
        val subCat = TestApp.top(main) as BaseFragment
        assertTrue(subCat.mAdView === screen().findViewById<View>(R.id.adView))
        assertNull(subCat.mInterstitialAd)
        // Back returns to the same Home instance, not a recreated one.
        main.onBackPressed()
        TestApp.idle()
        assertTrue(TestApp.top(main) === home)
    }
}
