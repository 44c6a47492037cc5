// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served here): asks the
// system through a headless fragment and hands each permission's answer on as an Observable.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    constructor(fragment: Fragment) : this(fragment.requireActivity())

    /** Refused by device policy: asking again shows nothing. */
    fun isRevoked(permission: String): Boolean =
        activity.packageManager.isPermissionRevokedByPolicy(permission, activity.packageName)

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun requestEach(vararg permissions: String): Observable<Permission> {
        val fragment = activity.supportFragmentManager.findFragmentByTag(TAG) as? RequestFragment
            ?: RequestFragment().also { activity.supportFragmentManager.beginTransaction().add(it, TAG).commitNow() }
        val answers = PublishSubject.create<Permission>()
        fragment.answers = answers
        // This stub asks the system for every permission at once, even one already granted or
        // revoked by policy, whereas RxPermissions answers those itself without asking and sends
        // its request only when the Observable is subscribed.
        fragment.requestPermissions(arrayOf(*permissions), REQUEST_CODE)
        return answers
    }

    class RequestFragment : Fragment() {
        var answers: PublishSubject<Permission>? = null

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val out = answers ?: return
            permissions.forEachIndexed { i, name ->
                val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
                out.onNext(Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)))
            }
            out.onComplete()
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
