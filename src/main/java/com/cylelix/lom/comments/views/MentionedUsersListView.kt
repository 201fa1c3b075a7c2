/*
 * Shows the mention suggestions as a bottom-aligned, divided vertical list. The adapter is fed
 * from the activity-scoped UserCommentViewModel's mentionedUsers LiveData. setMentionHelp can also
 * swap in a single help entry directly. The view must be created with a MultiMainActivity as its
 * context.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.comments.UserCommentViewModel
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.recyclerView.NoAnimationLinearLayoutManager
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionDescriptionType
import kotlinx.android.synthetic.main.view_mentioned_users.view.*

class MentionedUsersListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : LinearLayout(context, attrs, style) {

    private val adapter = MentionedUsersAdapter()
    private lateinit var model: UserCommentViewModel


    // The layout must be inflated first, because the recycler view it contains is configured in
    // the next steps.
    init {
        inflate(context, R.layout.view_mentioned_users, this)
        orientation = VERTICAL

        configureRecyclerView()
        configureViewModel()

        //Style
        setBackgroundColor(Color.TRANSPARENT)
        gravity = Gravity.BOTTOM
        // Top padding is the sum of the comment avatar size and the comment top and bottom
        // paddings, which pushes the list down by that amount.
        setPadding(0, resources.getDimensionPixelSize(R.dimen.wall_comment_avatar_size) + resources.getDimensionPixelSize(R.dimen.wall_comment_top_padding)
                + resources.getDimensionPixelSize(R.dimen.wall_comment_bottom_padding), 0, 0)

    }

    private fun configureRecyclerView() {
        recyclerView.layoutManager = NoAnimationLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        val separatorSize = resources.getDimensionPixelSize(R.dimen.wall_comment_mention_divider_height)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.wall_comment_mention_divider_horizontal_padding)
        // Builds a square solid-colour shape whose side is the divider height; the InsetDrawable
        // then shrinks it inward by the horizontal padding on both sides.
        val gradientDrawable = GradientDrawable().apply {
            setColor(StyleManager.sharedInstance().colorForKey("wall.comments.input.mentions.list.separator"))
            setSize(separatorSize, separatorSize)
        }
        val drawable = InsetDrawable(gradientDrawable, horizontalPadding, 0, horizontalPadding, 0)
        recyclerView.addItemDecoration(DividerItemDecorator(context, drawable, 0, false, false))
        recyclerView.setBackgroundColor(StyleManager.sharedInstance().colorForKey("wall.comments.input.mentions.list.background"))
    }

    private fun configureViewModel() {
        // The context is cast to MultiMainActivity, so any other context throws here. The activity
        // is also the ViewModel scope, so views in the same activity share one
        // UserCommentViewModel.
        val activity = context as MultiMainActivity
        model = ViewModelProvider(activity).get(UserCommentViewModel::class.java)
        // The observer is bound to the activity's lifecycle, and each new list replaces all
        // adapter data.
        model.mentionedUsers.observe(activity, Observer { list -> adapter.setData(list as ArrayList<Any>) })
    }

    // Replaces the list with one HELP description row. The next mentionedUsers emission overwrites
    // it again.
    fun setMentionHelp() {
        adapter.setData(arrayListOf<Any>(MentionDescriptionType.HELP))
    }

}
