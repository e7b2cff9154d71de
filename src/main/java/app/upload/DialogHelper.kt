/*
 * Builds a wrap-content dialog from a view, placed by the given gravity (centred by default),
 * using the SDK dialog style and animation.
 */
package app.upload

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.galravex.cloudphone.R

object DialogHelper {
    fun createDialog(context: Context, view: View, gravity: Int = Gravity.CENTER): Dialog {
        val dialog = Dialog(context, R.style.cpSDKCustomDialog)
        dialog.setContentView(view)
        val window = dialog.window!!

        window.setGravity(gravity)
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)

        //设置动画
        window.setWindowAnimations(R.style.cpBasicDialogAnim)
        //设置点击外部不消失
        dialog.setCanceledOnTouchOutside(false)

        // The dialog comes back unshown and cannot be dismissed by tapping outside it, so the
        // caller must show and dismiss it.
        return dialog
    }
}
