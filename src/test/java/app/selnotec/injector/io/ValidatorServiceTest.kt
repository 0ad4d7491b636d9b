/*
 * Checks, under Robolectric, that fingerprints are lowercase colon-joined hex and that checkCert
 * follows the signing info placed in the shadow package manager.
 */
package app.selnotec.injector.io

import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ValidatorServiceTest {
    @Test
    fun fingerprintIsColonSeparatedTwoDigitHex() {
        // The expected value is the SHA-256 digest of "abc", written as two lowercase hex digits
        // per byte.
        assertEquals(
            "ba:78:16:bf:8f:01:cf:ea:41:41:40:de:5d:ae:22:23:b0:03:61:a3:96:17:7a:9c:b4:10:ff:61:f2:00:15:ad",
            ValidatorService.getFingerprint("abc".toByteArray(), "SHA-256"))
    }

    @Test
    fun checkCertEncryptsFirstSignerOrGivesEmpty() {
        PMHelper.context = RuntimeEnvironment.getApplication()
        // Changing the shadow's internal package info changes what PMHelper.getSignatures reads
        // back.
        val info = shadowOf(PMHelper.context.packageManager)
            .getInternalMutablePackageInfo(PMHelper.context.packageName)

        info.signingInfo = SigningInfo()
        shadowOf(info.signingInfo).setSignatures(arrayOf(Signature("0a0b"), Signature("ff01")))
        // With two signers set, the result must decode from Base64 to exactly 128 bytes.
        assertEquals(128, Base64.decode(ValidatorService.checkCert(), Base64.DEFAULT).size)

        // With no signing info, checkCert must return an empty string instead of throwing.
        info.signingInfo = null
        assertEquals("", ValidatorService.checkCert())
    }
}
