/*
 * A text row labelled "see previous" that, when tapped, asks the hosting WallActivity to load the
 * previous page of comments. The work runs in a coroutine on that activity's view model scope.
 */
package com.cylelix.lom.comments.items

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.viewModelScope
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.style
import com.cylelix.lom.wall.WallActivity
import kotlinx.coroutines.launch

class SeeMoreItem
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    // Padding, text, style and the click listener are all set here rather than in a constructor,
    // so the row shows nothing until bind is called.
    fun bind() {
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_see_more_padding)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_horizontal_padding)
        this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        this.text = "wall.comment.seePrevious".localized()
        this.style("wall.comments.loadMore.text")
        this.onClick { view ->
            val context = view.context
            // The tap does nothing unless the view's context is itself a WallActivity.
            if(context is WallActivity) {
                // Because the call is launched in viewModelScope, it is cancelled when that view
                // model is cleared, not when this view goes away.
                context.viewModel.viewModelScope.launch {
                    context.loadPreviousPageComments()
                }
            }
        }
    }
}
