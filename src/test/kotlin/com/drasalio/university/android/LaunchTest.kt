/*
 * Runs the launch from splash to home end to end and writes a PNG of the home screen. The splash
 * activity is built directly. It must load its image from the content server and hand over to
 * MainDrawerActivity only after SplashVM.DELAY_TIME of looper time. A main activity launched
 * separately then supplies the home fragment, the drawer fragment and the rendered screenshot.
 * Native graphics mode and the fixed 360x640dp xhdpi qualifiers let the decor view draw real
 * pixels at a known size.
 */
package com.drasalio.university.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView
import com.drasalio.university.android.view.MainDrawerActivity
import com.drasalio.university.android.view.SplashContentActivity
import com.drasalio.university.android.view.home.HomeFragment
import com.drasalio.university.android.view.sidebar.SideMenuFragment
import com.drasalio.university.android.viewmodel.SplashVM
import com.sellalin.exam.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The README's start command: launches the app and saves target/screenshot.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchTest {

    @Test
    fun splashShowsLoadingImageThenHandsOverToHomeAndDrawer() {
        TestApp.startContentServer()
        val splash = Robolectric.buildActivity(SplashContentActivity::class.java).setup().get()
        val image = splash.findViewById<ImageView>(R.id.finalrevise_bg_image)
        TestApp.waitFor("the loading image") { image.drawable != null }
        // 100 ms before the delay ends the splash is still running; the remaining 100 ms triggers
        // the hand-off, which pins the delay inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashVM.DELAY_TIME - 100))
        assertFalse(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainDrawerActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // TestApp.launch builds its own splash and main activity rather than reusing the intent
        // checked above.
        val main = TestApp.launch()
        assertTrue(TestApp.top(main) is HomeFragment)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.drawer_container) is SideMenuFragment)
        assertNotNull(main.findViewById(R.id.lay_anthe))

        val decor = main.window.decorView
        // The bitmap takes the decor view's laid-out size, which the screen qualifiers set.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The relative path resolves against the working directory; the stream cannot be opened if
        // the target folder does not exist.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
