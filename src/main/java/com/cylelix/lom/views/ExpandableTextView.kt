package com.cylelix.lom.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows its whole text when expanded and goes back to its line cap when
 * collapsed; [toggle] switches between the two and the listeners hear each change.
 */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
        AppCompatTextView(context, attrs, defStyleAttr) {

    interface OnExpandListener {
        fun onExpand(view: ExpandableTextView)
        fun onCollapse(view: ExpandableTextView)
    }

    private val onExpandListeners = ArrayList<OnExpandListener>()
    private var collapsedMaxLines = Int.MAX_VALUE
    private var expanded = false
    private var toggling = false

    init {
        // A cap from the layout is the collapsed one.
        collapsedMaxLines = maxLines
    }

    val isExpanded: Boolean
        get() = expanded

    /** A cap set from outside is the collapsed one, and leaves the text collapsed. */
    override fun setMaxLines(maxLines: Int) {
        super.setMaxLines(maxLines)
        if (!toggling) {
            collapsedMaxLines = maxLines
            expanded = false
        }
    }

    fun addOnExpandListener(listener: OnExpandListener) {
        onExpandListeners.add(listener)
    }

    fun toggle() {
        if (expanded) collapse() else expand()
    }

    fun expand() {
        if (expanded) {
            return
        }
        setMaxLinesWhileToggling(Int.MAX_VALUE)
        expanded = true
        onExpandListeners.toList().forEach { it.onExpand(this) }
    }

    fun collapse() {
        if (!expanded) {
            return
        }
        setMaxLinesWhileToggling(collapsedMaxLines)
        expanded = false
        onExpandListeners.toList().forEach { it.onCollapse(this) }
    }

    private fun setMaxLinesWhileToggling(maxLines: Int) {
        toggling = true
        super.setMaxLines(maxLines)
        toggling = false
    }
}
