package com.cylelix.lom.debug.dialogs

import android.view.View

/**
 * One button of the debug dialog gallery: its label and what a tap opens.
 */
class DebugDialogsData(val title: String, val clickListener: View.OnClickListener)
