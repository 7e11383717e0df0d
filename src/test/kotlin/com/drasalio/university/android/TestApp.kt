/*
 * Shared helpers that every test uses to start the app and drive it on Robolectric's main looper.
 * launch starts the content server, builds the launcher activity, runs the splash delay, then
 * builds MainDrawerActivity from the intent the splash started. The other helpers find the top
 * fragment, lay out lists, tap views and wait for work done on other threads.
 */
package com.drasalio.university.android

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.drasalio.university.android.view.MainDrawerActivity
import com.drasalio.university.android.viewmodel.SplashVM
import contentserver.ContentServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.BindException
import java.time.Duration

/** Starts the app as a user does: the content server running, the launcher activity, the splash. */
object TestApp {

    /**
     * A BindException is taken to mean the server is already listening from an earlier test in the
     * same JVM, and is ignored.
     */
    fun startContentServer() {
        try {
            ContentServer.start(ContentServer.DEFAULT_PORT, File("stubs/content-server/data"))
        } catch (alreadyRunning: BindException) {
        }
    }

    fun launch(): MainDrawerActivity {
        startContentServer()
        val app = RuntimeEnvironment.getApplication()
        // The launcher class comes from the app's launcher intent, so the test starts whatever
        // activity the manifest declares.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splashClass = Class.forName(launcher.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(splashClass, launcher).setup().get()
        // Runs exactly the splash delay, so the hand-off intent is queued before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashVM.DELAY_TIME))
        val main = Robolectric.buildActivity(MainDrawerActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()
        return main
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds, for work that other threads hand back. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // Up to 500 tries with 10 ms sleeps, at least five seconds of real time, before failing
        // with the given description.
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Only the fragment in the main container counts as the current screen; the result is null
     * when the container is empty.
     */
    fun top(activity: FragmentActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(com.sellalin.exam.android.R.id.container)

    /** Lays the list out on a phone-sized screen, as a frame would, and gives its rows in order. */
    fun rows(list: RecyclerView): List<View> {
        // Without this layout pass findViewHolderForAdapterPosition returns null. Any row below
        // 1280 px gets no holder, and the !! then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    fun tap(activity: Activity, id: Int) {
        // Looks the id up only in the top fragment's view, so views in the drawer or in the
        // activity's own layout cannot be tapped this way.
        val view = top(activity as FragmentActivity)!!.requireView().findViewById<View>(id)
        view.performClick()
        idle()
    }
}
