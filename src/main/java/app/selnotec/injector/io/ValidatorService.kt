/*
 * Produces a Base64 string holding the app's upper-case SHA-256 signing-certificate fingerprint,
 * RSA-encrypted with an embedded public key. checkCert takes the first signature from PMHelper on
 * API 28 and above, hashes it with getFingerprint, and passes the hex text to encryptData. An
 * older API level, a missing signature or an encryption failure yields an empty string.
 */
package app.selnotec.injector.io

import android.content.pm.Signature
import android.os.Build
import android.util.Base64

import java.security.KeyFactory
import java.security.MessageDigest
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

object ValidatorService {
    fun getFingerprint(signature: ByteArray, hashStrategy: String): String {
        val digest = MessageDigest.getInstance(hashStrategy).apply {
            update(signature)
        }.digest()

        return buildString {
            digest.forEachIndexed { index, byte ->
                if(index != 0) append(":")
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff
                // rather than a sign-extended value.
                val hex = Integer.toHexString(byte.toInt() and 0xff)
                // Pads single digits, so byte 10 becomes 0a and every byte takes two characters.
                if (hex.length == 1) {
                    append('0')
                }
                append(hex)
            }
        }
    }

    private fun encryptData(txt: String, pk:String): String {
        try {
            val spec = X509EncodedKeySpec(Base64.decode(pk, Base64.DEFAULT))
            val factory = KeyFactory.getInstance("RSA")
            val publicKey = factory.generatePublic(spec)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING")

            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // PKCS#1 padding is randomised, so the same fingerprint encrypts to different output
            // on each call.
            return Base64.encodeToString(cipher.doFinal(txt.toByteArray()), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun checkCert(): String {
        var txt: String

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            val signature: Signature? = PMHelper.getSignatures()?.get(0)
            if (signature != null) {
                var fingerprint = getFingerprint(signature.toByteArray(),"SHA-256").uppercase()

                val pk = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCx4RkZYoD+AsNRa2OpvNKz1+d+SroFYRf3ICHu09D5NTcj2Azs+NxdHhC9Xs7ZtqK9fFLAF7vMflCMiDwS+iIcIrCiaGhQYWutuLDMBcAVHLCIi9HH0WcHH4fV11A5NKIan/1husQQeoiN8/VTzhqxbnZnQgivYkGaxRlSCwAjDwIDAQAB"

                // Upper-case SHA-256 certificate fingerprint, RSA-encrypted with the embedded public key
                txt=encryptData(fingerprint,pk)
            } else {
                txt = ""
            }
        }else{
            txt = ""
        }

        return txt
    }
}
