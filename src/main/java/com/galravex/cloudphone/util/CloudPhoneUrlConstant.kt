/*
 * Holds the base URL in one shared static field; @JvmField lets Java code read and write the field
 * directly, and the getter returns it unchanged.
 */
package com.galravex.cloudphone.util

class CloudPhoneUrlConstant {
    companion object {
        /**
         * The account service's base URL, a setting that the game sets before init. It ends
         * without a slash, because the request paths start with one.
         */
        @JvmField
        var accountBaseUrl: String = ""

        fun getAccountBaseUrl(): String = accountBaseUrl
    }
}
