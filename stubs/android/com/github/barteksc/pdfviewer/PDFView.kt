// Stand-in for android-pdf-viewer's PDFView (a PDF renderer, not served here): a plain view that
// opens the given file and shows its name and size, or a message when it is missing.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import java.io.File

class PDFView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun fromFile(file: File) = Configurator(file)

    inner class Configurator(private val file: File) {
        fun load() {
            text = if (file.isFile) "${file.name}\n${file.length()} bytes" else "File not found: ${file.path}"
        }
    }
}
