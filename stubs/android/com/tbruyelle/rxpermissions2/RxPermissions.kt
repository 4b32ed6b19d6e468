/*
 * Stand-in for RxPermissions (not served by the registries reached here): it asks Android for the
 * permissions through a headless fragment and emits one Permission per permission.
 */
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.subjects.PublishSubject

class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

class RxPermissions(private val activity: FragmentActivity) {

    fun isGranted(permission: String) =
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** For each upstream item, asks for the permissions not yet granted and emits each result. */
    fun <T> ensureEach(vararg permissions: String) = ObservableTransformer<T, Permission> { upstream ->
        upstream.concatMap { request(permissions) }
    }

    private fun request(permissions: Array<out String>): Observable<Permission> {
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isEmpty()) return Observable.fromIterable(permissions.map { Permission(it, true, false) })
        // Already granted permissions come out first here, while RxPermissions emits results in
        // the order the permissions were given and also reports ones revoked by policy as refused
        // without asking.
        val granted = Observable.fromIterable(permissions.filter { isGranted(it) }.map { Permission(it, true, false) })
        return granted.concatWith(requestFragment().ask(missing.toTypedArray()))
    }

    private fun requestFragment(): RequestFragment {
        val manager = activity.supportFragmentManager
        return manager.findFragmentByTag(TAG) as RequestFragment?
                ?: RequestFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
    }

    class RequestFragment : Fragment() {
        private val results = PublishSubject.create<Permission>()

        @Suppress("DEPRECATION")
        fun ask(permissions: Array<String>): Observable<Permission> {
            val answer = results.take(permissions.size.toLong())
            requestPermissions(permissions, REQUEST_CODE)
            return answer
        }

        @Deprecated("Deprecated in Java")
        @Suppress("DEPRECATION")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            permissions.forEachIndexed { i, name ->
                results.onNext(Permission(name, grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(name)))
            }
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
