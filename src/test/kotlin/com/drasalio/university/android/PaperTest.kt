/*
 * Follows a paper from the list into its viewer and through download, delete and the download tip.
 * openPaper taps a Home tile, waits for the server list, clicks the row and returns the new
 * screen's root view. In these tests a direct PDF link opens PaperAWSFragment through an embedded
 * viewer URL, while the preview and drive-style links open PaperFragment with the raw URL. A
 * download is recorded in preferences in two places: a comma-joined "downloads" list, and an entry
 * keyed by the paper name that holds its source URL. Deleting must clear both.
 */
package com.drasalio.university.android

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.drasalio.university.android.utils.SharedPrefManager
import com.drasalio.university.android.view.webview.PaperAWSFragment
import com.drasalio.university.android.view.webview.PaperFragment
import com.sellalin.exam.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** A paper opens in its screen, downloads, deletes, and shows the walkthrough tip. */
@RunWith(RobolectricTestRunner::class)
class PaperTest {

    private val main = TestApp.launch()
    private val prefs = SharedPrefManager.getInstance()!!

    private fun screen() = TestApp.top(main)!!.requireView()

    /**
     * row is a zero-based position; the wait needs more than row items so that this position
     * exists.
     */
    private fun openPaper(tile: Int, row: Int): View {
        TestApp.tap(main, tile)
        val list = screen().findViewById<RecyclerView>(R.id.detail_paper_list)
        TestApp.waitFor("the papers") { list.adapter!!.itemCount > row }
        TestApp.rows(list)[row].performClick()
        TestApp.idle()
        return screen()
    }

    /**
     * Collects the views whose text contains the string and keeps only those on screen, so a
     * hidden tip does not count.
     */
    private fun shown(view: View, text: String): List<View> =
        ArrayList<View>().also { view.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.filter { it.isShown }

    @Test
    fun linksOpenTheirPaperScreens() {
        val aws = openPaper(R.id.lay_anthe, 0)
        assertTrue(TestApp.top(main) is PaperAWSFragment)
        assertEquals("ANTHE 2019 Class 8", aws.findViewById<TextView>(R.id.txt_title_paper).text.toString())
        assertEquals("ANTHE 2019 Class 8", aws.findViewById<TextView>(R.id.toolBarTitle).text.toString())
        val web = aws.findViewById<WebView>(R.id.webview_paper)
        // The PDF URL is percent-encoded into the url parameter of the embedded viewer.
        assertEquals("https://docs.google.com/gview?embedded=true&url=http%3A%2F%2F127.0.0.1%3A8089%2Ffiles%2Fanthe-2019-class-8.pdf", shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, aws.findViewById<View>(R.id.download).visibility)
        // The WebView shadow never loads pages, so page-finished is called by hand. One second
        // later the web view is shown and the loader hidden.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals(View.GONE, aws.findViewById<View>(R.id.finalrevise_image).visibility)

        main.onBackPressed()
        TestApp.idle()
        // Position 2 is the preview entry, which opens the plain paper screen without a download
        // button.
        val iframe = screen().findViewById<RecyclerView>(R.id.detail_paper_list).findViewHolderForAdapterPosition(2)!!.itemView
        iframe.performClick()
        TestApp.idle()
        assertTrue(TestApp.top(main) is PaperFragment)
        assertEquals("http://127.0.0.1:8089/files/preview/anthe-2017-class-9.pdf", shadowOf(screen().findViewById<WebView>(R.id.webview_paper)).lastLoadedUrl)
        assertEquals(View.GONE, screen().findViewById<View>(R.id.download).visibility)
    }

    @Test
    fun driveViewLinkGetsTheDownloadButton() {
        val paper = openPaper(R.id.lay_ntse, 1)
        assertTrue(TestApp.top(main) is PaperFragment)
        assertEquals("http://127.0.0.1:8089/files/d/ntse-stage-2-2019/view?usp=drivesdk", shadowOf(paper.findViewById<WebView>(R.id.webview_paper)).lastLoadedUrl)
        assertEquals(View.VISIBLE, paper.findViewById<View>(R.id.download).visibility)
    }

    @Test
    fun downloadResumesOnPermissionGrantThenASecondTapDeletes() {
        val paper = openPaper(R.id.lay_anthe, 0)
        val name = "ANTHE 2019 Class 8"
        val download = paper.findViewById<View>(R.id.download)
        download.performClick()
        // The first tap only asks for write permission; nothing downloads yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).lastRequestedPermission.requestedPermissions[0])

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The grant is recorded on the shadow first, then the result is delivered with request
        // code 101; after that, a tap starts the download.
        main.onRequestPermissionsResult(101, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        download.performClick()
        assertEquals("Downloading is in progress...", ShadowToast.getTextOfLatestToast())

        // The download finishes off the main thread; its completion dialog is the signal to check
        // the file.
        TestApp.waitFor("the download") { ShadowDialog.getLatestDialog() is AlertDialog }
        val saved = File(main.cacheDir, "Papers/$name")
        assertTrue(saved.readText().startsWith("%PDF"))
        // The file ends up under the cache folder, not in public Downloads.
        assertFalse(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Papers/$name").exists())
        // The name is stored in the downloads list and also maps to its source URL.
        assertEquals(name, prefs.getString("downloads"))
        assertEquals("http://127.0.0.1:8089/files/anthe-2019-class-8.pdf", prefs.getString(name))

        // A tap on an already saved paper deletes the file and resets both preference entries to
        // empty strings.
        download.performClick()
        TestApp.idle()
        assertFalse(saved.exists())
        assertEquals("", prefs.getString("downloads"))
        assertEquals("", prefs.getString(name))
        assertEquals(main.getString(R.string.downloaded), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deletingASavedPaperLeavesTheOtherRecordsWhole() {
        // Runs once for each screen type: the direct PDF and the drive link.
        listOf(Triple(R.id.lay_anthe, 0, "ANTHE 2019 Class 8"), Triple(R.id.lay_ntse, 1, "NTSE Stage 2 2019")).forEach { (tile, row, name) ->
            prefs.putPreference(name, "saved")
            // The list holds the exact name and also a longer name that begins with it. After
            // delete only the exact entry may go, leaving "Other,$name Solutions".
            prefs.putPreference("downloads", "Other,$name Solutions,$name")
            openPaper(tile, row).findViewById<View>(R.id.download).performClick()
            assertEquals("Other,$name Solutions", prefs.getString("downloads"))
            // Two backs, one leaving the paper and one leaving the list, return to Home for the
            // next tile.
            main.onBackPressed()
            main.onBackPressed()
            TestApp.idle()
        }
    }

    @Test
    fun walkthroughTipShowsOverTheDownloadButtonWhileCountedBelowThree() {
        // A count of 2 is below three, so the tip shows once and the count rises to 3; the next
        // paper opened then shows no tip.
        prefs.putPreference("walk1", 2)
        openPaper(R.id.lay_anthe, 0)
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        // 100 ms of looper time runs before the tip is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(1, shown(content, main.getString(R.string.walkthrough_down_des)).size)
        assertEquals(3, prefs.getInteger("walk1"))
        shown(content, main.getString(R.string.got_it)).single().performClick()
        assertTrue(shown(content, main.getString(R.string.walkthrough_down_des)).isEmpty())

        main.onBackPressed()
        TestApp.idle()
        screen().findViewById<RecyclerView>(R.id.detail_paper_list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(shown(content, main.getString(R.string.walkthrough_down_des)).isEmpty())
        assertEquals(3, prefs.getInteger("walk1"))
    }
}
