/*
 * Drives the downloaded-material flow through the running app under Robolectric. Each test seeds
 * files on disk, goes from Home into a folder card through openFolder, then checks the rows, the
 * toolbar title and the file view on whichever fragment is on top of the container. Files are
 * seeded either under the app's cache directory or under public Downloads, and the second test
 * shows that opening a folder moves public files into the cache copy.
 */
package com.drasalio.university.android

import android.os.Environment
import android.view.View
import android.widget.TextView
import com.drasalio.university.android.view.downloaded.DownloadStaticFragment
import com.drasalio.university.android.view.downloadedfiles.DownloadedFragment
import com.drasalio.university.android.view.webview.DownloadedFileFragment
import com.sellalin.exam.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Home's "Downloaded material" tile, the folder cards, the saved files and the file view. */
@RunWith(RobolectricTestRunner::class)
class DownloadedMaterialTest {

    /**
     * JUnit builds a new instance for each test, so every test starts from a freshly launched app.
     */
    private val main = TestApp.launch()
    private val publicDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    private fun screen() = TestApp.top(main)!!.requireView()

    private fun rows(): List<View> = TestApp.rows(screen().findViewById(R.id.detail_paper_list))

    /**
     * Each hop is asserted so that a failure names the screen that did not open: the Home tile
     * must show the folder cards, and the card must show the file list.
     */
    private fun openFolder(card: Int) {
        TestApp.tap(main, R.id.downloaded_material)
        assertTrue(TestApp.top(main) is DownloadStaticFragment)
        TestApp.tap(main, card)
        assertTrue(TestApp.top(main) is DownloadedFragment)
    }

    @Test
    fun savedFileOpensFromItsFolderCardInTheFileView() {
        File(main.cacheDir, "Books").mkdirs()
        File(main.cacheDir, "Books/Maths Class 10").writeText("%PDF-1.4 maths")
        openFolder(R.id.free_books_card)
        assertEquals("Books", screen().findViewById<TextView>(R.id.toolBarTitle).text.toString())
        // single() fails unless exactly one row is listed, so any stray file in the folder breaks
        // this test.
        val row = rows().single()
        assertEquals("Maths Class 10", (row as TextView).text.toString())

        row.performClick()
        TestApp.idle()
        assertTrue(TestApp.top(main) is DownloadedFileFragment)
        assertEquals("Maths Class 10", screen().findViewById<TextView>(R.id.toolBarTitle).text.toString())
        // 14 bytes is the length of the seeded text: "%PDF-1.4" is 8 characters, plus a space and
        // "maths" makes 8 + 1 + 5. The view therefore shows the file's name and then its size.
        assertEquals("Maths Class 10\n14 bytes", screen().findViewById<TextView>(R.id.pdfView).text.toString())
    }

    @Test
    fun filesInPublicDownloadsMoveIntoTheFolder() {
        File(publicDownloads, "Notes").mkdirs()
        File(publicDownloads, "Notes/Physics Notes").writeText("%PDF-1.4 physics")
        openFolder(R.id.free_notes_card)
        assertEquals(listOf("Physics Notes"), rows().map { (it as TextView).text.toString() })
        // The file must be gone from public Downloads and be present with the same content in the
        // cache folder, so it was moved rather than copied.
        assertFalse(File(publicDownloads, "Notes/Physics Notes").exists())
        assertEquals("%PDF-1.4 physics", File(main.cacheDir, "Notes/Physics Notes").readText())
    }

    @Test
    fun folderWithNothingSavedShowsNoResult() {
        openFolder(R.id.free_syllabus_card)
        assertEquals("Syllabus", screen().findViewById<TextView>(R.id.toolBarTitle).text.toString())
        // With no seeded files, the empty-state view takes the place of the list.
        assertEquals(View.VISIBLE, screen().findViewById<View>(R.id.no_result).visibility)
        assertEquals(View.GONE, screen().findViewById<View>(R.id.detail_paper_list).visibility)
    }
}
