// Stands in for RxPermissions of RxPermissions for RxJava 3 (com.tbruyelle.rxpermissions3), which
// no registry serves. Built from a FragmentActivity or a Fragment, request(...) asks Android for
// the runtime permissions not yet granted, through the host activity's ActivityResultRegistry
// (ActivityResultContracts.RequestMultiplePermissions, i.e. the system permission dialog), and
// emits one Boolean, true only when every permission is granted, then completes.
package com.tbruyelle.rxpermissions3

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.atomic.AtomicInteger

class RxPermissions private constructor(private val host: () -> FragmentActivity) {

    constructor(activity: FragmentActivity) : this({ activity })

    /** The fragment's activity is looked up at request time, so the fragment must be attached then. */
    constructor(fragment: Fragment) : this({ fragment.requireActivity() })

    fun request(vararg permissions: String): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        onMainThread {
            if (emitter.isDisposed) return@onMainThread
            val activity = host()
            val missing = permissions.filterNot { isGranted(activity, it) }
            // With no permissions at all this emits true; RxPermissions throws for an empty
            // request.
            if (missing.isEmpty()) {
                emitter.onNext(true)
                emitter.onComplete()
                return@onMainThread
            }
            val registry: ActivityResultRegistry = activity.activityResultRegistry
            val launcher = registry.register(
                "com.tbruyelle.rxpermissions3#${nextKey.incrementAndGet()}",
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                // An interrupted request comes back empty, which counts as not granted.
                emitter.onNext(result.isNotEmpty() && missing.all { result[it] == true })
                emitter.onComplete()
            }
            emitter.setCancellable { launcher.unregister() }
            launcher.launch(missing.toTypedArray())
        }
    }

    private fun isGranted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private fun onMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action()
        else Handler(Looper.getMainLooper()).post(action)
    }

    private companion object {
        val nextKey = AtomicInteger()
    }
}
