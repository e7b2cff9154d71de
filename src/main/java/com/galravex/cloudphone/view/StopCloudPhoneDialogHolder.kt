package com.galravex.cloudphone.view

import android.content.Context
import com.galravex.cloudphone.R

/** Asks before the cloud phone is left for the game, with a "don't ask again" box. */
class StopCloudPhoneDialogHolder(context: Context?) : ConfirmDialogHolder(context, R.layout.cp_dialog_stop)
