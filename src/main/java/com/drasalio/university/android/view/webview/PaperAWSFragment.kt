/*
 * Shows a paper inside a WebView through the Google Docs viewer and puts a toolbar button that
 * either downloads the paper or removes a copy that was downloaded before. onCreate reads the
 * paperName, paperUrl and folderName arguments. It also looks up downloadId, a preference stored
 * under the paper's name whose presence marks the paper as downloaded. A download runs
 * setupPermissions, then download(), then the Downloader, whose fileDownloaded callback leads to
 * downloadCompleted and then copyFile. That path records the name in the comma-separated
 * "downloads" preference and moves the file into cacheDir/folderName/paperName.
 * deleteDownloadedFile undoes those records and the file, and nDialog must exist, which happens in
 * onViewCreated, before any download path runs.
 */
package com.drasalio.university.android.view.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.drasalio.university.android.base.BaseFragment
import com.drasalio.university.android.utils.Downloader
import com.drasalio.university.android.utils.Logger
import com.drasalio.university.android.utils.SharedPrefManager
import com.sellalin.exam.android.R
import com.sellalin.exam.android.databinding.FragmentPaperAwsBinding

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import net.frederico.showtipsview.ShowTipsBuilder

/**
 * Acts as the Downloader's listener, so the Downloader reports results back through fileDownloaded
 * and cancelFileDownloaded.
 */
class PaperAWSFragment : BaseFragment(), Downloader.Listener {

    /**
     * Used by makeRequest, and only results carrying this code are handled in
     * onRequestPermissionsResult, where a grant starts the download.
     */
    private val READ_WRITE_REQUEST_CODE = 101

    /**
     * Used by verifyStoragePermissions at view creation; results with this code match no branch in
     * onRequestPermissionsResult, so they start nothing.
     */
    private val REQUEST_EXTERNAL_STORAGE = 1
    private val PERMISSIONS_STORAGE = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private var paperUrl: String? = null

    private var paperName: String? = null

    private var folderName: String? = null

    /**
     * Created in onViewCreated; download, copyFile and cancelFileDownloaded all use it, so they
     * rely on the view having been created first.
     */
    private lateinit var nDialog: ProgressDialog

    /**
     * Empty or null means the paper is not downloaded. It holds the stored URL read in onCreate,
     * becomes paperName after a download and becomes null after a delete.
     */
    private var downloadId: String? = null

    companion object {

        /**
         * The fragment comes back without arguments, so paperName, paperUrl and folderName stay
         * null unless arguments are set before onCreate runs.
         */
        fun newInstance(): PaperAWSFragment {
            return PaperAWSFragment()
        }

    }

    /**
     * Created in onCreate with this fragment as listener, cancelled in onDestroyView and
     * unregistered in onDestroy.
     */
    private var downloader: Downloader? = null

    private lateinit var binding: FragmentPaperAwsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isShowHamburgerMenu = true

        paperName = arguments?.getString("paperName")
        paperUrl = arguments?.getString("paperUrl")
        folderName = arguments?.getString("folderName")

        // A null paperName skips the lookup and leaves downloadId null, so the paper counts as not
        // downloaded.
        downloadId = paperName?.run { SharedPrefManager.getInstance()?.getString(this) }

        downloader = Downloader.newInstance(this)
    }

    private var titlePaper: TextView? = null
    private var webViewPaper: WebView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_paper_aws, container, false)
        return binding.root
    }

    /**
     * Builds the path from string templates, creating the folder if needed and ignoring whether
     * mkdirs succeeds. For example, with folderName "Math" and paperName "p1.pdf", it gives
     * <cacheDir>/Math/p1.pdf.
     */
    private fun getCacheFile(contxt: Context?): File {
        val dir = File("${contxt?.cacheDir?.absolutePath}/$folderName")
        dir.mkdirs()
        return File("${dir.absolutePath}/$paperName")
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        mAdView = view.findViewById(R.id.adView)

        super.onViewCreated(view, savedInstanceState)

        binding.toolBar.findViewById<AppCompatTextView>(R.id.toolBarTitle).text = paperName

        titlePaper = view.findViewById(R.id.txt_title_paper)
        webViewPaper = view.findViewById(R.id.webview_paper)

        titlePaper!!.text = paperName

        Glide.with(this).load(R.raw.loading_small).into(binding.finalreviseImage)

        webViewPaper!!.settings.javaScriptEnabled = true
        webViewPaper!!.webViewClient = AppWebViewClients()
        // The paper URL is embedded, encoded, in the Google Docs viewer URL rather than loaded
        // directly.
        webViewPaper!!.loadUrl("https://docs.google.com/gview?embedded=true&url=${Uri.encode(paperUrl)}")

        // Downloads started from inside the page go to an external app through ACTION_VIEW, not
        // through the Downloader.
        webViewPaper!!.setDownloadListener { url, _, _, _, _ ->
            Toast.makeText(mainActivity, R.string.wait_down, Toast.LENGTH_LONG)
                .show()
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }

        binding.toolBar.findViewById<ImageView>(R.id.download).visibility = View.VISIBLE
        // The icon reflects the stored state: the animated download icon when nothing is recorded,
        // the downloaded icon otherwise.
        if (TextUtils.isEmpty(downloadId)) {
            Glide.with(this).load(R.raw.download)
                .into(binding.toolBar.findViewById<ImageView>(R.id.download))
        } else {
            Glide.with(this).load(R.drawable.downloaded)
                .into(binding.toolBar.findViewById<ImageView>(R.id.download))
        }
        // The button toggles: it downloads when downloadId is empty and deletes otherwise. Without
        // permission it only requests it, and the download then starts from
        // onRequestPermissionsResult.
        binding.toolBar.findViewById<ImageView>(R.id.download).setOnClickListener {
            if (TextUtils.isEmpty(downloadId)) {
                if (setupPermissions()) {
                    if (downloader!!.isDownloading) {
                        Toast.makeText(context, "Downloading is in progress...", Toast.LENGTH_LONG).show()
                    } else {
                        download()
                    }
                }
            } else {
                deleteDownloadedFile()
            }
            // The counter is read before it is incremented and grows on every click whatever the
            // branch. Reads of 0, 1, 2, 3, 4 show the interstitial at 2 and 4, that is, on the
            // third and fifth clicks.
            val totalHits: Int = SharedPrefManager.getInstance()!!.getInteger("totalHits")
            if (totalHits != 0 && totalHits % 2 == 0) {
                showInterstitial()
            }
            SharedPrefManager.getInstance()!!.putPreference("totalHits", totalHits + 1)
        }

        // Only configured here; download() shows it, and copyFile or cancelFileDownloaded
        // dismisses it.
        nDialog = ProgressDialog(context)
        nDialog.setMessage("Downloading $paperName inside $folderName ...")
        nDialog.setTitle(folderName)
        nDialog.isIndeterminate = false
        nDialog.setCancelable(false)

        verifyStoragePermissions(mainActivity)

        // The tip shows while walk1 is below 3, and each showing adds one. Starting from 0, it
        // appears on three view creations.
        val walkThrough: Int? = SharedPrefManager.getInstance()?.getInteger("walk1")
        if (walkThrough != null && walkThrough < 3) {
            val tip = ShowTipsBuilder(activity)
                .setTarget(requireView().findViewById<View>(R.id.download))
                .setTitle(getString(R.string.walkthrough_down_button))
                .setDescription(getString(R.string.walkthrough_down_des))
                .setDelay(100)
                .setBackgroundAlpha(128)
                .setButtonText(getString(R.string.got_it))
                .setCloseButtonColor(resources.getColor(R.color.colorPrimaryDark))
                .setCloseButtonTextColor(Color.WHITE)
                .build()
            tip.show(activity)
            SharedPrefManager.getInstance()?.putPreference("walk1", walkThrough + 1)
        }
    }

    /**
     * Once started, the download ends either in fileDownloaded, which leads to downloadCompleted,
     * or in cancelFileDownloaded.
     */
    private fun download() {
        downloader?.download(paperUrl, paperName, folderName)
        nDialog.show()
    }

    /**
     * The finally block dismisses the dialog even when the copy, the delete or paperName!! throws,
     * and the exception still propagates to the caller.
     */
    fun copyFile(src: File, dst: File) {
        try {
            // The whole source is copied, from position 0 through its current size, into the
            // destination channel. The source is deleted, and the download reported, only once
            // the copy is complete.
            FileInputStream(src).channel.use { inChannel ->
                FileOutputStream(dst).channel.use { outChannel -> inChannel.transferTo(0, inChannel.size(), outChannel) }
            }
            deleteFile(src)
            showAlertDialog("Download completed. Please check $folderName inside Downloaded material section.", paperName!!)
        } finally {
            nDialog.dismiss()
        }
    }

    /**
     * Tries up to three deletions, each only if the file still exists: by its path, by its
     * canonical path, then by its name in the app's private files directory through
     * Context.deleteFile.
     */
    private fun deleteFile(file: File) {
        file.delete()
        if (file.exists()) {
            file.canonicalFile.delete()
            if (file.exists()) {
                requireContext().deleteFile(file.name)
            }
        }
    }

    /**
     * A null mainActivity leaves permission null, which counts as not granted. makeRequest then
     * does nothing either, so the method returns false with no prompt.
     */
    private fun setupPermissions(): Boolean {
        val permission: Int? = mainActivity?.let {
            ContextCompat.checkSelfPermission(
                it,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        val isPermissionGranted = permission == PackageManager.PERMISSION_GRANTED
        if (!isPermissionGranted) {
            Log.i(Logger.TAG, "Permission to save denied")
            makeRequest()
        }

        return isPermissionGranted
    }

    private fun makeRequest() {
        mainActivity?.let {
            ActivityCompat.requestPermissions(
                it,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                READ_WRITE_REQUEST_CODE
            )
        }
    }

    /**
     * Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because of the order the
     * permissions have in makeRequest.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            READ_WRITE_REQUEST_CODE -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Log.i(Logger.TAG, "Permission has been denied by user")
                } else {
                    download()
                }
            }
        }
    }

    override fun onDestroyView() {
        downloader?.cancel()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        downloader?.unregister()
    }

    /**
     * Records the download once per paper. If downloadId is already set, the list is only trimmed
     * and written back. For example, "A" plus paper B gives "A,B", and an empty list gives "B".
     */
    private fun downloadCompleted(src: File?, contxt: Context?) {

        var downloadRecordsStr: String? = SharedPrefManager.getInstance()!!.getString("downloads")

        if (TextUtils.isEmpty(downloadId)) {
            Glide.with(this).load(R.drawable.downloaded)
                .into(binding.toolBar.findViewById<ImageView>(R.id.download))
            if (TextUtils.isEmpty(downloadRecordsStr)) {
                downloadRecordsStr = paperName
            } else {
                downloadRecordsStr += ",$paperName"
            }
            // Storing the URL under the paper's name is what onCreate reads back as downloadId on
            // later visits.
            paperName?.let { SharedPrefManager.getInstance()?.putPreference(it, paperUrl) }
            downloadId = paperName
        }

        // The same single-side comma trim as in deleteDownloadedFile.
        if (downloadRecordsStr!!.startsWith(",")) {
            downloadRecordsStr = downloadRecordsStr.replaceFirst(",".toRegex(), "")
        } else if (downloadRecordsStr.endsWith(",")) {
            downloadRecordsStr =
                downloadRecordsStr.substring(0, downloadRecordsStr.length - 1)
        }
        SharedPrefManager.getInstance()!!.putPreference("downloads", downloadRecordsStr)

        // With a null src nothing is copied and copyFile is not reached.
        src?.run {
            copyFile(this, getCacheFile(contxt))
        }
    }

    /**
     * Reverses downloadCompleted: it resets the icon, drops the name from "downloads", removes the
     * per-paper key, clears downloadId and deletes the cached file.
     */
    private fun deleteDownloadedFile() {
        var downloadRecordsStr: String? =
            SharedPrefManager.getInstance()!!.getString("downloads")

        Glide.with(this).load(R.raw.download)
            .into(binding.toolBar.findViewById<ImageView>(R.id.download))

        // With several entries, only the entry equal to the name is dropped. For example, "A,B,C"
        // minus B gives "A,C", and "B,B2" minus B gives "B2".
        if (downloadRecordsStr!!.contains(",")) {
            downloadRecordsStr = downloadRecordsStr.split(",").filter { it != paperName }.joinToString(",")
        } else {
            val downloadedFiles: String = downloadRecordsStr
            // With a single entry equal to the name, the list becomes empty. A null paperName makes
            // the list null, and the check below then throws.
            downloadRecordsStr = paperName?.let { if (downloadedFiles == it) "" else downloadedFiles }
        }
        // commit writes synchronously. Removing the paperName key makes the next onCreate find
        // downloadId empty.
        SharedPrefManager.getInstance()!!
            .sharedPreferenceEditor!!
            .remove(paperName)
            .commit()

        downloadId = null

        Toast.makeText(mainActivity, R.string.downloaded, Toast.LENGTH_LONG)
            .show()

        // This trims one stray leading or trailing comma that the stored list may hold. For example,
        // ",A" becomes "A" and "A," becomes "A". Only one side is trimmed per pass.
        if (downloadRecordsStr!!.startsWith(",")) {
            downloadRecordsStr = downloadRecordsStr.replaceFirst(",".toRegex(), "")
        } else if (downloadRecordsStr.endsWith(",")) {
            downloadRecordsStr =
                downloadRecordsStr.substring(0, downloadRecordsStr.length - 1)
        }
        SharedPrefManager.getInstance()!!.putPreference("downloads", downloadRecordsStr)

        // getCacheFile recreates the folder as a side effect before the file inside it is deleted.
        getCacheFile(context).run {
            deleteFile(this)
        }
    }

    override fun fileDownloaded(src: File?, mimeType: String?, contxt: Context?) {
        downloadCompleted(src, contxt)
    }

    override fun cancelFileDownloaded() {
        nDialog.dismiss()
    }

    /**
     * Runs at every view creation and prompts for both storage permissions whenever write access
     * is missing. A null activity gives a null permission and no prompt.
     */
    fun verifyStoragePermissions(activity: Activity?) {
        // Check if we have write permission
        val permission: Int? = activity?.let {
            ActivityCompat.checkSelfPermission(
                it,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            activity?.let {
                ActivityCompat.requestPermissions(
                    it,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
                )
            }
        }
    }

    override fun getToolbarMenu(): Int {
        return 0
    }

    /**
     * Keeps every navigation inside the same WebView by loading it there and returning true.
     */
    inner class AppWebViewClients : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        /**
         * After each finished page, the loading image is swapped for the WebView 1000 ms later. A
         * page that finishes with an empty title is reloaded, which repeats for as long as the
         * title stays empty.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The no-argument Handler binds to the current thread's looper, which here is the main
            // thread, where WebViewClient callbacks run.
            Handler().postDelayed(Runnable {
                binding.webviewPaper.visibility = View.VISIBLE
                binding.finalreviseImage.visibility = View.GONE
            },1000)
            if (view.title == "") {
                view.reload()
            }
        }
    }
}
