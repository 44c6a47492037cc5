/*
 * Destroys the ad view held in a shared reference when the fragment it is registered on is
 * destroyed.
 */
package com.zm.lib_ad

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import base.AdView
import kotlin.jvm.internal.Ref
import org.jetbrains.annotations.Nullable

class FragmentAdDestroyObserver(val fragment: Fragment, val ref: Ref.ObjectRef<AdView?>) :
    LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(@Nullable source: LifecycleOwner?) {
        // Removes itself first so it runs once. A reference that is still null, for an ad that
        // never loaded, destroys nothing.
        fragment.lifecycle.removeObserver(this)
        ref.element?.destroy()
    }
}
