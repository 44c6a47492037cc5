package com.zm.base.ext

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide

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

/** The app's banner defaults: the user may swipe, and auto-play turns a page every 3 s. */
fun BGABanner.setup() {
    setAllowUserScrollable(true)
    setAutoPlayInterval(3000)
}
