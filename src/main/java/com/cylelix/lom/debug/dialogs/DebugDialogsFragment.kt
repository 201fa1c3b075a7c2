/*
 * Builds a debug screen that shows a two-column grid of buttons, each of which opens one of the
 * app's dialogs filled with fixed sample data. When the view is created, configureRecyclerView
 * sets up the grid and its decorators, then gives the adapter a list of DebugDialogsData entries,
 * each pairing a button title with a click lambda. Each lambda shows its dialog in one of three
 * ways: through NavigationUtils.showDialogFragment, through a DialogUtils builder, or by posting a
 * modal NavigationEvent on the EventBus. The lambdas that read Realm data run their queries only
 * when the button is clicked, not when the list is built.
 */
package com.cylelix.lom.debug.dialogs

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.apps.SectionDecorator
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Badge
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.InstallDialogType
import com.cylelix.lom.data.types.UnlockConditionType
import com.cylelix.lom.dialogs.addTraining.TrainingRegisterDialogFragment
import com.cylelix.lom.dialogs.avatar.AvatarDialogFragment
import com.cylelix.lom.dialogs.badges.BadgeDialogFragment
import com.cylelix.lom.dialogs.cgu.EULADialogFragment
import com.cylelix.lom.dialogs.install.InstallDialogFragment
import com.cylelix.lom.dialogs.login.secretQuestion.SecretQuestionDialogFragment
import com.cylelix.lom.dialogs.messages.MessagePopupFragment
import com.cylelix.lom.dialogs.microLearning.MicroLearningDialogFragment
import com.cylelix.lom.dialogs.quiz.duel.QuizDuelDialogFragment
import com.cylelix.lom.dialogs.quiz.poke.QuizPokeDialogFragment
import com.cylelix.lom.dialogs.views.EditDialogView
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.BackstackCode
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.unlockConditions.strategies.nearable.UnlockConditionManagerStrategyNearableHandler
import com.cylelix.lom.views.itemDecorators.SpacingItemDecorator
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class DebugDialogsFragment : AbstractFragment() {

    /**
     * Filled by ButterKnife's view binding; because it is lateinit, reading it before binding
     * throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.recycler_view) lateinit var recyclerView : RecyclerView
    /**
     * Span count of the grid; the spacing decorator is given its own literal 2, so changing the
     * column count means changing that argument too.
     */
    private var columnNumber = 2
    /**
     * Created together with the fragment rather than the view, so a recreated view gets the same
     * adapter, and setData is called again with a fresh list.
     */
    private val debugDialogsAdapter = DebugDialogsAdapter()
    /**
     * Assigned only in configureRecyclerView.
     */
    private lateinit var layoutManager : GridLayoutManager


    companion object {
        fun newInstance() : DebugDialogsFragment {
            return DebugDialogsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureRecyclerView()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * This layout has to contain R.id.recycler_view for the binding above to succeed.
     */
    override fun getLayoutResource() = R.layout.fragment_debug_dialogs

    override fun configureStyle() {
        // The background colour comes from the style manager under the "apps.background" key.
        recyclerView.setBackgroundColor(styleManager.colorForKey("apps.background"))
    }

    /**
     * Runs on every onViewCreated, so each new RecyclerView gets its own layout manager,
     * decorators and adapter data.
     */
    private fun configureRecyclerView() {

        layoutManager = GridLayoutManager(context, columnNumber)
        recyclerView.layoutManager = layoutManager
        // Spacing of 10 dp is converted to pixels for the current screen, so the gaps keep the
        // same physical size on screens of different density.
        recyclerView.addItemDecoration(SpacingItemDecorator(UIUtils.dpToPx(requireContext(), 10f), 2, true, true))
        recyclerView.adapter = debugDialogsAdapter
        // RecyclerView applies item decorations in the order they are added, so the section
        // decorator comes after the spacing one.
        recyclerView.addItemDecoration(SectionDecorator())

        // Building the list runs none of the lambdas; each one runs only when its button is
        // clicked.
        debugDialogsAdapter.setData(ArrayList<DebugDialogsData>().apply{
            add(DebugDialogsData("AlertDialogFragment") {
                // A confirm-style alert whose two actions only log which button was pressed.
                DialogUtils.Builder()
                        .iconLottie(R.raw.animation_warning)
                        .title("wall.comment.deletePopup.title")
                        .message("wall.comment.deletePopup.message")
                        .positive("globals.yes")
                        .positiveAction {
                            LogUtils.i("OUI")
                        }
                        .negative("globals.no")
                        .negativeAction {
                            LogUtils.i("NON")

                        }.buildAndShow()
            })

            // The edit variant passes the typed text, which may be null, to the action; the
            // positive action logs it at info level and the negative at error level.
            add(DebugDialogsData("EditDialogFragment") {
                DialogUtils.Builder()
                        .editText()
                        .iconLottie(R.raw.animation_warning)
                        .title("wall.comment.deletePopup.title")
                        .editHintText("coucou")
                        .message("wall.comment.deletePopup.message")
                        .positive("globals.yes")
                        .positiveEditAction(object: EditDialogView.Action{
                            override fun executeAction(editTextValue: String?) {
                                LogUtils.i((editTextValue))
                            }

                        })
                        .negativeEditAction(object: EditDialogView.Action{
                            override fun executeAction(editTextValue: String?) {
                                LogUtils.e((editTextValue))
                            }

                        })
                        .negative("globals.no")
                        .buildAndShow()
            })

            add(DebugDialogsData("TrainingRegisterDialogFragment") {
                NavigationUtils.showDialogFragment(TrainingRegisterDialogFragment.newInstance())
            })

            // The same dialog as the entry above, this time created with a fixed code argument.
            add(DebugDialogsData("TrainingRegisterDialogFragment with code") {
                NavigationUtils.showDialogFragment(TrainingRegisterDialogFragment.newInstance("86GK"))
            })

            add(DebugDialogsData("AvatarDialogFragment") {
                // The dismiss action is set to null before the dialog is shown, so nothing extra
                // runs when it closes.
                AvatarDialogFragment.newInstanceNoAvatar(
                        localized("LiveSessionUtils.noAvatarAddOne.title"),
                        localized("MultiTrainingsRootViewController.askForAvatar.message"))
                        .apply { configureWithDismissAction(null) }
                        .also { NavigationUtils.showDialogFragment(it) }
            })

            add(DebugDialogsData("BadgeDialogFragment") {
                // Reads the default realm when clicked and uses the first badge it returns.
                BadgeDialogFragment.newInstanceForUnlocking(Badge.allBadges(RealmManager.defaultRealm).first()).apply {
                    NavigationUtils.showDialogFragment(this)
                }
            })

            add(DebugDialogsData("EULADialogFragment") {
                NavigationUtils.showDialogFragment(EULADialogFragment.newInstance(false))
            })

            add(DebugDialogsData("EULADialogFragment after profile creation") {
                // The same dialog with the flag set to true, the case the button title calls after
                // profile creation.
                NavigationUtils.showDialogFragment(EULADialogFragment.newInstance(true))
            })

            add(DebugDialogsData("InstallDialogFragment DOWNLOAD") {
                // The three install entries differ only in InstallDialogType; each one queries the
                // first training again at click time.
                val training = Training.allTrainings(RealmManager.defaultRealm).first()
                val installDialog = InstallDialogFragment.newInstance(training, InstallDialogType.DOWNLOAD)
                NavigationUtils.showDialogFragment(installDialog)
            })

            add(DebugDialogsData("InstallDialogFragment UPDATE") {
                val training = Training.allTrainings(RealmManager.defaultRealm).first()
                val installDialog = InstallDialogFragment.newInstance(training, InstallDialogType.UPDATE)
                NavigationUtils.showDialogFragment(installDialog)
            })
            add(DebugDialogsData("InstallDialogFragment MEDIAS") {
                val training = Training.allTrainings(RealmManager.defaultRealm).first()
                val installDialog = InstallDialogFragment.newInstance(training, InstallDialogType.MEDIAS)
                NavigationUtils.showDialogFragment(installDialog)
            })

            add(DebugDialogsData("SecretQuestionDialogFragment") {
                NavigationUtils.showDialogFragment(SecretQuestionDialogFragment.newInstance())
            })

            add(DebugDialogsData("MessagePopupFragment") {
                MessagePopupFragment.newInstance().apply {
                    // The message and image are set on the instance before the event is posted, so
                    // the popup already holds them when a subscriber displays it.
                    this.showMessage("Un message", AssetsManager.sharedInstance().imageForFile("ui/popup/coaching_introduction.png"))
                    // Unlike the other entries, this popup is shown as a modal through an EventBus
                    // event and not through NavigationUtils.
                    EventBus.getDefault().post(NavigationEvent.pushModalEvent(this))
                }
            })

            add(DebugDialogsData("MicroLearningDialogFragment") {
                val trainings = Training.allTrainings(RealmManager.defaultRealm)
                MicroLearningDialogFragment.newInstance(trainings.first(), false).apply {
                    // When the dialog is dismissed, the first sequence of the same training opens
                    // with this fragment's options; requireContext throws IllegalStateException if
                    // the fragment is no longer attached at that moment.
                    this.setOnDismissListener {
                        NavigationUtils.showSequence(this@DebugDialogsFragment.requireContext(), trainings.first().firstSequence, this@DebugDialogsFragment.options)
                    }
                    NavigationUtils.showDialogFragment(this)
                }
            })

            add(DebugDialogsData("NearableDialogFragment") {

                val strategyNearableHandler = UnlockConditionManagerStrategyNearableHandler()

                // The `as Training` cast throws if the lookup returns null or an entity of another
                // type.
                val training = EntitiesFactory.entityForUID("Training", "sample-markupparser-test") as Training

                // Takes the first sorted unlock condition whose type is NEARABLE; if there is
                // none, the click does nothing.
                val unlockCondition = training.sortedUnlockConditions.firstOrNull { it.unlockConditionType() == UnlockConditionType.NEARABLE }

                unlockCondition?.let {
                    // The two null arguments are passed through to the nearable strategy
                    // unchanged, together with this fragment's context and options.
                    strategyNearableHandler.executeStrategyOnUserAction(it, requireContext(), null, null, options)

                }


            })
            add(DebugDialogsData("QuizDuelDialog") {

                // Arguments are positional: a null first argument, the opponent as JSON, a
                // localized title, a message, then fixed sample values for the sequence "1_1", the
                // training "sample-cakebattle", the back-stack code and a final true flag.
                QuizDuelDialogFragment.newInstance(
                        null,
                        JSONObject("{\"firstname\":\"Jean\",\"nickname\":\"jdupont\",\"login\":\"jdupont\",\"lastname\":\"Dupont\"}"),
                        localized("DuelPopupViewController.popup.title"),
                        "Jean Dupont vous a défié ! \n" +
                                "Essaye de faire mieux que moi\u00a0!",
                        "30ef9c1777b1d2957658d80b3d08fb23",
                        "1_1",
                        "sample-cakebattle",
                        BackstackCode.COMMUNICATION_LIST,
                        true)
                        .also { NavigationUtils.showDialogFragment(it) }
            })

            add(DebugDialogsData("QuizDuelDialog REVENGE") {

                // The revenge variant takes the opponent JSON, sequence and training ids, a
                // localized title, a communication title and a back-stack code, with no leading
                // null argument.
                QuizDuelDialogFragment.newInstanceForRevenge(
                        JSONObject("{\"firstname\":\"Jean\",\"nickname\":\"jdupont\",\"login\":\"jdupont\",\"lastname\":\"Dupont\"}"),
                        "1_1",
                        "sample-cakebattle",
                        localized("SequenceQuizViewController.alert.startChallenge.random.title"),
                        "Communication title",
                        BackstackCode.COMMUNICATION_LIST)
                        .also { NavigationUtils.showDialogFragment(it) }
            })

            add(DebugDialogsData("QuizDuelDialog CREATION") {

                // If no sequence matches, the elvis branch shows an error alert instead of a
                // dialog.
                Sequence.sequenceForTraining("1_1", "sample-cakebattle")?.let {

                    QuizDuelDialogFragment.newInstanceForCreation(
                            JSONObject("{\"firstname\":\"Jean\",\"metadata\":[],\"level\":1,\"login\":\"jdupont\",\"lastname\":\"Dupont\",\"points\":213,\"nickname\":\"jdupont\",\"guid\":\"22c384f9-eef5-46e2-9f48-662873592e1b\",\"lang\":\"en\",\"email\":\"jean.dupont@mail.example\",\"status\":\"A\"}"),
                            it as SequenceQuiz,
                            BackstackCode.SEQUENCE_QUIZ)
                            .also { fragment -> NavigationUtils.showDialogFragment(fragment) }

                } ?: kotlin.run { AlertsUtils.alertError("Sequence is null") }
            })

            add(DebugDialogsData("QuizPokeDialog") {

                // Uses the same lookup and null fallback as the creation entry; here the JSON
                // describes a pending duel with its opponent nested inside.
                Sequence.sequenceForTraining("1_1", "sample-cakebattle")?.let {

                    QuizPokeDialogFragment.newInstance(
                            JSONObject("{\"opponentId\":\"84bd6ca0-8c66-11e6-89f4-c739346767cf\",\"remaining\":323447,\"opponent\":{\"guid\":\"84bd6ca0-8c66-11e6-89f4-c739346767cf\",\"firstname\":\"Paul\",\"avatar\":\"user\\/84bd6ca0-8c66-11e6-89f4-c739346767cf\\/avatar\\/a5903c43885170adc26b656cfc5fc9d6376071359e302fe8c599e364458966a1\",\"lang\":\"fr\",\"email\":\"no-reply@mail.example\",\"lastname\":\"Martin أنا الأفضل\"}}"),
                            it as SequenceQuiz)
                            .also { fragment -> NavigationUtils.showDialogFragment(fragment) }
                } ?: kotlin.run { AlertsUtils.alertError("Sequence is null") }
            })
        })
    }
}
