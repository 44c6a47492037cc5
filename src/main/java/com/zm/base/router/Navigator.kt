package com.zm.base.router

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.base.BaseFragment
import java.io.Serializable

/**
 * Opens routes in one activity: a routed fragment is stacked over the current page (a full-screen
 * page such as the splash is replaced instead), any other route is handed to ARouter.
 */
class Navigator(private val activity: FragmentActivity) {

    /**
     * keep false: the next push replaces this page instead of stacking over it.
     */
    private class Page(val path: String, val fragment: Fragment, val keep: Boolean)

    private val pages = ArrayList<Page>()

    fun navigate(path: String) = navigate(path, emptyMap())

    /** A route whose page is open returns to that page, which takes the new values; any other opens over the current page. */
    fun navigate(path: String, params: Map<String, Any?>) {
        /**
         * Matching ignores the query, so "/a/b?x_int=1" returns to an open "/a/b". The topmost
         * match wins.
         */
        val open = pages.indexOfLast { it.path.substringBefore('?') == path.substringBefore('?') }
        /**
         * Not open: pushed with the default fade, and kept under later pages.
         */
        if (open < 0) return push(path, params, Animations.DEFAULT, true)
        lastNavigateTime = System.currentTimeMillis()
        val onTop = open == pages.size - 1
        /**
         * Each page above the match is closed through back().
         */
        while (pages.size > open + 1) back()
        val fragment = pages[open].fragment
        /**
         * Same fragment, new path, so currentPath() shows the new query.
         */
        pages[open] = Page(path, fragment, pages[open].keep)
        /**
         * New values overwrite keys of the same name, and other arguments stay.
         */
        fragment.arguments?.putAll(postcard(path, params).extras)
        /**
         * Refills the fragment's injected fields from the updated arguments.
         */
        ARouter.getInstance().inject(fragment)
        // A page under others is resumed by back(), which tells it it shows; the page on top is told here.
        if (onTop) (fragment as? BaseFragment)?.onVisible()
    }

    /** [keep] false: the new page is not kept under the next one, which replaces it (as a full-screen page is). */
    fun push(path: String, params: Map<String, Any?>, animations: Animations, keep: Boolean) {
        lastNavigateTime = System.currentTimeMillis()
        val postcard = postcard(path, params)
        try {
            // Resolves the route's type and destination; an unknown path is logged and nothing
            // opens.
            LogisticsCenter.completion(postcard)
        } catch (e: NoRouteFoundException) {
            Log.w("Navigator", e.message ?: path)
            return
        }
        if (postcard.type != RouteType.FRAGMENT) {
            // Activities and other non-fragment routes are opened by ARouter itself.
            postcard.navigation(activity)
            return
        }
        val fragment = postcard.navigation(activity) as Fragment
        fragment.arguments = postcard.extras
        val top = pages.lastOrNull()
        // The top page is dropped when it was pushed with keep false or is full-screen.
        val replace = top != null && (!top.keep || (top.fragment as? BaseFragment)?.isFullScreen == true)
        val transaction = activity.supportFragmentManager.beginTransaction()
        if (animations == Animations.DEFAULT) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        if (top != null) {
            // A page kept under the new one is paused; Back resumes it.
            if (replace) transaction.remove(top.fragment) else transaction.hide(top.fragment).setMaxLifecycle(top.fragment, Lifecycle.State.STARTED)
        }
        // Tagged with the full path. The page list below changes at once, though the transaction
        // runs later.
        transaction.add(android.R.id.content, fragment, path).commitAllowingStateLoss()
        if (replace) pages.removeAt(pages.size - 1)
        pages.add(Page(path, fragment, keep))
    }

    /** Closes the current page and shows the one under it; the last page closes the activity. */
    fun back() {
        // Removed first: when that was the last page, or there was none, the activity finishes.
        val top = pages.removeLastOrNull()
        if (top == null || pages.isEmpty()) {
            activity.finish()
            return
        }
        // The page under it is shown again and lifted back to RESUMED from the STARTED cap set by
        // push().
        activity.supportFragmentManager.beginTransaction()
            .remove(top.fragment).show(pages.last().fragment)
            .setMaxLifecycle(pages.last().fragment, Lifecycle.State.RESUMED).commitAllowingStateLoss()
    }

    /** Closes every page above the first one. */
    fun backToRoot() {
        while (pages.size > 1) back()
    }

    fun size() = pages.size

    fun currentFragment(): Fragment? = pages.lastOrNull()?.fragment

    fun currentPath(): String? = pages.lastOrNull()?.path

    /**
     * The cast is unchecked; a wrong T fails where the result is used.
     */
    fun <T> getService(path: String): T {
        @Suppress("UNCHECKED_CAST")
        return ARouter.getInstance().build(path).navigation() as T
    }

    companion object {
        /**
         * Volatile, so a read on another thread sees the latest stamp.
         */
        @Volatile
        @JvmStatic
        var lastNavigateTime = 0L
            private set

        /** A path with a query (a notification's link) carries its values, then [params], as the route's parameters. */
        fun postcard(path: String, params: Map<String, Any?> = emptyMap()): Postcard =
            ARouter.getInstance().build(path.substringBefore('?')).with(bundleOf(queryValues(path) + params))

        /**
         * A query's values: `coin_int=5` is the Int 5 under "coin", `url_str=…` a String under "url" (its link may
         * be unencoded, up to the next typed value), any other a String under its name.
         */
        fun queryValues(path: String): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
            // Splits only before a typed name (name_int= or name_str=), so an unencoded link keeps
            // its own ? and &. "url_str=p?q=1&coin_int=5" gives "p?q=1" under "url" and 5 under
            // "coin". No query gives an empty map.
            for (part in path.substringAfter('?', "").split(Regex("[?&](?=\\w+_(int|str)=)"))) {
                val key = part.substringBefore('=')
                when {
                    // A value that is not a number is dropped, with no key.
                    key.endsWith("_int") -> part.substringAfter('=').toIntOrNull()?.let { put(key.removeSuffix("_int"), it) }
                    // Percent escapes are decoded.
                    key.endsWith("_str") -> put(key.removeSuffix("_str"), Uri.decode(part.substringAfter('=')))
                    else -> part.split('&').filter { it.isNotEmpty() }.forEach { put(it.substringBefore('='), Uri.decode(it.substringAfter('=', ""))) }
                }
            }
        }

        fun bundleOf(params: Map<String, Any?>): Bundle = Bundle().apply {
            // String comes before Serializable, which String also is. Parcelable comes before
            // Serializable, so a class that is both goes in as Parcelable.
            for ((key, value) in params) when (value) {
                // A null still puts the key, as a null String.
                null -> putString(key, null)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                is Double -> putDouble(key, value)
                is Parcelable -> putParcelable(key, value)
                is Serializable -> putSerializable(key, value)
                else -> putString(key, value.toString())
            }
        }
    }
}
