/*
 * Every field is a nullable var, so a bean stays usable before its later fields are set; the
 * nested beans hold the app's package name and the client credentials.
 */
package com.galravex.cloudphone.bean

/**
 * The login answer's data. clientDTO and fireFoxCloudUid are filled later, by checkStartCloudApp
 * and startCloudApp.
 */
class SDKLoginResultBean {
    var uid: String? = null
    var username: String? = null
    var token: String? = null
    var appParams: AppParamsBean? = null
    var clientDTO: ClientDTOBean? = null
    var fireFoxCloudUid: String? = null

    class AppParamsBean {
        var packageName: String? = null
    }

    class ClientDTOBean {
        var clientToken: String? = null
        var clientSecretKey: String? = null
    }
}
