/*
 * Reports whether the current read comes within 500 ms of the previous one. Every read of
 * isRapidClick also overwrites the shared timestamp.
 */
package app.upload

class ClickThrottle {
    companion object {
        @JvmField
        var lastClickTime: Long = 0

        val isRapidClick: Boolean
            get() {
                val currentTime = System.currentTimeMillis()
                val result = currentTime - lastClickTime <= 500L
                lastClickTime = currentTime
                return result
            }
    }
}
