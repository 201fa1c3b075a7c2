/*
 * Shows one debug entry as a button styled with "popup.button"; it displays the entry's title and
 * runs the entry's click listener when tapped.
 */
package com.cylelix.lom.debug.dialogs

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.cylelix.lom.extensions.style

class DebugDialogsItem(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        style("popup.button")
    }

    fun configureItem(data: DebugDialogsData){
        text = data.title
        setOnClickListener(data.clickListener)
    }
}
