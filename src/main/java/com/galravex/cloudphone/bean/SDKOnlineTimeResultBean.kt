/*
 * open defaults to 0, the timer mode, while the two minute counts default to null.
 */
package com.galravex.cloudphone.bean

/**
 * The online-time check's data: the total minutes, the switch open (-1 off, 0 timer, 1 cloud SDK
 * init) and the minutes needed before the icon shows.
 */
class SDKOnlineTimeResultBean {
    var onlineMinute: Int? = null
    var open: Int = 0
    var showIconNeedMinute: Int? = null
}
