/*
 * Unfilled defaults are code 0, which is not success, and a null msg and data.
 */
package com.galravex.cloudphone.base.network.bean

/**
 * An account-service answer: {code, msg, data}. Code 200 is success.
 */
class ResponseBean<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
