/*
 * Contract for requesting permissions and observing whether they were granted.
 */
package com.tormera.app_utils.handler.base

import io.reactivex.rxjava3.core.Observable

interface IPermissionHandler {
    fun isPermissionsGranted(vararg permissions: String): Observable<Boolean>
}
