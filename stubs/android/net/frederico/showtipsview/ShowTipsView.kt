// Stand-in for the ShowTipsView library (not served here): after the delay, an overlay over the
// activity with the title and description beside the target, and a button that closes it.
package net.frederico.showtipsview

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

class ShowTipsView {
    var target: View? = null
    var title = ""
    var description = ""
    var delay = 0
    var backgroundAlpha = 128
    var buttonText = "OK"
    var buttonColor = Color.DKGRAY
    var buttonTextColor = Color.WHITE

    fun show(activity: Activity?) {
        val content = activity?.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.postDelayed({
            val overlay = FrameLayout(activity)
            overlay.setBackgroundColor(Color.argb(backgroundAlpha, 0, 0, 0))
            overlay.isClickable = true
            val box = LinearLayout(activity)
            box.orientation = LinearLayout.VERTICAL
            box.setPadding(48, 48, 48, 48)
            val location = IntArray(2)
            target?.getLocationInWindow(location)
            box.y = (location[1] + (target?.height ?: 0)).toFloat()
            box.addView(text(activity, title, 20f))
            box.addView(text(activity, description, 16f))
            box.addView(Button(activity).apply {
                text = buttonText
                setTextColor(buttonTextColor)
                setBackgroundColor(buttonColor)
                setOnClickListener { content.removeView(overlay) }
            })
            overlay.addView(box, FrameLayout.LayoutParams(-1, -2, Gravity.TOP))
            content.addView(overlay, -1, -1)
        }, delay.toLong())
    }

    private fun text(activity: Activity, value: String, size: Float) = TextView(activity).apply {
        text = value
        textSize = size
        setTextColor(Color.WHITE)
    }
}
