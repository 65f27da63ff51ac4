/*
 * Requests runtime permissions on behalf of a Fragment through RxPermissions. The returned
 * Observable comes from RxPermissions.request, which emits true only when every requested
 * permission is granted.
 */
package com.tormera.app_utils.handler

import androidx.fragment.app.Fragment
import com.tormera.app_utils.handler.base.IPermissionHandler
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.core.Observable

class FragmentPermissionHandler(val fragment: Fragment) : IPermissionHandler {
    private val rxPermissions = RxPermissions(fragment)
    override fun isPermissionsGranted(vararg permissions: String): Observable<Boolean> {
        return rxPermissions.request(*permissions)
    }
}
