package com.zm.base.ext

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import lib.common.base.utils.DensityUtils

/**
 * Glide.with(this) ties the load to this view and its host's lifecycle.
 */
fun ImageView.loadUrl(url: String?) {
    Glide.with(this).load(url).into(this)
}

fun ImageView.loadUrl(@DrawableRes res: Int) {
    Glide.with(this).load(res).into(this)
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Same as visible().
 */
fun View.show() = visible()

/**
 * GONE, not INVISIBLE: the view also gives up its space.
 */
fun View.hide() = gone()

fun visible(vararg views: View) = views.forEach { it.visible() }

fun gone(vararg views: View) = views.forEach { it.gone() }

fun ImageView.loadImage(url: String?) = loadUrl(url)

/** An album cover, cropped to fill. */
fun ImageView.loadCover(url: String?) {
    Glide.with(this).load(url).centerCrop().into(this)
}

/** Rounded by [radius] dp. */
fun ImageView.loadRoundImage(url: String?, radius: Int) {
    // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image.
    Glide.with(this).load(url).transform(CenterCrop(), RoundedCorners(DensityUtils.dpToPx(radius))).into(this)
}

/** Shows [placeholder] until the image arrives, and where it fails. */
fun ImageView.loadImageWithPlaceholder(url: String?, @DrawableRes placeholder: Int) {
    Glide.with(this).load(url).placeholder(placeholder).error(placeholder).into(this)
}

/** The app's banner defaults: the user may swipe, and auto-play turns a page every 3 s. */
fun BGABanner.setup() {
    setAllowUserScrollable(true)
    // The interval is in milliseconds.
    setAutoPlayInterval(3000)
}
