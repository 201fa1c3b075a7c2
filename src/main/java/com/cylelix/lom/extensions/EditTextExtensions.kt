package com.cylelix.lom.extensions

import android.widget.EditText

/**
 * Puts the cursor after the last character, e.g. after the text was set programmatically.
 */
fun EditText.moveCursorToEnd() {
    // The length is the position after the last character. Empty text gives 0.
    setSelection(text.length)
}
