/*
 * Shows and manages the comment list for one subject: a communication, a training's learning
 * community, or a reply thread under a parent comment. The newInstance factories store the subject
 * in arguments, and onCreate reads it back. onViewCreated passes the subject to CommentsViewModel,
 * whose processedComments LiveData is observed from onStart to onStop and feeds CommentsAdapter.
 * User actions arrive as EventBus events while started. Posting, replying and editing go through
 * the activity-scoped UserCommentViewModel, and the resulting subscription is kept so a cancel
 * from the progress dialog can dispose it. Each network subscription is handed to
 * manageObservable.
 */
package com.cylelix.lom.comments

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.comments.utils.InputMentionsManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.dialogs.comment.CommentProgressDialogFragment
import com.cylelix.lom.events.CommentProgressDialogCancelEvent
import com.cylelix.lom.events.CommentProgressDialogDismissEvent
import com.cylelix.lom.events.comments.CommentMentionStateChangedEvent
import com.cylelix.lom.events.comments.DeleteCommentEvent
import com.cylelix.lom.events.comments.EditCommentEvent
import com.cylelix.lom.events.comments.NewCommentEvent
import com.cylelix.lom.events.comments.PostReactionToCommentEvent
import com.cylelix.lom.events.comments.PrepareEditCommentEvent
import com.cylelix.lom.events.comments.SeePreviousCommentsEvent
import com.cylelix.lom.events.comments.mentions.CommentMentionBeginEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.recyclerView.NoAnimationLinearLayoutManager
import com.cylelix.lom.wsTom.services.api.Authentication
import com.cylelix.lom.wsTom.services.api.Community
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.services.api.Wall
import com.cylelix.lom.wsTom.services.response.social.Attachments
import com.cylelix.lom.wsTom.services.response.social.Comment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import kotlinx.android.synthetic.main.fragment_comments.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentsFragment : AbstractFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set from ARG_TRAINING_ID or ARG_TRAINING_GUID in onCreate. If it is still null while a GUID
     * is known, getTrainingCodeAndShowHeader may set it later from the server's training code.
     */
    private var training: Training? = null
    /**
     * When non-null this is the subject: its socialActivityId scopes mentions, the follow status
     * and postComment, and it takes priority over the other subjects.
     */
    internal var communication: Communication? = null
    /**
     * Subject identifier for training comments; postComment falls back to it when there is no
     * communication.
     */
    private var learningCommunityIdentifier: String? = null
    /**
     * Parent comment of a reply thread. Being non-null routes NewCommentEvent to postReplyComment
     * and marks it with parentComment while resumed.
     */
    internal var comment: Comment? = null
    /**
     * Kept alongside training so a GUID with no local match can still be resolved through the
     * network in getTrainingCodeAndShowHeader.
     */
    private var trainingGuid: String? = null
    internal val currentLearner: Learner = Learner.currentLearner()
    /**
     * Consumed once: cleared after the delayed focus in onViewCreated, so a recreated view does
     * not reopen the keyboard.
     */
    private var showKeyboard = false
    /**
     * Changes the header click target and the item decorator, and enables the see-communication
     * button.
     */
    private var comeFromNotification = false

    /**
     * Local copy of the server's notify flag. It stays true until getCommunicationNotifyStatus
     * answers, and it is flipped only after the server accepts an update.
     */
    private var followed = true

    /**
     * onViewCreated can run again for the same instance when the view is recreated. The
     * fragment-scoped view model keeps its data, so the first page is requested only on the first
     * run.
     */
    private var firstLaunch = true

    /**
     * Limits the automatic scroll to the end to the first non-empty list delivery.
     */
    private var firstLoad = true

    /**
     * The comments model is scoped to this fragment; the user-comment model is scoped to the
     * activity, so its draft, attachments and media are shared with other users of that activity.
     */
    internal lateinit var commentsViewModel: CommentsViewModel
    internal lateinit var userCommentViewModel: UserCommentViewModel

    internal var adapter = CommentsAdapter()
    /**
     * Built as soon as a send or edit starts, but subscribed only after the popup delay, which is
     * why it is a field rather than a local.
     */
    private var sendCommentFlowable: Flowable<Any>? = null
    /**
     * The live send or edit subscription; CommentProgressDialogCancelEvent disposes it.
     */
    private var sendCommentDisposable: Disposable? = null


    override fun getLayoutResource(): Int {
        return R.layout.fragment_comments
    }

    /**
     * Whatever the GUID lookup returns replaces the training read from ARG_TRAINING_ID, because it
     * is assigned afterwards. None of the factories passes both keys.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to run, which provides the follow toggle.
        setHasOptionsMenu(true)

        arguments?.let {
            it.getString(ARG_COMMUNICATION_ID)?.let { uid ->
                communication = EntitiesFactory.entityForUID("Communication", uid) as Communication?
            }
            it.getString(ARG_TRAINING_ID)?.let { uid ->
                training = EntitiesFactory.entityForUID("Training", uid) as Training?
            }

            trainingGuid = it.getString(ARG_TRAINING_GUID)
            trainingGuid?.let { guid ->
                training = Training.getTrainingByGuid(RealmManager.getDefaultRealm(), guid)
            }
            comment = it.getParcelable(ARG_COMMENT)
            showKeyboard = it.getBoolean(ARG_SHOW_KEYBOARD)
            comeFromNotification = it.getBoolean(ARG_COME_FROM_NOTIFICATION)
            learningCommunityIdentifier = it.getString(ARG_LEARNING_COMMUNITY_IDENTIFIER)
        }        
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // View Model
        commentsViewModel = ViewModelProvider(this).get(CommentsViewModel::class.java)
        userCommentViewModel = ViewModelProvider(requireActivity()).get(UserCommentViewModel::class.java)

        // Subject priority is communication, then learning community identifier, then parent
        // comment. At least one must be set, because the !! throws when all three are null.
        commentsViewModel.initialize(communication ?: learningCommunityIdentifier ?: comment!!)

        // UI
        commentInputView.setViewModel(userCommentViewModel)
        configureRecyclerView()

        if (firstLaunch) {
            // The spinner stays on until updateAdapterContent receives the first list.
            swipeRefreshLayout.isRefreshing = true
            commentsViewModel.loadFirstPage()
        }
        firstLaunch = false

        if (showKeyboard) {
            view.postDelayed({
                // Runs 300 ms later, so the view may already be gone; the guard stops focusing a
                // destroyed input.
                this@CommentsFragment.view ?: return@postDelayed
                inputView.requestFocus()
                UIUtils.showSoftkeyboard(inputView)
                showKeyboard = false
            }, 300)
        }

        // Only a thread with neither a communication nor a training is tracked as ThreadComments.
        // A reply opened with a training GUID that was found locally counts as TopLevelComments.
        if (communication == null && training == null) {
            EventsTrackingManager.trackView("ThreadComments")
        } else {
            EventsTrackingManager.trackView("TopLevelComments")
        }

        // Without a training or a training GUID, configureSeeCommunicationTextView runs instead. A
        // GUID not found locally is resolved by getTrainingCodeAndShowHeader through its network
        // branch.
        if (training != null || trainingGuid != null) {
            getTrainingCodeAndShowHeader()
        } else {
            configureSeeCommunicationTextView()
        }
    }

    /**
     * Registration and observation here are undone in onStop. Each start therefore adds exactly
     * one observer and one EventBus registration.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        commentsViewModel.processedComments.observe(viewLifecycleOwner) {
            updateAdapterContent(it)
        }
    }

    override fun onResume() {
        super.onResume()
        communication?.let {
            commentInputView.sendSocialActivityIdToMentions(it.socialActivityId)
        } ?: run {
            // Mentions are scoped to the discussion subject. For a communication that is its
            // socialActivityId. For a training it is the learning community identifier. For a
            // reply thread it is the parent comment's socialActivityId.
            if (comment == null){
                commentInputView.sendSocialActivityIdToMentions(learningCommunityIdentifier)
            }else{
                commentInputView.sendSocialActivityIdToMentions(comment!!.socialActivityId)
            }

        }

        // The flag lives on the parent comment object itself and is true only while this fragment
        // is resumed; onPause clears it.
        comment?.parentComment = true
    }

    override fun onPause() {
        comment?.parentComment = false
        super.onPause()
    }


    override fun onStop() {
        // Observers are removed and EventBus is unregistered before super.onStop, so no list
        // update or event reaches a stopped fragment.
        commentsViewModel.processedComments.removeObservers(viewLifecycleOwner)
        EventBus.getDefault().unregister(this)
        UIUtils.hideSoftKeyboard(inputView)
        super.onStop()
    }

    /**
     * The notify status is fetched each time the menu is created. Until the answer arrives, the
     * follow icon keeps its inflated look, tinted with colour 0.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_menu_comments, menu)
        DrawableUtils.tintAllMenuIcons(menu, 0)
        // For a reply thread the subject is the parent comment's identifier, whereas mentions in
        // onResume use its socialActivityId.
        val subjectIdentifier = communication?.socialActivityId ?: learningCommunityIdentifier ?: comment!!.identifier
        val disposables = arrayOf(
                Social.getCommunicationNotifyStatus(subjectIdentifier).subscribeBy(
                        onNext = {
                            LogUtils.i("getCommunicationNotifyStatus ON NEXT : ${it.response.notifies}")
                            followed = it.response.notifies
                            val menuItem = menu.findItem(R.id.action_follow)
                            updateMenuOption(menuItem)
                        },
                        onError = { LogUtils.e("getCommunicationNotifyStatus ON ERROR : ${it.message}") }
                )
        )
        manageObservable(*disposables)
    }

    private fun updateMenuOption(menuItem: MenuItem) {
        // The status reply can arrive after the fragment has detached; requireContext would then
        // throw, so the update is skipped.
        context ?: return
        menuItem.icon = ContextCompat.getDrawable(requireContext(), if (followed) R.drawable.ic_alert_push else R.drawable.ic_alert_push_disabled)
        DrawableUtils.tintMenuIcon(menuItem, StyleManager.sharedInstance().colorForKey("navbar.icon.default"))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_follow) {
            // Uses the same subject priority as onCreateOptionsMenu, so the toggle changes the
            // status that was displayed.
            val subjectIdentifier = communication?.socialActivityId ?: learningCommunityIdentifier ?: comment!!.identifier
            updateCommunicationNotifyStatus(subjectIdentifier, item)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun configureStyle() {
        view?.setBackgroundColor(styleManager.colorForKey("search.background"))

        noDataView.configure(
                null,
                R.drawable.ic_wall_comment,
                "wall.comment.noResults".localized(),
                null,
                null,
                null,
                null,
                StyleManager.sharedInstance().colorForKey("emptyState.picto")
        )
        val margin = resources.displayMetrics.density * 300//300dp margin to trigger refresh
        // The pull must travel 300 dp before a refresh fires. On a 3.0 density screen that is 900
        // px.
        swipeRefreshLayout.setDistanceToTriggerSync(margin.toInt())

        // clicks on the mentions list are consumed here
        mentionedUsersView.onClick { }
    }

    /**
     * The button is made visible only for a comment opened from a notification that has a
     * socialActivityId. The communication comes from Realm first; if it is missing locally, it is
     * fetched, stored and then shown. In every other case this method leaves the button's
     * visibility unchanged.
     */
    private fun configureSeeCommunicationTextView() {
        seeCommunicationButton.style("wall.comments.communication.button.text")
        seeCommunicationButton.setBackgroundColor(styleManager.colorForKey("wall.comments.communication.button.background"))
        seeCommunicationButton.text = "wall.comment.seeCommunication.button".localized().upperCased()

        comment?.let { comment ->

            if (comeFromNotification && comment.socialActivityId != null) {

                // A var, because the network callback below replaces it and the click lambda reads
                // it when clicked.
                var communicationInDB = Communication.getCommunicationBySocialActivityId(RealmManager.getDefaultRealm(), comment.socialActivityId)

                if (communicationInDB == null) {
                    val disposables = arrayOf(
                            Wall.refreshCommunication(comment.socialActivityId!!).subscribeBy(

                                    onNext = {
                                        LogUtils.e("refreshCommunication ON NEXT : ${it}")
                                        Communication.getOrCreateCommunicationWithParams(it).also { communication ->
                                            RealmManager.getDefaultRealm().executeTransaction { realm ->
                                                realm.copyToRealmOrUpdate(communication.realmObject)
                                            }
                                            communicationInDB = communication
                                            seeCommunicationButton.visible()
                                        }
                                    },

                                    onError = { throwable ->
                                        LogUtils.e("refreshCommunication ON ERROR : ${throwable.message}")
                                        seeCommunicationButton.gone()
                                    }
                            )


                    )

                    manageObservable(*disposables)
                } else {
                    seeCommunicationButton.visible()
                }

                // The listener is set before any fetch completes. Because the lambda captures the
                // variable, not its value, a later click opens the fetched communication.
                seeCommunicationButton.onClick {
                    run {
                        NavigationUtils.showCommunications(requireContext(), communicationInDB, 4)
                    }


                }

            }
        }
    }

    /**
     * With no local training, the GUID is exchanged for a training code and the training is looked
     * up locally by that code. The header appears only if that lookup succeeds. The GUID's !!
     * holds because onViewCreated calls this only when training or trainingGuid is set.
     */
    private fun getTrainingCodeAndShowHeader() {
        if (training == null) {

            val disposables = arrayOf(
                    Community.getTrainingGuidOrCode(trainingGuid!!).subscribeBy(

                            onError = { LogUtils.e("getTrainingGuidOrCode ON ERROR : ${it.message}") },

                            onNext = {
                                LogUtils.i("getTrainingGuidOrCode ON NEXT : $it")
                                it.response?.code?.let {
                                    training = Training.getTrainingByCode(RealmManager.getDefaultRealm(), it)
                                    if (training != null) configureHeader()
                                }
                            }
                    )
            )
            manageObservable(*disposables)
        } else {
            configureHeader()
        }
    }

    /**
     * Requires training to be non-null. Both call sites check this first.
     */
    private fun configureHeader() {

        headerView.visible()
        val training = training!!
        headerView.bind(training.title, training.rootCategory?.title ?: "")
        headerView.onClick {
            // Opened from a notification, the header leads to the training screen; otherwise a
            // click navigates back.
            if (comeFromNotification) {
                NavigationUtils.showTraining(requireContext(), this.training)
            } else {
                NavigationUtils.goBack()
            }

        }
    }

    private fun configureRecyclerView() {

        recyclerView.layoutManager = NoAnimationLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        val pullToRefreshArrowColor = styleManager.colorForKey("pullToRefresh.arrow")
        swipeRefreshLayout.setColorSchemeColors(pullToRefreshArrowColor)
        swipeRefreshLayout.setOnRefreshListener(this)
        val dividerSize = resources.getDimensionPixelSize(R.dimen.header_list_divider_height)
        val dividerPadding = resources.getDimensionPixelSize(R.dimen.header_list_divider_horizontal_padding)

        //We need the shape drawable in order to create the InsetDrawable since the
        //ColorDrawable doesn't keep the size.
        val lineDrawable = GradientDrawable()
        lineDrawable.setColor(styleManager.colorForKey("wall.comments.items.separator"))
        lineDrawable.setSize(dividerSize, dividerSize)
        // Insets the line horizontally on both sides, so separators stop dividerPadding short of
        // each edge.
        val listDivider = InsetDrawable(lineDrawable, dividerPadding, 0, dividerPadding, 0)
        val subCommentsOffset: Int = resources.getDimensionPixelSize(R.dimen.wall_sub_comment_offset)
        // The sixth argument is true for a communication, or for a training not reached from a
        // notification.
        val defaultItemDecoration = CommentsItemDecorator(context, listDivider, 0, false, false, communication != null || (training != null && !comeFromNotification), subCommentsOffset)
        recyclerView.addItemDecoration(defaultItemDecoration)

        // Adapter-driven paging is off; older comments are requested explicitly through
        // SeePreviousCommentsEvent.
        adapter.setShouldLoadMore(false)
    }

    private fun updateRecyclerViewVisibility() {
        // Can be reached from async callbacks after the view is torn down, hence the null guards
        // on both views.
        recyclerView?.let {
            noDataView?.let {
                // The empty-state view shows only when the adapter holds no items, for example
                // after the last comment is deleted.
                if (adapter.count == 0) {
                    noDataView.visible()
                } else {
                    noDataView.gone()
                }
            }
        }
    }

    private fun updateAdapterContent(comments: List<Any>) {
        // Every delivery, including an empty one, stops the refresh spinner started by onRefresh,
        // SeePreviousCommentsEvent or the first load.
        adapter.updateList(comments)
        swipeRefreshLayout?.isRefreshing = false
        updateRecyclerViewVisibility()

        if (firstLoad && adapter.count > 0) {
            recyclerView.postDelayed({
                view ?: return@postDelayed
                // Position adapter.count is one past the last item, so this scrolls to the end of
                // the list.
                recyclerView.smoothScrollToPosition(adapter.count)
            }, 300)
            firstLoad = false
        }
    }

    /**
     * Returns silently when the comment has no revision, since the edit call needs one. The
     * request runs on the computation scheduler and results come back on the main thread. When a
     * file must be sent, a progress dialog is shown and subscription waits SEND_POPUP_DELAY. The
     * dialog's dismiss event is posted in doFinally.
     */
    internal fun editComment(comment: Comment, newMessage: String, position: Int) {
        if (comment.revision == null) return

        val mediaDataToPost = userCommentViewModel.getMediaDataToPost()

        sendCommentFlowable = userCommentViewModel.editComment(currentLearner.uid, comment.identifier, newMessage, comment.revision!!,
            userCommentViewModel.retrieveAttachmentsList(), mediaDataToPost)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())

        var delay: Long = 0
        if (userCommentViewModel.shouldSendFile(mediaDataToPost)) {
            val sendCommentPopupFragment = CommentProgressDialogFragment.newInstanceSendMedia("popup.comment.send.title".localized(), "popup.comment.send.message".localized())
            sendCommentPopupFragment.setLottiePicto(R.raw.animation_send)
            sendCommentPopupFragment.setOnClickListener(View.OnClickListener { postEvent(CommentProgressDialogCancelEvent()) })
            NavigationUtils.showDialogFragment(sendCommentPopupFragment)
            delay = SEND_POPUP_DELAY
        }

        view?.postDelayed({
            sendCommentDisposable = sendCommentFlowable!!.doFinally { postEvent(CommentProgressDialogDismissEvent()) }
                .subscribeBy(
                    onNext = { editedComment: Any? ->
                        run {
                            // The result handler runs only for a real, non-Error result. The item
                            // is refreshed in every case, so a failed edit redraws the current
                            // content.
                            if (editedComment != null && editedComment !is Error) EditCommentOnNextHandler(this, comment, newMessage, mediaDataToPost, position)(editedComment)
                            adapter.refreshItem(comment, position)
                            analyticsForComment(newMessage, userCommentViewModel.retrieveAttachmentsList())
                            updateRecyclerViewVisibility()
                            when {
                                // An Error delivered through onNext signals failure just as
                                // onError does; only a non-Error result scrolls to the end.
                                editedComment is Error -> AlertsUtils.alertError(R.string.error_sending_message)
                                else -> recyclerView.postDelayed({
                                    view ?: return@postDelayed
                                    recyclerView.smoothScrollToPosition(adapter.count)
                                }, 300)
                            }

                        }
                    },
                    onError = { error: Throwable? ->
                        run {
                            AlertsUtils.alertError(R.string.error_sending_message)
                            error?.printStackTrace()
                        }
                    })
            manageObservable(sendCommentDisposable!!)
        }, delay)
    }

    /**
     * Fetches the comment from the server and edits that copy, so the revision sent is the fetched
     * one rather than the one held by the list.
     */
    private fun retrieveComment(comment: Comment, newMessage: String, position: Int) {
        val disposables = arrayOf(
                Social.getComment(comment.identifier).subscribeBy(
                        onNext = {
                            editComment(Comment.getOrCreateCommentWithParams(it.response), newMessage, position)
                        },

                        onError = { LogUtils.e("getComment ON ERROR : ${it.message}") }
                )
        )
        manageObservable(*disposables)
    }

    /**
     * Reached only when there is no parent comment, so the subject is the communication or the
     * learning community identifier; the !! throws if neither is set. The doFinally on the built
     * flowable also runs on cancel. It therefore refreshes the list and scrolls to the end after
     * success, failure or disposal.
     */
    private fun postComment(message: String) {
        val mediaDataToPost = userCommentViewModel.getMediaDataToPost()

        val uid = communication?.socialActivityId ?: learningCommunityIdentifier!!

        sendCommentFlowable = userCommentViewModel.sendComment(uid, message, userCommentViewModel.retrieveAttachmentsList(), mediaDataToPost)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    commentsViewModel.forceRefreshCommentsValue()
                    recyclerView.postDelayed({
                        view ?: return@postDelayed
                        recyclerView.smoothScrollToPosition(adapter.count)
                    }, 300)
                }

        var delay: Long = 0
        if (userCommentViewModel.shouldSendFile(mediaDataToPost)) {
            val sendCommentPopupFragment = CommentProgressDialogFragment.newInstanceSendMedia("popup.comment.send.title".localized(), "popup.comment.send.message".localized())
            sendCommentPopupFragment.setLottiePicto(R.raw.animation_send)
            sendCommentPopupFragment.setOnClickListener(View.OnClickListener { postEvent(CommentProgressDialogCancelEvent()) })
            NavigationUtils.showDialogFragment(sendCommentPopupFragment)
            delay = SEND_POPUP_DELAY
        }
        // With no file to send the delay is 0, but the subscription still runs in a later
        // main-thread message.
        view?.postDelayed({
            sendCommentDisposable = sendCommentFlowable!!.doFinally { postEvent(CommentProgressDialogDismissEvent()) }
                    .subscribeBy(
                            onNext = { sentComment: Any? ->
                                when {
                                    sentComment is Error -> {
                                        AlertsUtils.alertError(R.string.error_sending_message)
                                    }
                                    // An IOException result is still counted in analytics, but the
                                    // input is not reset, so the typed text stays for another try.
                                    sentComment is IOException -> {
                                        analyticsForComment(message, userCommentViewModel.retrieveAttachmentsList())
                                        updateRecyclerViewVisibility()
                                    }
                                    else -> {
                                        analyticsForComment(message, userCommentViewModel.retrieveAttachmentsList())
                                        updateRecyclerViewVisibility()
                                        // The draft is cleared only on a result that is neither an
                                        // Error nor an IOException.
                                        commentInputView.reset()
                                    }
                                }
                            },
                            onError = { error: Throwable? ->
                                run {
                                    AlertsUtils.alertError(R.string.error_sending_message)
                                    error?.printStackTrace()
                                }
                            })
            manageObservable(sendCommentDisposable!!)
        }, delay)
    }

    /**
     * Mirrors postComment, with three differences: it posts under the parent comment's identifier,
     * it uses the reply error text, and it upper-cases the popup title.
     */
    private fun postReplyComment(message: String) {
        val mediaDataToPost = userCommentViewModel.getMediaDataToPost()
        val uid = comment!!.identifier
        sendCommentFlowable = userCommentViewModel.sendReplyComment(uid, message, userCommentViewModel.retrieveAttachmentsList(), mediaDataToPost)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    commentsViewModel.forceRefreshCommentsValue()
                    recyclerView.postDelayed({
                        view ?: return@postDelayed
                        recyclerView.smoothScrollToPosition(adapter.count)
                    }, 300)
                }
        var delay: Long = 0
        if (userCommentViewModel.shouldSendFile(mediaDataToPost)) {
            val sendCommentPopupFragment = CommentProgressDialogFragment.newInstanceSendMedia("popup.comment.send.title".localized().upperCased(), "popup.comment.send.message".localized())
            sendCommentPopupFragment.setLottiePicto(R.raw.animation_send)
            sendCommentPopupFragment.setOnClickListener(View.OnClickListener { postEvent(CommentProgressDialogCancelEvent()) })
            NavigationUtils.showDialogFragment(sendCommentPopupFragment)
            delay = SEND_POPUP_DELAY
        }
        view?.postDelayed({
            sendCommentDisposable = sendCommentFlowable!!.doFinally { postEvent(CommentProgressDialogDismissEvent()) }
                    .subscribeBy(
                            onNext = { sentComment: Any? ->
                                when {
                                    sentComment is Error -> {
                                        AlertsUtils.alertError(R.string.error_sending_reply)
                                    }
                                    sentComment is IOException -> {
                                        analyticsForComment(message, userCommentViewModel.retrieveAttachmentsList())
                                        updateRecyclerViewVisibility()
                                    }
                                    else -> {
                                        analyticsForComment(message, userCommentViewModel.retrieveAttachmentsList())
                                        updateRecyclerViewVisibility()
                                        commentInputView.reset()
                                    }
                                }
                            },
                            onError = { error: Throwable? ->
                                run {
                                    AlertsUtils.alertError(R.string.error_sending_reply)
                                    error?.printStackTrace()
                                }
                            })
            manageObservable(sendCommentDisposable!!)
        }, delay)
    }

    /**
     * A text-only event is tracked when the message is not blank and there are no attachments;
     * otherwise the first attachment's content type picks the event. For example, "hi" plus a
     * video/mp4 attachment tracks CommentWithVideoCreated. A blank message without attachments, or
     * an unlisted type, tracks nothing.
     */
    internal fun analyticsForComment(message: String, attachmentsList: MutableList<Attachments>) {
        when {
            message.isNotBlank() && (attachmentsList.isEmpty()) -> {
                EventsTrackingManager.trackEvent("CommentWithTextCreated", "Social", null, false)
            }
            attachmentsList.isNotEmpty() -> {
                when (attachmentsList.first().contentType) {
                    "image/jpeg" -> {
                        EventsTrackingManager.trackEvent("CommentWithImageCreated", "Social", null, false)
                    }
                    "text/html" -> {
                        EventsTrackingManager.trackEvent("CommentWithLinkCreated", "Social", null, false)
                    }
                    "video/mp4" -> {
                        EventsTrackingManager.trackEvent("CommentWithVideoCreated", "Social", null, false)
                    }
                }
            }

        }
    }

    private fun updateCommunicationNotifyStatus(subjectIdentifier: String, menuItem: MenuItem) {
        // A missing swipeRefreshLayout means the view is gone, so no update is sent.
        swipeRefreshLayout ?: return

        // Requests the opposite of the current state. With followed = true it sends notifies =
        // false; on success followed becomes false, the disabled icon is set and the disabled
        // alert is shown. On error nothing changes.
        val notifies = !followed
        val parametersMap = hashMapOf(
                "notifies" to notifies
        )
        val disposables = arrayOf(
                Social.updateCommunicationNotifyStatus(subjectIdentifier, parametersMap).subscribeBy(
                        onNext = {
                            LogUtils.i("muteCommunication ON NEXT : $it")
                            followed = !followed
                            updateMenuOption(menuItem)
                            if (followed) {
                                AlertsUtils.alertInfo("wall.notification.enabled".localized())
                                EventsTrackingManager.trackEvent("CommunicationFollowed", "Social", null, false)
                            } else {
                                AlertsUtils.alertInfo("wall.notification.disabled".localized())
                                EventsTrackingManager.trackEvent("CommunicationUnfollowed", "Social", null, false)
                            }
                        },
                        onError = { LogUtils.e("muteCommunication ON ERROR : ${it.message}") }
                )
        )
        manageObservable(*disposables)
    }

    /**
     * Reloads from the first page. The input reset half a second later also discards any unsent
     * draft.
     */
    override fun onRefresh() {
        swipeRefreshLayout.isRefreshing = true
        commentsViewModel.loadFirstPage()
        UIUtils.hideSoftKeyboard(inputView)
        inputView.postDelayed({
            commentInputView.reset()
        }, 500L)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PrepareEditCommentEvent) {
        // Waits 300 ms before scrolling to the edited item and opening the keyboard on the input;
        // the guard skips this if the view is gone by then.
        recyclerView.postDelayed({
            view ?: return@postDelayed
            recyclerView.smoothScrollToPosition(event.position)
            inputView.requestFocus()
            UIUtils.showSoftkeyboard(inputView)
        }, 300)
    }

    /**
     * Order is token, then fresh comment, then edit. Each step starts only from the previous
     * step's onNext, and newMessage must be non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EditCommentEvent) {
        val disposables = arrayOf(
                Authentication.getOAuth2Token().subscribeBy(

                        onError = { LogUtils.e("getOAuth2Token ON ERROR : ${it.message}") },

                        onNext = {
                            retrieveComment(event.comment, event.newMessage!!, event.position)
                        }
                )
        )
        manageObservable(*disposables)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommentProgressDialogCancelEvent) {
        // Disposing also triggers the doFinally blocks, which dismiss the dialog and, for posts
        // and replies, refresh the list.
        if (sendCommentDisposable != null && !sendCommentDisposable!!.isDisposed) {
            sendCommentDisposable?.dispose()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DeleteCommentEvent) {
        commentsViewModel.deleteComment(event.comment)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewCommentEvent) {
        // A null message is ignored. An existing parent comment makes the message a reply.
        event.message?.let {
            if (comment != null) {
                postReplyComment(it)
            } else {
                postComment(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PostReactionToCommentEvent) {
        val oldReaction = event.reactionType
        // Only a Like on a comment the user already liked is removed. For example, Like on an
        // unliked comment, or any other reaction type, is posted.
        if (oldReaction == "Like" && event.comment.hasSelfLiked()) {
            commentsViewModel.removeReaction(event.comment, event.reactionType)
        } else {
            commentsViewModel.postNewReaction(event.comment, event.reactionType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SeePreviousCommentsEvent) {
        // The spinner stays on until the next processedComments delivery reaches
        // updateAdapterContent.
        swipeRefreshLayout.isRefreshing = true
        UIUtils.hideSoftKeyboard(inputView)
        inputView.postDelayed({
            commentInputView.reset()
        }, 500L)
        commentsViewModel.retrieveComments()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommentMentionBeginEvent) {
        mentionedUsersView.setMentionHelp()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommentMentionStateChangedEvent) {
        // TEXT hides the mention list and MENTION shows it; any other state leaves its visibility
        // as it is.
        when (event.state) {
            InputMentionsManager.MentionState.TEXT -> mentionedUsersView.gone()
            InputMentionsManager.MentionState.MENTION -> mentionedUsersView.visible()
            else -> {}
        }
    }

    fun getCommentsInputView(): CommentsInputView {
        return commentInputView
    }

    companion object {
        /**
         * Milliseconds to wait after showing the media progress dialog before subscribing to the
         * send.
         */
        private const val SEND_POPUP_DELAY: Long = 1500


        /**
         * Bundle keys shared by the factories and onCreate; a key's value must match on both
         * sides.
         */
        private const val ARG_COMMUNICATION_ID = "arg_communication_id"
        private const val ARG_TRAINING_ID = "arg_training_id"
        private const val ARG_TRAINING_GUID = "arg_training_guid"
        private const val ARG_COMMENT = "arg_comment"
        private const val ARG_LEARNING_COMMUNITY_IDENTIFIER = "arg_learning_community_identifier"

        private const val ARG_SHOW_KEYBOARD = "arg_show_keyboard"
        private const val ARG_COME_FROM_NOTIFICATION = "arg_come_from_notification"

        /**
         * Only the UID is stored; onCreate reloads the entity through EntitiesFactory.
         */
        fun newInstance(communication: Communication): CommentsFragment {
            return CommentsFragment().apply {
                arguments = bundleOf(ARG_COMMUNICATION_ID to communication.uid)
            }
        }
        /**
         * The comment is stored as a Parcelable. A null trainingGuid is stored as null, which
         * onCreate reads back as no GUID.
         */
        fun newInstance(comment: Comment, showKeyboard: Boolean, comeFromNotification: Boolean, trainingGuid: String? = null): CommentsFragment {
            return CommentsFragment().apply {
                arguments = bundleOf(ARG_COMMENT to comment, ARG_SHOW_KEYBOARD to showKeyboard, ARG_COME_FROM_NOTIFICATION to comeFromNotification, ARG_TRAINING_GUID to trainingGuid)
            }
        }
        /**
         * Training comments need both the training ID, used for the header, and the learning
         * community identifier, used for posting and mentions.
         */
        fun newInstance(trainingId: String, learningCommunityIdentifier: String): CommentsFragment {
            return CommentsFragment().apply {
                arguments = bundleOf(ARG_TRAINING_ID to trainingId, ARG_LEARNING_COMMUNITY_IDENTIFIER to learningCommunityIdentifier )
            }
        }
    }
}
