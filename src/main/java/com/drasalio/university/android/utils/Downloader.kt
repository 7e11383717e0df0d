/*
 * Callers create one with newInstance, start a transfer with download, and may later cancel or
 * unregister. worker holds the running thread from the download call until the result is posted
 * back, and isDownloading reports exactly that. A transfer counts as done only with HTTP 200, a
 * complete copy and no interrupt; any other ending deletes the target file and reports
 * cancelFileDownloaded.
 */
package com.drasalio.university.android.utils

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.drasalio.university.android.CommonApplication
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads one file at a time into the public Downloads/<folder>/<name>, on a background thread,
 * and tells its listener on the main thread.
 */
class Downloader private constructor(private var listener: Listener?) {

    interface Listener {
        /**
         * Runs on the main thread with the saved file, the server's content type (which may be
         * null) and the application.
         */
        fun fileDownloaded(src: File?, mimeType: String?, contxt: Context?)
        fun cancelFileDownloaded()
    }

    companion object {
        fun newInstance(listener: Listener) = Downloader(listener)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var worker: Thread? = null

    val isDownloading: Boolean
        get() = worker != null

    fun download(url: String?, name: String?, folder: String?) {
        // A null folder saves straight into Downloads, and a null name becomes download.
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folder ?: "")
        val target = File(dir, name ?: "download")
        val thread = Thread {
            var mimeType: String? = null
            val done = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) throw java.io.IOException("HTTP ${connection.responseCode}")
                    mimeType = connection.contentType
                    dir.mkdirs()
                    connection.inputStream.use { input -> target.outputStream().use { input.copyTo(it) } }
                } finally {
                    connection.disconnect()
                }
                // The interrupt flag is checked only after the copy, so a cancel that arrives late
                // still ends as a failure.
                !Thread.currentThread().isInterrupted
            } catch (e: Exception) {
                Logger.e("Download of $url failed", e)
                false
            }
            if (!done) target.delete()
            mainHandler.post {
                worker = null
                // The listener is read when the post runs, so calling unregister before then drops
                // the callback.
                val current = listener
                if (done) current?.fileDownloaded(target, mimeType, CommonApplication.getApplication())
                else current?.cancelFileDownloaded()
            }
        }
        worker = thread
        thread.start()
    }

    /** Stops a running download; the listener then hears cancelFileDownloaded. */
    fun cancel() {
        worker?.interrupt()
    }

    /** No more callbacks reach the listener. */
    fun unregister() {
        listener = null
    }
}
