/*
 * A comment composer view that styles itself from StyleManager keys, attaches mention and link
 * managers to its text field, and talks to the rest of the app through EventBus. The send button
 * posts a NewCommentEvent, or an EditCommentEvent when a PrepareEditCommentEvent has put the view
 * in edit mode. The state they share is commentForEdition and position, which removeEditMode
 * clears. setViewModel must be called before any text change or media event, because
 * canSendComment reads the lateinit view model.
 */
package com.cylelix.lom.comments

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.MultiMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.comments.model.LinkMediaData
import com.cylelix.lom.comments.utils.InputLinkURLManager
import com.cylelix.lom.comments.utils.InputMentionsManager
import com.cylelix.lom.comments.utils.MediaUtils
import com.cylelix.lom.events.comments.AddCommentMediaDataEvent
import com.cylelix.lom.events.comments.CloseEditModeEvent
import com.cylelix.lom.events.comments.EditCommentEvent
import com.cylelix.lom.events.comments.NewCommentEvent
import com.cylelix.lom.events.comments.PrepareEditCommentEvent
import com.cylelix.lom.events.comments.RemoveCommentMediaDataEvent
import com.cylelix.lom.events.comments.mentions.CloseMentionedUserEvent
import com.cylelix.lom.events.comments.mentions.SelectMentionedUserEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.matisse.MimeType
import com.cylelix.lom.wsTom.services.response.social.Comment
import kotlinx.android.synthetic.main.view_comment_input.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that Android uses when it
 * inflates this view from XML.
 */
class CommentsInputView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    private val styleManager = StyleManager.sharedInstance()
    private val pictoColor = styleManager.colorForKey("wall.comments.input.icon")
    private lateinit var inputMentionsManager: InputMentionsManager
    private lateinit var inputLinkURLManager: InputLinkURLManager
    private lateinit var userCommentViewModel: UserCommentViewModel
    /**
     * A non-null value means edit mode, and position is sent back unchanged in EditCommentEvent.
     */
    private var commentForEdition: Comment? = null
    private var position: Int = 0

    init {
        // The children are inflated into this layout at construction time, so they already exist
        // when onFinishInflate styles them.
        View.inflate(context, R.layout.view_comment_input, this)
    }

    /**
     * LayoutInflater calls this only when the view itself comes from XML, so the lateinit managers
     * are created only on that path.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        configureStyle()
        configureEditText()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering here and unregistering on detach means the @Subscribe handlers run only
        // while the view is on screen.
        EventBus.getDefault().register(this)

    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        inputLinkURLManager.dispose()
        inputMentionsManager.dispose()
        super.onDetachedFromWindow()
    }

    fun setViewModel(userCommentViewModel: UserCommentViewModel) {
        this.userCommentViewModel = userCommentViewModel
        attachmentView.setViewModel(this.userCommentViewModel)
        // The observer is tied to the hosting activity's lifecycle, so this view must live inside
        // a MultiMainActivity or the cast throws.
        this.userCommentViewModel.attachments.observe(context as MultiMainActivity,
            Observer {
                // Picking more media is allowed only when the list is empty or starts with a link
                // preview, so one picked picture disables the camera button.
                mediaButton.isEnabled = it.isEmpty() || it.first() is LinkMediaData
            })
        updateSendButtonVisibility()
    }

    private fun configureEditMode() {
        // A comment with a null message throws at the styleWithParser call.
        commentForEdition?.let {
            inputView.text.clear()
            userCommentViewModel.clearMedias()
            userCommentViewModel.addAttachmentsForEdition(it.attachments)
            inputView.styleWithParser(it.message!!, "wall.comments.input.message.text")
            editModeView.visible()
            sendButton.setImageResource(R.drawable.ic_check)
            DrawableUtils.tintImageDrawable(sendButton, pictoColor)
        }
    }

    private fun removeEditMode() {
        // The arrow icon comes back after 400 ms, after the visibility update posted below has
        // already run.
        sendButton.postDelayed({
            sendButton.setImageResource(R.drawable.ic_right_arrow)
            DrawableUtils.tintImageDrawable(sendButton, pictoColor)
        }, 400)
        userCommentViewModel.clearMedias()
        inputView.text.clear()
        editModeView.gone()
        commentForEdition = null
        updateSendButtonVisibility()
    }

    fun sendSocialActivityIdToMentions(socialActivityId: String?) {
        inputMentionsManager.setSocialActivityId(socialActivityId)
    }

    @SuppressLint("RestrictedApi")
    private fun configureMediaButtonDrawable(): Drawable {
        val drawable = VectorDrawableCompat.create(resources, R.drawable.ic_camera, null)
        // Greyed out when disabled, icon color when enabled
        val states = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled))
        val color = intArrayOf(
            ColorUtils.blendARGB(Color.BLACK, Color.WHITE, 0.7f),
            styleManager.colorForKey("wall.comments.input.icon"))
        val colorStateList = ColorStateList(states, color)
        drawable!!.setTintList(colorStateList)
        return drawable
    }

    private fun configureStyle() {
        styleManager.configureTextView(inputView, "wall.comments.input.message.text")
        inputViewSeparator.background = DrawableUtils.getRectangularDrawable(styleManager.colorForKey("wall.comments.input.separator"))

        inputViewRoot.background = DrawableUtils.getRectangularDrawable(styleManager.colorForKey("wall.comments.input.background"))
        inputView.background = null
        mediaButton.setImageDrawable(configureMediaButtonDrawable())
        sendButton.setImageResource(R.drawable.ic_right_arrow)
        DrawableUtils.tintImageDrawable(sendButton, pictoColor)
        sendButton.onClick(2000) {
            UIUtils.hideSoftKeyboard(inputView)
            // The message comes from the mention manager rather than straight from the field, so
            // its mention markups are included.
            val message = inputMentionsManager.addMentionMarkups()
            if (commentForEdition != null) {
                // The edited comment's attachments are replaced with the current list before the
                // event carries it away.
                commentForEdition!!.attachments = userCommentViewModel.retrieveAttachmentsList()
                EventBus.getDefault().post(EditCommentEvent(commentForEdition!!, message, position))
            } else {
                EventBus.getDefault().post(NewCommentEvent(message))
            }
        }
        mediaButton.onClick {
            // The configuration flag chooses between JPEG with MP4 and JPEG alone, with a matching
            // change to the last picker argument.
            if (AppConfig.sharedInstance().enableVideoComments()) {
                MediaUtils.matissePicker(context, MimeType.of(MimeType.JPEG, MimeType.MP4), true, true)
            } else {
                MediaUtils.matissePicker(context, MimeType.of(MimeType.JPEG), true, false)
            }
        }
    }

    /**
     * Clears the text and media first, then leaves edit mode, which clears them again and resets
     * the icon.
     */
    fun reset() {
        inputView.text.clear()
        userCommentViewModel.clearMedias()
        removeEditMode()
    }

    private fun configureEditText() {
        inputView.setHintTextColor(styleManager.colorForKey("wall.comments.input.message.placeholder.text.color"))
        inputView.hint = "wall.comment.input.placeholder".localized()
        inputMentionsManager = InputMentionsManager(inputView)
        inputLinkURLManager = InputLinkURLManager(inputView as EditText)
        inputLinkURLManager.setInputMentionsManager(inputMentionsManager)
        // The watchers run in the order they are added: mentions, then URLs, then the send-button
        // check.
        inputView.addTextChangedListener(inputMentionsManager.configureMentionTextWatcher())
        inputView.addTextChangedListener(inputLinkURLManager.configureURLTextWatcher())
        inputView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSendButtonVisibility()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    private fun updateSendButtonVisibility() {
        // Posting defers the check to a later pass of the main loop, after the current edit or
        // media change has settled.
        sendButton.post {
            if (canSendComment()) {
                // The icon is reset here too, because removeEditMode's delayed reset may not have
                // run yet.
                sendButton.setImageResource(if (commentForEdition == null) R.drawable.ic_right_arrow else R.drawable.ic_check)
                DrawableUtils.tintImageDrawable(sendButton, pictoColor)
                sendButton.visible()
            } else {
                sendButton.gone()
            }
        }
    }

    private fun canSendComment(): Boolean {
        // Text that is only whitespace counts as empty, so "   " with no attachments hides the
        // send button. The attachments LiveData must already hold a value.
        return !TextUtils.isEmpty(inputView.text.trim()) || !userCommentViewModel.attachments.value!!.isEmpty()
    }

    fun removeMentionsView() {
        // Putting the manager back in TEXT state is how the mention suggestions are closed.
        inputMentionsManager.setMentionState(InputMentionsManager.MentionState.TEXT)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PrepareEditCommentEvent) {
        // Both values are stored before configureEditMode reads the comment.
        commentForEdition = event.comment
        position = event.position
        configureEditMode()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloseEditModeEvent) {
        // Leaving edit mode also discards any unsent text and attachments.
        removeEditMode()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddCommentMediaDataEvent) {
        // The attachment list changes outside the text watcher, so the send button is refreshed by
        // hand.
        userCommentViewModel.addMedia(event.mediaData)
        updateSendButtonVisibility()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RemoveCommentMediaDataEvent) {
        // Removing the last attachment from a blank field hides the send button.
        userCommentViewModel.removeMedia(event.mediaData)
        updateSendButtonVisibility()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectMentionedUserEvent) {
        // The manager does the work of inserting the chosen user into the field.
        inputMentionsManager.selectMentionedUserEventAction(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloseMentionedUserEvent) {
        removeMentionsView()
    }

    fun isInEditionMode(): Boolean = commentForEdition != null

    fun getMentionState(): InputMentionsManager.MentionState = inputMentionsManager.getMentionState()
}
