/*
 * Shows the files saved under one folder name and opens one on tap. When the view is created, it
 * moves every file from that folder in the public Downloads directory into a folder of the same
 * name under the app cache, copying each file and then deleting the original. It then lists
 * whatever the cache folder holds. The adapter receives the same array stored in data, so a click
 * position indexes both alike. A tap also raises a stored hit count and opens
 * DownloadedFileFragment with the file's name and path.
 */
package com.drasalio.university.android.view.downloadedfiles

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.interfaces.OnViewClickListener
import com.drasalio.university.android.utils.SharedPrefManager
import com.drasalio.university.android.view.webview.DownloadedFileFragment
import com.sellalin.exam.android.R
import com.sellalin.exam.android.databinding.FragmentMaterialListBinding

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class DownloadedFragment : BaseFragment(), OnViewClickListener {

    companion object {
        fun newInstance() = DownloadedFragment()
    }

    private lateinit var binding: FragmentMaterialListBinding
    private lateinit var data: Array<File>
    private var folderName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isShowHamburgerMenu = true
        // The caller must put a "folderName" string in the arguments; without one, the !!
        // assertion throws here, before any view exists.
        folderName = arguments?.getString("folderName")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_material_list, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolBarTitle = binding.toolBar.findViewById<AppCompatTextView>(R.id.toolBarTitle)
        toolBarTitle.text = folderName
        binding.detailPaperList.setHasFixedSize(true)
        val layoutManager = mainActivity?.let { LinearLayoutManager(it) }
        binding.detailPaperList.layoutManager = layoutManager
        // The adapter starts empty, so the list has an adapter even when the cache folder turns
        // out not to exist.
        binding.detailPaperList.adapter = DownloadedAdapter(emptyArray(), this)
        binding.finalreviseImage.visibility = View.GONE
        val path = mainActivity?.cacheDir?.absolutePath
        val cacheFolder = File("$path/$folderName")
        val savedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/$folderName"
        val downloadsFolder = File(savedPath)
        // Move any files from the public Downloads folder into the cache folder
        var listFiles : Array<out File>? = null
        if (downloadsFolder.exists()){
            listFiles = downloadsFolder.listFiles()
        }
        if (listFiles != null){
            for (fileEntry in listFiles) {
                // mkdirs is repeated for each file but does nothing once the folder exists; it
                // runs only when there is a file to move, so an empty Downloads folder creates no
                // cache folder.
                cacheFolder.mkdirs()
                // The copy keeps the file name, and FileOutputStream truncates any cache file of
                // that name, so a newer download replaces the older copy.
                val dst = File(cacheFolder.absolutePath + "/" + fileEntry.name)
                copyFile(fileEntry, dst)
            }
        }
        // An existing but empty cache folder still takes this branch, so the screen shows a list
        // with zero rows rather than the no-result view.
        if (cacheFolder.exists()) {
            data = cacheFolder.listFiles()
            binding.noResult.visibility = View.GONE
            binding.detailPaperList.visibility = View.VISIBLE
            (binding.detailPaperList.adapter as DownloadedAdapter).setList(this.data)
        } else {
            binding.noResult.visibility = View.VISIBLE
            binding.detailPaperList.visibility = View.GONE
        }
        view.findViewById<View>(R.id.whatsapp_share).visibility = View.GONE
        view.findViewById<View>(R.id.share_options).visibility = View.GONE
    }

    // Copies src to dst, then deletes src (only when the copy is complete)
    @Throws(IOException::class)
    fun copyFile(src: File, dst: File) {
        // transferTo asks for the source's full size from offset 0 in one call; use closes both
        // channels, inner one first, even if the copy throws.
        FileInputStream(src).channel.use { inChannel ->
            FileOutputStream(dst).channel.use { outChannel -> inChannel.transferTo(0, inChannel.size(), outChannel) }
        }
        deleteFile(src)
    }

    @Throws(IOException::class)
    private fun deleteFile(file: File) {
        // Tries three deletions in turn, each only while the file still exists: the plain path,
        // the canonical path, then Context.deleteFile, which is given only the name and works
        // within the app's private files directory.
        file.delete()
        if (file.exists()) {
            file.canonicalFile.delete()
            if (file.exists()) {
                requireContext().deleteFile(file.name)
            }
        }
    }

    override fun onClick(view: View, position: Int) {
        var totalHits = SharedPrefManager.getInstance()!!.getInteger("totalHits")
        // The check runs before the count is raised, so every even total except zero triggers it:
        // a stored 4 shows it and saves 5, and the next tap reads 5 and skips it.
        if (totalHits != 0 && totalHits % 2 == 0) {
            showInterstitial()
        }
        val bundle = Bundle()
        val item = data[position]
        val fragment = DownloadedFileFragment.newInstance()
        bundle.putString("paperName", item.name)
        // The path given is the cache copy, since the Downloads originals were deleted when they
        // were moved.
        bundle.putString("paperUrl", item.absolutePath)
        fragment.arguments = bundle
        replaceToBackStack(mainActivity?.supportFragmentManager!!, R.id.container, fragment, false)
        totalHits++
        SharedPrefManager.getInstance()!!.putPreference("totalHits", totalHits)
    }

    override fun shareExam(shareBody: String) {
        // The app name serves as both subject and chooser title, and the user picks any app that
        // handles plain-text ACTION_SEND.
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            resources.getString(R.string.app_name)
        )
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        startActivity(
            Intent.createChooser(
                sharingIntent,
                resources.getString(R.string.app_name)
            )
        )
    }

    private fun shareonWhatsApp(shareBody: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        // setPackage limits the intent to one app; if that app is not installed, startActivity
        // throws ActivityNotFoundException and the general chooser from shareExam is used instead.
        sharingIntent.setPackage("com.whatsapp")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        try {
            mainActivity!!.startActivity(sharingIntent)
        } catch (ex: ActivityNotFoundException) {
            shareExam(shareBody)
        }
    }

    override fun getToolbarMenu(): Int {
        return 0
    }
}
