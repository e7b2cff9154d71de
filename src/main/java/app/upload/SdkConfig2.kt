/*
 * Keeps the cloud phone SDK's state in mutable static fields that any code may read or overwrite.
 * JvmField exposes each one to Java as a plain static field, which is how the example reads
 * SdkConfig2.loginResultBean. Every field starts null, and the example treats loginResultBean
 * becoming non-null as the sign that login has finished.
 */
package app.upload

import android.app.Activity
import com.galravex.cloudphone.bean.SDKLoginResultBean

/**
 * The cloud phone SDK's config and session. gameId, appId and appKey come from the config asset;
 * appKey is also the key of the request signature and of EncryptUtils. The rest is set by init and
 * by the login answer.
 */
object SdkConfig2 {
    @JvmField
    var gameId: String? = null
    @JvmField
    var appId: String? = null
    @JvmField
    var appKey: String? = null
    @JvmField
    var token: String? = null
    @JvmField
    var uid: String? = null
    @JvmField
    var channelId: String? = null
    @JvmField
    var gameActivity: Activity? = null
    @JvmField
    var pkgName: String? = null
    @JvmField
    var loginResultBean: SDKLoginResultBean? = null
}
