/*
 * Shows five download-category cards and opens a DownloadedFragment for the tapped one. Once the
 * layout is inflated, every card uses this fragment as its click listener. onClick maps the card's
 * id to a folder name, stores it as the "folderName" argument and puts the new fragment into the
 * activity's container.
 */
package com.drasalio.university.android.view.downloaded

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.model.subcat.GroupedPageItemModel
import com.drasalio.university.android.view.downloadedfiles.DownloadedFragment
import com.sellalin.exam.android.R
import com.sellalin.exam.android.databinding.FragmentDownloadedStaticBinding
import java.util.ArrayList

class DownloadStaticFragment : BaseFragment(), OnViewClickListener {
    private lateinit var binding: FragmentDownloadedStaticBinding
    var result: ArrayList<GroupedPageItemModel> = ArrayList()

    companion object {
        fun newInstance(): DownloadStaticFragment {
            return DownloadStaticFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isShowHamburgerMenu = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_downloaded_static, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // mAdView is assigned before super.onViewCreated, so it is already set when the base
        // class's onViewCreated runs.
        mAdView = view.findViewById(R.id.adView)
        super.onViewCreated(view, savedInstanceState)
        binding.freeBooksCard.setOnClickListener(this)
        binding.freeNotesCard.setOnClickListener(this)
        binding.freePapersCard.setOnClickListener(this)
        binding.freeSyllabusCard.setOnClickListener(this)
        binding.freeAssignmentCard.setOnClickListener(this)
    }

    /**
     * The position is ignored. Any id other than the four matched, including a null view, falls
     * through to "Syllabus", and that is how the syllabus card is handled.
     */
    override fun onClick(v: View?, position: Int) {
        val bundle = Bundle()
        val fragment = DownloadedFragment.newInstance()
        if (v?.id == R.id.free_books_card) {
            bundle.putString("folderName", "Books")

        } else if (v?.id == R.id.free_notes_card) {
            bundle.putString("folderName", "Notes")

        } else if (v?.id == R.id.free_papers_card) {
            bundle.putString("folderName", "Papers")

        } else if (v?.id == R.id.free_assignment_card) {
            bundle.putString("folderName", "Assignment")

        } else {
            bundle.putString("folderName", "Syllabus")
        }
        fragment.arguments = bundle
        // The !! throws if mainActivity is null.
        replaceToBackStack(mainActivity!!.supportFragmentManager, R.id.container, fragment, false)
    }

    override fun getToolbarMenu(): Int {
        return 0
    }
}
