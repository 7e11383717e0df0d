// Stand-in for the ShowTipsView library (not served here): collects the tip's settings.
package net.frederico.showtipsview

import android.app.Activity
import android.view.View

class ShowTipsBuilder(private val activity: Activity?) {
    private val tip = ShowTipsView()

    fun setTarget(target: View) = apply { tip.target = target }
    fun setTitle(title: String) = apply { tip.title = title }
    fun setDescription(description: String) = apply { tip.description = description }
    fun setDelay(delay: Int) = apply { tip.delay = delay }
    fun setBackgroundAlpha(alpha: Int) = apply { tip.backgroundAlpha = alpha }
    fun setButtonText(text: String) = apply { tip.buttonText = text }
    fun setCloseButtonColor(color: Int) = apply { tip.buttonColor = color }
    fun setCloseButtonTextColor(color: Int) = apply { tip.buttonTextColor = color }
    fun build() = tip
}
