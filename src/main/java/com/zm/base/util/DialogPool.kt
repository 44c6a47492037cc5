package com.zm.base.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * A queue of dialogs that shows one at a time: the highest priority first, in order of arrival
 * among equals. Nothing shows until the host page says it is ready (notifyQueueLoad); each
 * dismissal shows the next one.
 */
class DialogPool {

    class PriorityDialog(val dialog: DialogFragment, val tag: String, val fragmentManager: FragmentManager, val priority: Int)

    private val queue = ArrayList<PriorityDialog>()
    private var showing: PriorityDialog? = null
    private var loaded = false

    fun enqueue(priorityDialog: PriorityDialog) {
        // Inserted before the first lower priority, so after every equal one. With queued
        // priorities [5, 3, 3], a new 3 goes last and a new 4 goes at index 1.
        val at = queue.indexOfFirst { it.priority < priorityDialog.priority }
        if (at < 0) queue.add(priorityDialog) else queue.add(at, priorityDialog)
        showNext()
    }

    fun addPriorityDialog(priorityDialog: PriorityDialog) = enqueue(priorityDialog)

    /** The host page is ready: queued dialogs may show from now on. */
    fun notifyQueueLoad() {
        loaded = true
        showNext()
    }

    private fun showNext() {
        // Only one dialog at a time, and none before notifyQueueLoad().
        if (!loaded || showing != null) return
        val next = queue.removeFirstOrNull() ?: return
        // A dialog whose manager is destroyed is dropped, and the next one is tried.
        if (next.fragmentManager.isDestroyed) return showNext()
        showing = next
        next.dialog.show(next.fragmentManager, next.tag)
        // The slot is freed on ON_DESTROY. The observer removes itself so it runs once.
        next.dialog.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
                if (event != Lifecycle.Event.ON_DESTROY) return
                source.lifecycle.removeObserver(this)
                // Identity check: a late event from an earlier dialog leaves the current one in
                // place.
                if (showing === next) showing = null
                showNext()
            }
        })
    }
}
