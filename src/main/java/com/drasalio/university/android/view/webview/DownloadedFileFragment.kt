/*
 * Shows a PDF stored on the device. onCreate reads the paper name and file path from the fragment
 * arguments, and onCreateView inflates the data-bound layout. onViewCreated then puts the name in
 * the toolbar title and loads the file into the PDF viewer.
 */
package com.drasalio.university.android.view.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil

import com.drasalio.university.android.base.BaseFragment
import com.github.barteksc.pdfviewer.PDFView
import com.sellalin.exam.android.R
import com.sellalin.exam.android.databinding.FragmentPdfviewBinding

import java.io.File

class DownloadedFileFragment : BaseFragment() {
    private var paperName: String? = null
    private var paperUrl: String? = null

    companion object {
        fun newInstance(): DownloadedFileFragment {
            return DownloadedFileFragment()
        }
    }

    private lateinit var binding: FragmentPdfviewBinding

    private var titlePaper: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isShowHamburgerMenu = true
        paperName = arguments?.getString("paperName")
        paperUrl = arguments?.getString("paperUrl")

    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pdfview, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // mAdView is set before the base implementation runs, so it is already set during that
        // call.
        mAdView = view.findViewById(R.id.adView)
        super.onViewCreated(view, savedInstanceState)

        // If no "paperName" argument was passed, paperName is null.
        binding.toolBar.findViewById<AppCompatTextView>(R.id.toolBarTitle).text = paperName
        // paperUrl is used as a local file path, and if the "paperUrl" argument was missing, the
        // !! throws a NullPointerException.
        requireView().findViewById<PDFView>(R.id.pdfView).fromFile(File(paperUrl!!)).load()
    }



    override fun getToolbarMenu(): Int = 0


}
