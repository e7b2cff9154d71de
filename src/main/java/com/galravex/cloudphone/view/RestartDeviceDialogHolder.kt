package com.galravex.cloudphone.view

import android.content.Context
import com.galravex.cloudphone.R

/** Asks before the cloud phone is restarted. */
class RestartDeviceDialogHolder(context: Context?) : ConfirmDialogHolder(context, R.layout.cp_dialog_restart)
