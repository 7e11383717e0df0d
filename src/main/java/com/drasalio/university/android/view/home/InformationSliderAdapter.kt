/*
 * Feeds a ViewPager. instantiateItem builds a new ImageView for the position, adds it to the
 * container and returns that view as the page's key. isViewFromObject therefore compares by
 * identity, and destroyItem removes that same view. Nothing is reused, so each page is created
 * again when it comes back.
 */
package com.drasalio.university.android.view.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

/**
 * The home slider's pages: one full-size image per drawable id.
 */
class InformationSliderAdapter(private val context: Context, private val images: IntArray) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.setImageResource(images[position])
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
