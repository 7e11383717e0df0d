/*
 * Checks that Home's tiles load lists from the content server into MaterialFragment or
 * SubCatFragment screens. Loading finishes on other threads, so loaded polls until the list is
 * visible and non-empty before any rows are read. titles reads whichever title view a row's layout
 * has. The tests cover a successful list, a failed call, leaving before the reply arrives, and
 * nested sub-category grids that survive a detach and re-attach.
 */
package com.drasalio.university.android

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasalio.university.android.view.material.MaterialFragment
import com.drasalio.university.android.view.subcat.SubCatFragment
import com.sellalin.exam.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Home's tiles open the server's paper lists and sub-category grids. */
@RunWith(RobolectricTestRunner::class)
class PaperListsTest {

    private val main = TestApp.launch()

    private fun screen() = TestApp.top(main)!!.requireView()

    /**
     * Material rows and sub-category rows use different title ids; the elvis falls back to the
     * sub-category title when a row has no material title.
     */
    private fun titles(list: RecyclerView): List<String> = TestApp.rows(list).map { row ->
        (row.findViewById<TextView>(R.id.material_title) ?: row.findViewById(R.id.subcat_title)).text.toString()
    }

    private fun loaded(listId: Int): RecyclerView {
        val list = screen().findViewById<RecyclerView>(listId)
        // Waits until the list is both visible and non-empty, so the rows read next come from the
        // server reply.
        TestApp.waitFor("the list") { list.visibility == View.VISIBLE && list.adapter!!.itemCount > 0 }
        return list
    }

    private fun tapRow(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        TestApp.idle()
    }

    @Test
    fun examTileShowsTheServersPapersUnderItsTitle() {
        TestApp.tap(main, R.id.lay_anthe)
        assertTrue(TestApp.top(main) is MaterialFragment)
        val list = loaded(R.id.detail_paper_list)
        // Compared as a list, so the order of the rows is checked as well.
        assertEquals(listOf("ANTHE 2019 Class 8", "ANTHE 2018 Class 8", "ANTHE 2017 Class 9 (preview)"), titles(list))
        assertEquals("ANTHE Previous papers", screen().findViewById<TextView>(R.id.toolBarTitle).text.toString())
        assertEquals(View.GONE, screen().findViewById<View>(R.id.finalrevise_image).visibility)
        assertEquals(View.VISIBLE, screen().findViewById<View>(R.id.share_lay).visibility)
    }

    @Test
    fun failedCallHidesTheLoaderAndToasts() {
        TestApp.tap(main, R.id.lay_RMO)
        val loader = screen().findViewById<View>(R.id.finalrevise_image)
        TestApp.waitFor("the error") { loader.visibility == View.GONE }
        // The call behind this tile fails against the test server: the loader is hidden, an Error
        // toast is shown, and the list stays gone.
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen().findViewById<View>(R.id.detail_paper_list).visibility)
    }

    @Test
    fun leavingBeforeTheListArrivesDropsItsCall() {
        // Clicked without TestApp.tap, which would idle the looper and could let the reply arrive
        // before the test goes back.
        screen().findViewById<View>(R.id.lay_RMO).performClick()
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(TestApp.top(main) is MaterialFragment)
        main.onBackPressed()
        // About one second of polling, 100 times 10 ms, gives the dropped call time to return;
        // having no toast shows that its result was ignored.
        repeat(100) {
            TestApp.idle()
            Thread.sleep(10)
        }
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun subCategoriesNestAndACommaTypeFillsOneGridFromBothLists() {
        TestApp.tap(main, R.id.lay_books)
        val books = TestApp.top(main)!!
        assertTrue(books is SubCatFragment)
        loaded(R.id.subcat_list)
        // Detaching and re-attaching destroys and recreates the fragment's view, checking that the
        // grid reloads into the new view.
        main.supportFragmentManager.beginTransaction().detach(books).commitNow()
        main.supportFragmentManager.beginTransaction().attach(books).commitNow()
        tapRow(loaded(R.id.subcat_list).also { assertEquals(listOf("Class 10 Books and Solutions"), titles(it)) }, 0)

        assertTrue(TestApp.top(main) is SubCatFragment)
        val grid = loaded(R.id.subcat_list)
        // The grid fills from two lists that can arrive separately, so the test waits for both
        // entries and compares titles as a set, without order.
        TestApp.waitFor("both lists") { grid.adapter!!.itemCount == 2 }
        assertEquals(setOf("Maths Class 10", "Maths Solutions Class 10"), titles(grid).toSet())
        tapRow(grid, titles(grid).indexOf("Maths Class 10"))

        assertTrue(TestApp.top(main) is MaterialFragment)
        assertEquals(listOf("Chapter 1 Real Numbers"), titles(loaded(R.id.detail_paper_list)))
        assertEquals("Maths Class 10", screen().findViewById<TextView>(R.id.toolBarTitle).text.toString())
    }
}
