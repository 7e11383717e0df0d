/*
 * Shows one paper in a WebView and lets the user keep a copy of it in the app's cache directory.
 * onCreate reads the paper's name, URL and folder from the arguments and checks whether the paper
 * is already recorded as downloaded. onViewCreated loads the page, derives a download URL and
 * wires the toolbar button, whose click either starts a download through Downloader or removes the
 * saved copy. Downloader reports back through fileDownloaded or cancelFileDownloaded. Download
 * state is kept in SharedPrefManager as a per-paper key plus a comma-separated "downloads" list,
 * and downloadId mirrors it in memory.
 */
package com.drasalio.university.android.view.webview

import android.Manifest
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
import android.webkit.DownloadListener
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
import com.sellalin.exam.android.databinding.FragmentPaperBinding

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import net.frederico.showtipsview.ShowTipsBuilder

/**
 * Acts as the Downloader's listener, so the download callbacks below arrive on this fragment.
 */
class PaperFragment : BaseFragment(),Downloader.Listener {
    private lateinit var binding: FragmentPaperBinding

    private var paperName: String? = null
    private var paperUrl: String? = null
    private var titlePaper: TextView? = null
    private var webViewPaper: WebView? = null
    private var folderName: String? = null
    /**
     * Non-empty means this paper is recorded as downloaded; it then decides whether a toolbar
     * click downloads or deletes.
     */
    private var downloadId: String? = null
    /**
     * Set only when paperUrl contains "/view"; otherwise it stays null.
     */
    private var downloadUrl: String? = null
    private var downloader: Downloader? = null
    /**
     * Only this request code is handled in onRequestPermissionsResult; a result for
     * REQUEST_EXTERNAL_STORAGE matches no branch there.
     */
    private val READ_WRITE_REQUEST_CODE = 101

    private lateinit var nDialog: ProgressDialog

    private val REQUEST_EXTERNAL_STORAGE = 1
    private val PERMISSIONS_STORAGE = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    companion object {
        fun newInstance(): PaperFragment {
            return PaperFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isShowHamburgerMenu = true

        paperName = arguments?.getString("paperName")
        paperUrl = arguments?.getString("paperUrl")
        folderName = arguments?.getString("folderName")

        // The per-paper key holds the paper's URL once it is downloaded, so a stored value marks
        // the paper as saved.
        downloadId = paperName?.let {
            SharedPrefManager.getInstance()?.getString(it)
        }

        // register this fragment as the download listener
        downloader = Downloader.newInstance(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_paper,
            container,
            false
        )
        return binding.root
    }

    override fun getToolbarMenu(): Int {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolBar.findViewById<AppCompatTextView>(R.id.toolBarTitle).text =
            paperName
        titlePaper = view.findViewById(R.id.txt_title_paper)
        webViewPaper = view.findViewById(R.id.webview_paper)



        titlePaper!!.text = paperName

        Glide.with(this).load(R.raw.loading_small).into(binding.finalreviseImage)

        webViewPaper!!.settings.javaScriptEnabled = true
        webViewPaper!!.webViewClient = AppWebViewClients()

        // An embed snippet is reduced to its src, e.g. <iframe src="P" width=...> becomes P"
        // width=... and is then cut at the first quote, giving P.
        if (paperUrl!!.contains("iframe")) {
            val url = paperUrl!!.replace("<iframe src=\"".toRegex(), "")
            webViewPaper!!.loadUrl(url.substring(0, url.indexOf("\"")))
        } else {
            webViewPaper!!.loadUrl(paperUrl!!)
        }
        // File downloads started from inside the page are handed to another app through an
        // ACTION_VIEW intent, not to Downloader.
        webViewPaper!!.setDownloadListener( DownloadListener { url,  userAgent, contentDisposition, mimetype, contentLength ->
            Toast.makeText(mainActivity,  R.string.wait_down, Toast.LENGTH_LONG).show()
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        })

        // The id is the text after "/d/", e.g. .../d/ABC/view?usp=drivesdk becomes
        // .../d/ABC?usp=drivesdk, then ABC?usp=drivesdk, then ABC. The index is taken from the
        // unmodified URL, which still lines up because "/view" comes after "/d/".
        if (paperUrl!!.contains("/view")) {
            val id = paperUrl!!.replace("/view", "")
                    .substring(paperUrl!!.indexOf("/d/") + "/d/".length)
                    .replace("?usp=drivesdk", "")
            downloadUrl = "https://drive.google.com/u/6/uc?id=$id&export=download"
            binding.toolBar.findViewById<ImageView>(R.id.download).visibility = View.VISIBLE
        } else {
            binding.toolBar.findViewById<ImageView>(R.id.download).visibility = View.GONE
        }

        // The downloaded icon tells the user that a click will delete the saved copy instead of
        // downloading it.
        if (TextUtils.isEmpty(downloadId)) {
            Glide.with(this).load(R.raw.download).into(binding.toolBar.findViewById(R.id.download))
        } else {
            Glide.with(this).load(R.drawable.downloaded).into(binding.toolBar.findViewById(R.id.download))
        }
        binding.toolBar.findViewById<ImageView>(R.id.download).setOnClickListener {


                // A download starts only when write permission is already granted. Otherwise
                // setupPermissions asks for it, and onRequestPermissionsResult starts the download
                // once it is granted.
                if(TextUtils.isEmpty(downloadId)){
                    if (setupPermissions()) {
                        if (downloader!!.isDownloading) {
                            Toast.makeText(context, "Downloading is in progress...", Toast.LENGTH_LONG).show()

                        } else {
                            download()
                        }
                    }
                }
                else{
                    deleteDownloadedFile()
                }


            // Counts clicks on the button. The stored count is read before it is incremented, so
            // the interstitial appears when it is 2, 4, 6 and so on, which is the third, fifth,
            // seventh click.
            val totalHits: Int = SharedPrefManager.getInstance()!!.getInteger("totalHits")
            if(totalHits != 0 && totalHits % 2 == 0){
                showInterstitial()
            }
            SharedPrefManager.getInstance()!!.putPreference("totalHits", totalHits + 1)
        }

        // Built here, so download() and the callbacks that dismiss it depend on onViewCreated
        // having run first.
        nDialog = ProgressDialog(context)
        nDialog.setMessage("Downloading $paperName inside $folderName ...")
        nDialog.setTitle(folderName)
        nDialog.isIndeterminate = false
        nDialog.setCancelable(false)

        verifyStoragePermissions(mainActivity)

        // URLs containing either substring get no download button and no walkthrough tip.
        if (!paperUrl!!.contains("open") && !paperUrl!!.contains("olders") ) {

            val coachMark = SharedPrefManager.getInstance()?.getInteger("walk1")
            // The tip is shown while the stored count is below 3, and the count is raised by one
            // each time, so it stops after a few views.
            if (coachMark != null && coachMark < 3 ) {
                val tip = ShowTipsBuilder(activity)
                        .setTarget(requireView().findViewById(R.id.download))
                        .setTitle(getString(R.string.walkthrough_down_button))
                        .setDescription(getString(R.string.walkthrough_down_des))
                        .setDelay(100)
                        .setBackgroundAlpha(128)
                        .setButtonText(getString(R.string.got_it))
                        .setCloseButtonColor(resources.getColor(R.color.colorPrimaryDark))
                        .setCloseButtonTextColor(Color.WHITE)
                        .build()

                tip.show(activity)
                SharedPrefManager.getInstance()?.putPreference("walk1", coachMark+1)
            }
        }
        else{
            binding.toolBar.findViewById<ImageView>(R.id.download).visibility = View.GONE
        }

        if (TextUtils.isEmpty(downloadId)) {
            Glide.with(this).load(R.raw.download).into(binding.toolBar.findViewById(R.id.download))
        } else {
            Glide.with(this).load(R.drawable.downloaded).into(binding.toolBar.findViewById(R.id.download))


        }
    }

    /**
     * The dialog is shown even when downloader is null. It is closed by copyFile's finally block
     * or by cancelFileDownloaded.
     */
    private fun download() {
        if (downloader != null) {
            downloader!!.download(downloadUrl, paperName, folderName)
        }

        nDialog.show()
    }

    @Throws(IOException::class)
    fun copyFile(src: File, dst: File) {
        // The finally block always dismisses the progress dialog. The source is deleted and
        // success reported only when transferTo has copied it.
        try {
            // Both channels are closed by use, even if transferTo throws.
            FileInputStream(src).channel.use { inChannel ->
                FileOutputStream(dst).channel.use { outChannel -> inChannel.transferTo(0, inChannel.size(), outChannel) }
            }
            // The source is removed only after a complete copy, so the saved copy lives in the
            // cache file alone.
            deleteFile(src)
            val message = "Download completed. Please check $folderName inside Downloaded material section."
            showAlertDialog(message, paperName!!)
        } finally {
            nDialog.dismiss()
        }
    }

    private fun deleteFile(file: File){
        // fall back to the canonical path, then to the app's private files, if the plain delete fails
        file.delete()
        // Each fallback runs only if the file is still present after the previous attempt.
        if (file.exists()) {
            file.canonicalFile.delete()
            if (file.exists()) {
                requireContext().deleteFile(file.name)
            }
        }
    }

    /**
     * Returns false and fires a permission request when WRITE_EXTERNAL_STORAGE is missing, so the
     * caller must not download in that case.
     */
    private fun setupPermissions():Boolean{
        val permission = mainActivity?.let {
            ContextCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        return if(permission != PackageManager.PERMISSION_GRANTED){
            Log.i(Logger.TAG, "Permission to save denied" )
            makeRequest()
            false
        }
        else true
    }

    private fun makeRequest(){
        mainActivity?.let {
            ActivityCompat.requestPermissions(
                it,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE),
                READ_WRITE_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode){
            READ_WRITE_REQUEST_CODE ->{
                // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because
                // makeRequest lists it first.
                if(grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Log.i(Logger.TAG, "Permission has been denied by user")
                }
                else {
                    download()
                }
            }
        }
    }

    /**
     * Stops any running download while the views it updates are torn down.
     */
    override fun onDestroyView() {
        downloader?.cancel()
        super.onDestroyView()
    }

    /**
     * Detaches the listener only when the fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        downloader?.unregister()
    }

    inner class AppWebViewClients : WebViewClient() {

        /**
         * Every link is loaded inside the same WebView rather than in another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The page is revealed and the loading animation hidden one second after loading
            // finishes.
            Handler().postDelayed({
                binding.webviewPaper.visibility = View.VISIBLE
                binding.finalreviseImage.visibility = View.GONE
            }, 1000)

        }
    }

    /**
     * Runs when Downloader finishes and passes on the downloaded file and context.
     */
    override fun fileDownloaded(src: File?, mimeType: String?, contxt: Context?) {
        downloadCompleted(src, contxt)
    }

    /**
     * A cancelled download only closes the progress dialog; no records change.
     */
    override fun cancelFileDownloaded() {
        nDialog.dismiss()
    }

    /**
     * Records the paper and then moves the file into the cache. Records are written only on the
     * first completion; with downloadId already set, the list is just trimmed and rewritten.
     */
    private fun downloadCompleted(src: File?, contxt: Context?) {
        var downloadRecordsStr =
                SharedPrefManager.getInstance()!!.getString("downloads")

        if (TextUtils.isEmpty(downloadId)) {
            Glide.with(this).load(R.drawable.downloaded).into(binding.toolBar.findViewById(R.id.download))
            // Appends the name, e.g. an empty list becomes "A" and "A" becomes "A,B".
            downloadRecordsStr = if (TextUtils.isEmpty(downloadRecordsStr)) {
                paperName
            } else {
                "$downloadRecordsStr,$paperName"
            }

            paperName?.let {
                SharedPrefManager.getInstance()?.putPreference(it, paperUrl)
            }
            downloadId = paperName
        }


        // Removes one stray comma at either end, e.g. ",A" becomes "A". Only one end is trimmed
        // per call because of the else-if.
        if (downloadRecordsStr!!.startsWith(",")) {
            downloadRecordsStr = downloadRecordsStr.replaceFirst(",".toRegex(), "")
        } else if (downloadRecordsStr.endsWith(",")) {
            downloadRecordsStr = downloadRecordsStr.substring(0, downloadRecordsStr.length - 1)
        }

        SharedPrefManager.getInstance()!!.putPreference("downloads", downloadRecordsStr)

        // Without a file the records are still updated but nothing is copied.
        if (src != null) {
            copyFile(src, getCacheFile(contxt))
        }
    }

    /**
     * Undoes downloadCompleted by dropping the paper from the list, removing its per-paper key,
     * clearing downloadId and deleting the cache copy. For example, "A,B,C" with paper B becomes
     * "A,C".
     */
    private fun deleteDownloadedFile() {

        val downloadRecordsStr =
            SharedPrefManager.getInstance()!!.getString("downloads")!!

        Glide.with(this).load(R.raw.download).into(binding.toolBar.findViewById(R.id.download))


        // With a comma present, only the entry equal to the name is dropped, whether it is the
        // middle, last or first one.
        val newDownloaded = if(downloadRecordsStr.contains(",")) {
            downloadRecordsStr.split(",").filter { it != paperName }.joinToString(",")
        } else {
            // A single entry is removed, leaving an empty string, when it equals paperName.
            // newDownloaded is null when paperName is null, and the !! below would then throw.
            paperName?.let { if (downloadRecordsStr == it) "" else downloadRecordsStr }
        }

        // Removing this key is what makes onCreate treat the paper as not downloaded on the next
        // visit.
        SharedPrefManager.getInstance()!!.sharedPreferenceEditor!!.remove(paperName).commit()

        downloadId = null
        Toast.makeText(mainActivity, R.string.downloaded, Toast.LENGTH_LONG).show()

        var newDownloadRecordsStr = newDownloaded!!

        // The same single-end trim as in downloadCompleted, applied to the filtered list.
        if (newDownloadRecordsStr.startsWith(",")) {
            newDownloadRecordsStr = newDownloadRecordsStr.replaceFirst(",".toRegex(), "")
        } else if (newDownloadRecordsStr.endsWith(",")) {
            newDownloadRecordsStr = newDownloadRecordsStr.substring(0, newDownloadRecordsStr.length - 1)
        }

        SharedPrefManager.getInstance()!!.putPreference("downloads", newDownloadRecordsStr)
        // The path is rebuilt from folderName and paperName, so it matches the one copyFile wrote
        // to.
        deleteFile(getCacheFile(context))
    }

    /**
     * Builds cacheDir/folderName/paperName, creating the folder if needed. Papers with the same
     * name in different folders therefore get separate files.
     */
    private fun getCacheFile(contxt: Context?): File {
        val cacheDir = contxt?.cacheDir?.absolutePath
        val directory = File("$cacheDir/$folderName")
        directory.mkdirs()

        return File(directory.absolutePath + "/" + paperName)
    }

    /**
     * Runs on every view creation and asks for both storage permissions under
     * REQUEST_EXTERNAL_STORAGE whenever write access is not granted.
     */
    fun verifyStoragePermissions(activity: Activity?) {
        // Check if we have write permission
        val permission = activity?.let {
            ActivityCompat.checkSelfPermission(
                    it, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        };

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            if (activity != null) {
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                )
            }
        }
    }
}
