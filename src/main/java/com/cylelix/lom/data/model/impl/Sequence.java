package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.model.realm.RealmUnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager;

import java.util.List;
import java.util.Random;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

/**
 * A sequence (activity) of a training: a course made of cards, a quiz, a game, a web content...
 * (SequenceType, stored as typeName). Every kind of sequence lives in the RealmSequence table and has
 * its own subclass when it has members of its own.
 *
 * It keeps the learner's state in the activity: the cards seen (viewedCardsCount out of cardsCount:
 * seeing them all completes the sequence, then its coaching and the training's progress follow),
 * success, best score, sessions, time spent and points, and the archived result of the last
 * session (previousResult).
 */
public class Sequence extends Entity<RealmSequence> {

    /**
     * The Realm model class this entity wraps.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public Sequence(RealmSequence realmObject) {
        super(realmObject);
    }

    // region Queries

    /**
     * The sequence of this uid in the training of this uid, in the default Realm; null when there is
     * none.
     */
    public static Sequence sequenceForTraining(String sequenceUid, String trainingUid) {
        return sequenceForTraining(sequenceUid, trainingUid, RealmManager.getDefaultRealm());
    }

    public static Sequence sequenceForTraining(String sequenceUid, String trainingUid, Realm realm) {
        // The check for null uids comes before the query, so a null uid returns null without
        // querying.
        if (sequenceUid == null || trainingUid == null) {
            return null;
        }
        // The uid is matched only within the given training.
        RealmSequence sequence = realm.where(RealmSequence.class)
                .equalTo("uid", sequenceUid)
                .equalTo("training.uid", trainingUid)
                .findFirst();
        return EntitiesFactory.entityForRealmObject(sequence);
    }

    /**
     * How many activities can be drawn at random ("shake and learn") in the trainings the learner
     * follows: the scored activities (games, quizzes...) he has already played, out of live
     * sessions.
     */
    public static int availableRandomActivitiesCount(Realm realm) {
        return (int) randomActivitiesQuery(realm).count();
    }

    /**
     * One of these activities, drawn at random; null when there is none.
     */
    public static Sequence randomActivity(Realm realm) {
        RealmResults<RealmSequence> activities = randomActivitiesQuery(realm).findAll();
        if (activities.isEmpty()) {
            return null;
        }
        // nextInt(size) gives an index from 0 to size - 1, so every activity found has the same
        // chance.
        return EntitiesFactory.entityForRealmObject(activities.get(new Random().nextInt(activities.size())));
    }

    static RealmQuery<RealmSequence> randomActivitiesQuery(Realm realm) {
        List<Integer> scoredTypes = SequenceType.scoredActivityTypes();
        String[] typeNames = new String[scoredTypes.size()];
        for (int index = 0; index < typeNames.length; index++) {
            // The query compares the stored string form (typeName), so each scored type is turned
            // into its string value.
            typeNames[index] = SequenceType.fromInteger(scoredTypes.get(index)).getValue();
        }
        // sessionsCount > 0 keeps activities already played. Live activities and those of
        // inaccessible trainings are left out.
        return realm.where(RealmSequence.class)
                .in("typeName", typeNames)
                .greaterThan("sessionsCount", 0)
                .equalTo("liveEnabled", false)
                .equalTo("training.accessible", true);
    }

    // endregion

    // region Description

    public String getUid() {
        return realmObject.getUid();
    }

    /**
     * The stored SequenceType value.
     */
    public String getTypeName() {
        return realmObject.getTypeName();
    }

    public SequenceType sequenceType() {
        return SequenceType.fromString(realmObject.getTypeName());
    }

    public String getTitle() {
        return realmObject.getTitle();
    }

    public int getPosition() {
        return realmObject.getPosition();
    }

    public String getImage() {
        return realmObject.getImage();
    }

    /**
     * The colour theme of the sequence, null to use the training's.
     */
    public String getColorTheme() {
        return realmObject.getColorTheme();
    }

    public String getSequenceDescription() {
        return realmObject.getSequenceDescription();
    }

    /**
     * The language of the sequence's content: its own, else the training's, else the application's.
     */
    public String getTrainingLanguage() {
        // An empty language counts as missing at each step, so the result falls back to the
        // training's language and then to the application's.
        String language = realmObject.getTrainingLanguage();
        if (TextUtils.isEmpty(language) && realmObject.getTraining() != null) {
            language = realmObject.getTraining().getCurrentLanguageCode();
        }
        return TextUtils.isEmpty(language) ? LocalizationManager.getCurrentLanguageCode() : language;
    }

    /**
     * The id the activities tracker follows the sequence's sessions with.
     */
    public String getTrackingID() {
        RealmTraining training = realmObject.getTraining();
        // For example, training "T1" and sequence "S1" give "T1/S1", and a sequence with no
        // training gives "/S1".
        return (training == null ? "" : training.getUid()) + "/" + getUid();
    }

    public String getSequenceIntroduction() {
        return realmObject.getSequenceIntroduction();
    }

    public String getSequenceIntroductionTitle() {
        return realmObject.getSequenceIntroductionTitle();
    }

    public String getSequenceCompletion() {
        return realmObject.getSequenceCompletion();
    }

    public String getSequenceCompletionTitle() {
        return realmObject.getSequenceCompletionTitle();
    }

    public String getSequenceConclusionSuccess() {
        return realmObject.getSequenceConclusionSuccess();
    }

    public String getSequenceConclusionFailure() {
        return realmObject.getSequenceConclusionFailure();
    }

    public String getSequenceConclusionPerfect() {
        return realmObject.getSequenceConclusionPerfect();
    }

    public String getIndexFilename() {
        return realmObject.getIndexFilename();
    }

    /**
     * The folder of a web content inside the training's assets.
     */
    public String getRootPath() {
        return realmObject.getRootPath();
    }

    public String getBackgroundImage() {
        return realmObject.getBackgroundImage();
    }

    public String getBackgroundTopImage() {
        return realmObject.getBackgroundTopImage();
    }

    public String getBackgroundMiddleImage() {
        return realmObject.getBackgroundMiddleImage();
    }

    public String getBackgroundBottomImage() {
        return realmObject.getBackgroundBottomImage();
    }

    public String getItemsImages() {
        return realmObject.getItemsImages();
    }

    public boolean getShowToolbar() {
        return realmObject.isShowToolbar();
    }

    public boolean isShowToolbar() {
        return realmObject.isShowToolbar();
    }

    public boolean getShowNavigationBar() {
        return realmObject.isShowNavigationBar();
    }

    public boolean isShowNavigationBar() {
        return realmObject.isShowNavigationBar();
    }

    /**
     * Whether the learner can review his answers once the sequence is over (SequenceCorrection).
     */
    public boolean isCorrectionEnabled() {
        return realmObject.isCorrectionEnabled();
    }

    /**
     * Whether the learner's answers are sent without his identity.
     */
    public boolean isAnonymousEnabled() {
        return realmObject.isAnonymousEnabled();
    }

    /**
     * Played during a live session: its sessions count only there.
     */
    public boolean isLiveEnabled() {
        return realmObject.isLiveEnabled();
    }

    /**
     * Whether the points of the sessions past the configured limit are dropped.
     */
    public boolean isSessionsCountLimitEnabled() {
        return realmObject.isSessionsCountLimitEnabled();
    }

    /**
     * The score to reach to succeed.
     */
    public int getSuccessThreshold() {
        return realmObject.getSuccessThreshold();
    }

    /**
     * The time allowed to play, in seconds.
     */
    public int getDuration() {
        return realmObject.getDuration();
    }

    public boolean isFirstSequence() {
        return realmObject.isFirstSequence();
    }

    // endregion

    // region Relations

    public Training getTraining() {
        return EntitiesFactory.entityForRealmObject(realmObject.getTraining());
    }

    /**
     * The coaching (module) the sequence belongs to, null for a sequence outside any coaching.
     */
    public Coaching getCoaching() {
        return EntitiesFactory.entityForRealmObject(realmObject.getCoaching());
    }

    /**
     * The cards of the sequence, in their order.
     */
    public EntityList<Card> getCards() {
        // The sort runs on every call and each call returns a new list.
        return new EntityList<>(realmObject.getCards().sort("position"));
    }

    public EntityList<SequenceSkill> getSequencesSkills() {
        return new EntityList<>(realmObject.getSequencesSkills().sort("position"));
    }

    public EntityList<SkillAssessmentResult> getSkillResults() {
        return new EntityList<>(realmObject.getSkillResults().sort("position"));
    }

    // endregion

    // region Progress

    public int getCardsCount() {
        return realmObject.getCardsCount();
    }

    public int getViewedCardsCount() {
        return realmObject.getViewedCardsCount();
    }

    public boolean isCompleted() {
        return realmObject.isCompleted();
    }

    /**
     * Counts one more card seen. Seeing every card completes the sequence, and the completion of its
     * coaching and the progress of its training follow. Runs inside a write transaction.
     */
    public void incrementViewedCardsCount() {
        // The count is not capped, so it can exceed cardsCount.
        int viewedCardsCount = realmObject.getViewedCardsCount() + 1;
        realmObject.setViewedCardsCount(viewedCardsCount);
        // Completion happens only once thanks to the isCompleted test, so the coaching is
        // refreshed a single time. A sequence with 0 cards completes on its first increment.
        if (!realmObject.isCompleted() && viewedCardsCount >= realmObject.getCardsCount()) {
            realmObject.setCompleted(true);
            RealmCoaching coaching = realmObject.getCoaching();
            if (coaching != null) {
                // This runs after setCompleted, so the coaching's refresh sees this sequence as
                // complete.
                new Coaching(coaching).refreshCompletion();
            }
        }
        RealmTraining training = realmObject.getTraining();
        if (training != null) {
            // The training's progress is refreshed on every card, even when the sequence was
            // already complete.
            new Training(training).refreshProgress();
        }
    }

    public boolean isSucceeded() {
        return realmObject.isSucceeded();
    }

    public boolean getSucceeded() {
        return realmObject.isSucceeded();
    }

    public void setSucceeded(boolean succeeded) {
        realmObject.setSucceeded(succeeded);
    }

    /**
     * The best score reached.
     */
    public double getUserScore() {
        return realmObject.getUserScore();
    }

    public void setUserScore(double userScore) {
        realmObject.setUserScore(userScore);
    }

    // endregion

    // region Sessions

    public int getSessionsCount() {
        return realmObject.getSessionsCount();
    }

    /**
     * True until a first session was recorded.
     */
    public boolean isFirstSession() {
        return realmObject.getSessionsCount() == 0;
    }

    public void incrementSessionsCount() {
        realmObject.setSessionsCount(realmObject.getSessionsCount() + 1);
    }

    /**
     * When the last session started, in seconds since the epoch; the training's follows.
     */
    public long getLastSessionTime() {
        return realmObject.getLastSessionTime();
    }

    public void setLastSessionTime(long lastSessionTime) {
        realmObject.setLastSessionTime(lastSessionTime);
        RealmTraining training = realmObject.getTraining();
        // The training's time only moves forward; an older session time leaves it unchanged.
        if (training != null && training.getLastSessionTime() < lastSessionTime) {
            new Training(training).setLastSessionTime(lastSessionTime);
        }
    }

    /**
     * Seconds spent in the sequence.
     */
    public double getOverallTimeSpent() {
        return realmObject.getOverallTimeSpent();
    }

    /**
     * Adds time spent in the sequence, to it and to its training.
     */
    public void incrementOverallTimeSpent(double time) {
        // The training's total changes with the sequence's, so both stay in step.
        realmObject.setOverallTimeSpent(realmObject.getOverallTimeSpent() + time);
        RealmTraining training = realmObject.getTraining();
        if (training != null) {
            new Training(training).incrementOverallTimeSpent(time);
        }
    }

    public long getTotalPoints() {
        return realmObject.getTotalPoints();
    }

    /**
     * Adds points won in the sequence, to it and to its training.
     */
    public void incrementTotalPoints(int points) {
        // The int points are added to long totals here and in the training.
        realmObject.setTotalPoints(realmObject.getTotalPoints() + points);
        RealmTraining training = realmObject.getTraining();
        if (training != null) {
            new Training(training).incrementTotalPoints(points);
        }
    }

    /**
     * The result of the last session (an ArchivableMap), kept to show it again; null when none.
     */
    public ArchivableObject getPreviousResult() {
        return ArchivableObject.unarchive(realmObject.getPreviousResult());
    }

    public void setPreviousResult(ArchivableObject previousResult) {
        realmObject.setPreviousResult(ArchivableObject.archive(previousResult));
    }

    /**
     * Checks, after a session, the training's pending unlock conditions that depend on this sequence
     * or on its coaching. Runs inside a write transaction of the realm.
     */
    public void checkTriggeredUnlockConditions(Realm realm) {
        RealmTraining training = realmObject.getTraining();
        if (training == null) {
            return;
        }
        // The group keeps the OR inside it, so the training and not-triggered filters apply to
        // both the sequence and the coaching alternatives. Without the group, a coaching match
        // would also pick up other trainings' conditions and conditions already triggered.
        RealmQuery<RealmUnlockCondition> query = realm.where(RealmUnlockCondition.class)
                .equalTo("training.uid", training.getUid())
                .equalTo("triggered", false)
                .beginGroup()
                .equalTo("sequences.uid", getUid());
        RealmCoaching coaching = realmObject.getCoaching();
        if (coaching != null) {
            // The OR is added only when there is a coaching; otherwise the group holds only the
            // sequence test.
            query.or().equalTo("coachings.uid", coaching.getUid());
        }
        // Conditions are checked in order of position.
        RealmResults<RealmUnlockCondition> conditions = query.endGroup().sort("position").findAll();
        for (UnlockCondition condition : EntitiesFactory.<UnlockCondition>entitiesForRealmObjects(conditions)) {
            UnlockConditionManager.checkUnlockCondition(condition, realm);
        }
    }

    // endregion

    // region Assets

    /**
     * Gives the sequence the defaults of the assets its kind needs when it has none; nothing for most
     * kinds. Runs inside a write transaction.
     */
    public void configureDefaultAssets() {
    }

    /**
     * Brings the image names of the sequence to the form the assets managers look up: the name of
     * the standard resolution file, the high resolution one ("@2x") being found from it.
     */
    public void migrateDefaultAssets() {
        // Every image field goes through the same conversion; null and names without the high
        // resolution pattern are kept as they are.
        realmObject.setImage(standardResolutionName(realmObject.getImage()));
        realmObject.setBackgroundImage(standardResolutionName(realmObject.getBackgroundImage()));
        realmObject.setBackgroundTopImage(standardResolutionName(realmObject.getBackgroundTopImage()));
        realmObject.setBackgroundMiddleImage(standardResolutionName(realmObject.getBackgroundMiddleImage()));
        realmObject.setBackgroundBottomImage(standardResolutionName(realmObject.getBackgroundBottomImage()));
        realmObject.setTargetImage(standardResolutionName(realmObject.getTargetImage()));
        realmObject.setOpponentCursorImage(standardResolutionName(realmObject.getOpponentCursorImage()));
    }

    private static String standardResolutionName(String image) {
        if (image == null || !image.contains(AssetsManager.RETINA_PATTERN)) {
            return image;
        }
        // Every occurrence of the pattern is replaced by a single dot.
        return image.replace(AssetsManager.RETINA_PATTERN, ".");
    }

    // endregion
}
