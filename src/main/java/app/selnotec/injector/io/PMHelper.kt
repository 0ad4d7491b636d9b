/*
 * Reads the app's own APK signing certificates through a context that must be assigned first,
 * because reading it before assignment throws.
 */
package app.selnotec.injector.io

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature

object PMHelper {
    // The app hands its context over once, before ValidatorService.checkCert() is called.
    lateinit var context: Context

    /**
     * Gives null when the package info has no signingInfo; GET_SIGNING_CERTIFICATES needs API 28
     * or later.
     */
    fun getSignatures(): Array<Signature>? {
        return context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            .signingInfo?.apkContentsSigners
    }
}
