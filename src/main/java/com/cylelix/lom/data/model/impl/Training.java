package com.cylelix.lom.data.model.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmSequenceMultipleChoiceAnswer;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion;
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategory;
import com.cylelix.lom.data.model.realm.RealmStep;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.CoachingType;
import com.cylelix.lom.data.types.RecommendationAlgorithmType;
import com.cylelix.lom.data.types.TrainingType;
import com.cylelix.lom.serverConnection.ServerURLBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * A training (course): its catalogue description, its content (coachings, sequences, badges,
 * unlock conditions, training path steps) and the learner's state in it (access, progress, time
 * and points, micro-learning settings). It is also the source of its own assets manager: its
 * assets live under its uid, in the APK and in the update folder.
 */
public class Training extends Entity<RealmTraining> implements AssetsManager.AssetsManagerSource {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmTraining.class;

    private static final String ASSETS_FOLDER = "assets";

    public Training(RealmTraining realmObject) {
        super(realmObject);
    }

    // region Queries

    /**
     * Every stored training, as entities.
     */
    public static List<Training> allTrainings(Realm realm) {
        // Each row is wrapped in its entity class, in the order of the unsorted query.
        return EntitiesFactory.entitiesForRealmObjects(allRealmTrainings(realm));
    }

    public static RealmResults<RealmTraining> allRealmTrainings(Realm realm) {
        return realm.where(RealmTraining.class).findAll();
    }

    /**
     * The trainings the learner has access to.
     */
    public static List<Training> availableTrainings(Realm realm) {
        // Only the accessible flag is checked; sandbox trainings are included.
        return EntitiesFactory.entitiesForRealmObjects(realm.where(RealmTraining.class).equalTo("accessible", true).findAll());
    }

    /**
     * The training the learner used last (the first one when none was opened yet), or null when no
     * training is stored.
     */
    public static Training currentTraining() {
        // Always reads the default Realm, whatever Realm the caller is using.
        Realm realm = RealmManager.getDefaultRealm();
        // Rows without a date are filtered out first, so the most recent real access wins.
        RealmTraining lastAccessed = realm.where(RealmTraining.class).isNotNull("lastAccessDate")
                .sort("lastAccessDate", Sort.DESCENDING).findFirst();
        // No training opened yet: falls back to any stored training, null only when there is none.
        if (lastAccessed == null) {
            lastAccessed = realm.where(RealmTraining.class).findFirst();
        }
        return EntitiesFactory.entityForRealmObject(lastAccessed);
    }

    /**
     * The trainings the learner follows, the last opened first. Sandbox (test) trainings are shown
     * only to sandbox testers.
     */
    public static RealmResults<RealmTraining> currentTrainingsForLearner(Realm realm, Learner learner) {
        RealmQuery<RealmTraining> query = realm.where(RealmTraining.class).equalTo("accessible", true);
        // A null learner counts as a non-tester, so sandbox trainings stay hidden.
        if (learner == null || !learner.getRealmObject().isSandboxTester()) {
            query.equalTo("sandbox", false);
        }
        // Trainings opened at the same time, or never, are ordered by title.
        return query.sort("lastAccessDate", Sort.DESCENDING, "title", Sort.ASCENDING).findAll();
    }

    /**
     * The trainings recommended to the learner that he does not follow yet.
     */
    public static RealmResults<RealmTraining> recommendedRealmTrainingsForLearner(Realm realm) {
        // Only trainings the learner cannot access yet, so nothing he follows is recommended
        // again.
        return realm.where(RealmTraining.class).equalTo("recommended", true).equalTo("accessible", false)
                .sort("title").findAll();
    }

    /**
     * The trainings whose title or description contains the text, whatever its case.
     */
    public static RealmResults<RealmTraining> fullTextSearch(String text, Realm realm) {
        // The group keeps the OR to the two fields if further conditions are chained.
        return realm.where(RealmTraining.class)
                .beginGroup()
                .contains("title", text, io.realm.Case.INSENSITIVE)
                .or()
                .contains("trainingDescription", text, io.realm.Case.INSENSITIVE)
                .endGroup()
                .sort("title")
                .findAll();
    }

    /**
     * The trainings never opened that are not test (sandbox) trainings.
     */
    public static RealmResults<RealmTraining> getNotStartedNotTestTrainings(Realm realm) {
        return realm.where(RealmTraining.class).isNull("lastAccessDate").equalTo("sandbox", false).findAll();
    }

    /**
     * One of the trainings never opened that are not test trainings, picked at random; null when
     * there is none.
     */
    public static RealmTraining getRandomTraining(Realm realm) {
        RealmResults<RealmTraining> trainings = getNotStartedNotTestTrainings(realm);
        // Random.nextInt throws on a bound of zero, so an empty result returns null first.
        if (trainings.isEmpty()) {
            return null;
        }
        return trainings.get(new Random().nextInt(trainings.size()));
    }

    public static Training getTrainingByCode(Realm realm, String code) {
        // A null code would match trainings that have no code, hence the early null.
        if (code == null) {
            return null;
        }
        return EntitiesFactory.entityForRealmObject(realm.where(RealmTraining.class).equalTo("code", code).findFirst());
    }

    public static Training getTrainingByGuid(Realm realm, String guid) {
        // A null guid would match trainings that have no guid, hence the early null.
        if (guid == null) {
            return null;
        }
        return EntitiesFactory.entityForRealmObject(realm.where(RealmTraining.class).equalTo("guid", guid).findFirst());
    }

    /**
     * The trainings the learner follows that have badges, for his profile.
     */
    public static OrderedRealmCollection<RealmTraining> getTrainingsWithBadgesForProfile(Realm realm, Learner learner) {
        RealmQuery<RealmTraining> query = realm.where(RealmTraining.class).equalTo("accessible", true).isNotEmpty("badges");
        if (learner == null || !learner.getRealmObject().isSandboxTester()) {
            query.equalTo("sandbox", false);
        }
        return query.sort("title").findAll();
    }

    /**
     * The trainings of a category, in the category's order.
     */
    public static RealmResults<RealmTraining> trainingsForCategory(TrainingCategory category) {
        // Returns null, not an empty result, for a missing category; callers must check.
        if (category == null) {
            return null;
        }
        return category.getRealmObject().getTrainings().where().findAll();
    }

    /**
     * The stored trainings among these uids; none for an empty list.
     */
    public static RealmResults<RealmTraining> trainingsForUIDsRequest(List<String> uids, Realm realm) {
        RealmQuery<RealmTraining> query = realm.where(RealmTraining.class);
        if (uids == null || uids.isEmpty()) {
            // Realm refuses an empty "in": a uid both null and not null matches nothing.
            return query.isNull("uid").isNotNull("uid").findAll();
        }
        // The uids are matched as given; duplicates or unknown uids simply add nothing.
        return query.in("uid", uids.toArray(new String[0])).findAll();
    }

    // endregion

    // region Description

    public String getUid() {
        return realmObject.getUid();
    }

    public String getGuid() {
        return realmObject.getGuid();
    }

    public String getCode() {
        return realmObject.getCode();
    }

    public String getTitle() {
        return realmObject.getTitle();
    }

    public String getTrainingDescription() {
        return realmObject.getTrainingDescription();
    }

    /**
     * The cover image: a file of the training's assets or an address.
     */
    public String getCoverImageDownloadUrl() {
        return downloadUrl(realmObject.getCoverImage());
    }

    public String getThumbnailImageDownloadUrl() {
        return downloadUrl(realmObject.getThumbnailImage());
    }

    static String downloadUrl(String image) {
        return image;
    }

    public String getIndexFilename() {
        return realmObject.getIndexFilename();
    }

    public String getColorTheme() {
        return realmObject.getColorTheme();
    }

    /**
     * The stored TrainingType int value.
     */
    public int getType() {
        // May hold a value getTrainingType cannot map; read it raw when the enum is not needed.
        return realmObject.getType();
    }

    public TrainingType getTrainingType() {
        return TrainingType.fromInteger(realmObject.getType());
    }

    public int getVersion() {
        return realmObject.getVersion();
    }

    public int getGuestAccess() {
        return realmObject.getGuestAccess();
    }

    public Publisher getPublisher() {
        return EntitiesFactory.entityForRealmObject(realmObject.getPublisher());
    }

    public TrainingCategory getRootCategory() {
        return EntitiesFactory.entityForRealmObject(realmObject.getRootCategory());
    }

    public TrainingUpdate getUpdate() {
        return EntitiesFactory.entityForRealmObject(realmObject.getUpdate());
    }

    public RecommendationAlgorithmType getRecommendationAlgorithmType() {
        return RecommendationAlgorithmType.fromString(realmObject.getRecommendationAlgorithm());
    }

    // endregion

    // region Language

    public String getCurrentLanguageCode() {
        return realmObject.getCurrentLanguageCode();
    }

    public void setCurrentLanguageCode(String currentLanguageCode) {
        realmObject.setCurrentLanguageCode(currentLanguageCode);
    }

    public boolean getCurrentLanguageIsRTL() {
        return realmObject.isCurrentLanguageIsRTL();
    }

    public boolean isCurrentLanguageIsRTL() {
        return realmObject.isCurrentLanguageIsRTL();
    }

    // endregion

    // region Flags

    public boolean isAccessible() {
        return realmObject.isAccessible();
    }

    public void setAccessible(boolean accessible) {
        realmObject.setAccessible(accessible);
    }

    public boolean isCompleted() {
        return realmObject.isCompleted();
    }

    public boolean isProgressSynced() {
        return realmObject.isProgressSynced();
    }

    public boolean getProgressSynced() {
        return realmObject.isProgressSynced();
    }

    public void setProgressSynced(boolean progressSynced) {
        realmObject.setProgressSynced(progressSynced);
    }

    public boolean isUpdateAvailable() {
        return realmObject.isUpdateAvailable();
    }

    public boolean isDemo() {
        return realmObject.isDemo();
    }

    public boolean getDemo() {
        return realmObject.isDemo();
    }

    public void setDemo(boolean demo) {
        realmObject.setDemo(demo);
    }

    /**
     * A test training: its sessions never count in the learner's statistics.
     */
    public boolean isSandbox() {
        return realmObject.isSandbox();
    }

    public boolean isOfflineVideos() {
        return realmObject.isOfflineVideos();
    }

    public boolean isCommentEnabled() {
        return realmObject.isCommentEnabled();
    }

    public boolean isForumEnabled() {
        return realmObject.isForumEnabled();
    }

    public boolean getForumEnabled() {
        return realmObject.isForumEnabled();
    }

    public boolean isRankingEnabled() {
        return realmObject.isRankingEnabled();
    }

    public boolean isRecommended() {
        return realmObject.isRecommended();
    }

    public boolean getRecommended() {
        return realmObject.isRecommended();
    }

    public void setRecommended(boolean recommended) {
        realmObject.setRecommended(recommended);
    }

    public boolean isRecommendationQuizEnabled() {
        return realmObject.isRecommendationQuizEnabled();
    }

    public boolean isCertificationEnabled() {
        return realmObject.isCertificationEnabled();
    }

    public boolean getCertificationEnabled() {
        return realmObject.isCertificationEnabled();
    }

    public boolean isCertified() {
        return realmObject.isCertified();
    }

    public boolean getCertified() {
        return realmObject.isCertified();
    }

    public boolean isLiveEnabled() {
        return realmObject.isLiveEnabled();
    }

    public String getLiveSessionId() {
        return realmObject.getLiveSessionId();
    }

    public String getLiveSessionCode() {
        return realmObject.getLiveSessionCode();
    }

    // endregion

    // region Micro-learning (training path)

    public boolean isMicroLearningEnabled() {
        return realmObject.isMicroLearningEnabled();
    }

    public boolean isTrainingPathGenerated() {
        return realmObject.isTrainingPathGenerated();
    }

    public void setTrainingPathGenerated(boolean trainingPathGenerated) {
        realmObject.setTrainingPathGenerated(trainingPathGenerated);
    }

    public boolean isGenerateStepsDuringWeekEnd() {
        return realmObject.isGenerateStepsDuringWeekEnd();
    }

    public void setGenerateStepsDuringWeekEnd(boolean generateStepsDuringWeekEnd) {
        realmObject.setGenerateStepsDuringWeekEnd(generateStepsDuringWeekEnd);
    }

    /**
     * Days between two generated steps of the training path.
     */
    public int getGeneratedStepsPeriod() {
        // Both the settings map and the step generation read this value as a count of days.
        return realmObject.getGeneratedStepsPeriod();
    }

    public void setGeneratedStepsPeriod(int generatedStepsPeriod) {
        realmObject.setGeneratedStepsPeriod(generatedStepsPeriod);
    }

    /**
     * The steps of the training path (null only for a row without its list).
     */
    public RealmList<RealmStep> getSteps() {
        return realmObject.getSteps();
    }

    /**
     * The training path as sent to the server with a session: one entry per step, in order, with
     * its date in seconds since the epoch.
     */
    public List<Map<String, Object>> stepsServerData() {
        List<Map<String, Object>> steps = new ArrayList<>();
        RealmList<RealmStep> realmSteps = realmObject.getSteps();
        if (realmSteps == null) {
            return steps;
        }
        // sort returns a new sorted result; the stored list keeps its own order.
        for (RealmStep step : realmSteps.sort("position")) {
            // LinkedHashMap keeps the keys in insertion order in the data sent.
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", step.getUid());
            data.put("type", step.getType());
            data.put("position", step.getPosition());
            // Milliseconds to whole seconds by integer division, e.g. 90500 ms gives 90.
            data.put("date", step.getDate() == null ? null : step.getDate().getTime() / 1000);
            data.put("completed", step.isCompleted());
            // A step points at a sequence or a coaching; the other id is sent as null.
            data.put("activityId", step.getSequence() == null ? null : step.getSequence().getUid());
            data.put("coachingId", step.getCoaching() == null ? null : step.getCoaching().getUid());
            steps.add(data);
        }
        return steps;
    }

    /**
     * The learner's settings of the training path, sent with a session.
     */
    public Map<String, Object> trainingConfigData() {
        // Keys keep this order when the map is serialized.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("languageCode", getCurrentLanguageCode());
        data.put("microLearningEnabled", isMicroLearningEnabled());
        data.put("trainingPathGenerated", isTrainingPathGenerated());
        data.put("generatedStepsPeriod", getGeneratedStepsPeriod());
        data.put("generateStepsDuringWeekEnd", isGenerateStepsDuringWeekEnd());
        return data;
    }

    // endregion

    // region Learner state

    /**
     * Share of the training done, from 0 to 1.
     */
    public double getProgress() {
        return realmObject.getProgress();
    }

    public double getOverallTimeSpent() {
        return realmObject.getOverallTimeSpent();
    }

    public long getTotalPoints() {
        return realmObject.getTotalPoints();
    }

    public long getLastSessionTime() {
        return realmObject.getLastSessionTime();
    }

    public Date getLastAccessDate() {
        return realmObject.getLastAccessDate();
    }

    public void setLastAccessDate(Date lastAccessDate) {
        realmObject.setLastAccessDate(lastAccessDate);
    }

    /**
     * Adds time spent in one of the training's sequences.
     */
    void incrementOverallTimeSpent(double time) {
        // Runs inside a write transaction; time is added to the stored total, never replaced.
        realmObject.setOverallTimeSpent(realmObject.getOverallTimeSpent() + time);
    }

    void incrementTotalPoints(long points) {
        // Points are summed as long, matching the stored total.
        realmObject.setTotalPoints(realmObject.getTotalPoints() + points);
    }

    void setLastSessionTime(long lastSessionTime) {
        realmObject.setLastSessionTime(lastSessionTime);
    }

    /**
     * Recomputes the progress from the cards seen in each sequence (a sequence counts for its cards,
     * at most all of them). A change is marked unsynced, and a training whose every card was seen is
     * completed.
     */
    void refreshProgress() {
        // Counts are summed in long so many sequences cannot overflow an int.
        long cardsCount = 0;
        long viewedCardsCount = 0;
        for (RealmSequence sequence : realmObject.getSequences()) {
            // Negative counts are read as 0 so a bad row cannot lower the total.
            int count = Math.max(sequence.getCardsCount(), 0);
            cardsCount += count;
            // Viewed cards are capped by the sequence's own count: 12 viewed of 10 counts as 10,
            // so progress never exceeds 1. Example: 10 cards with 12 viewed plus 5 with 2 viewed
            // gives 12/15 = 0.8.
            viewedCardsCount += Math.min(Math.max(sequence.getViewedCardsCount(), 0), count);
        }
        // A training without cards stays at 0 rather than dividing by zero.
        double progress = cardsCount == 0 ? 0.0 : (double) viewedCardsCount / cardsCount;
        // Only a real change is marked unsynced, so an unchanged progress is not sent again.
        if (progress != realmObject.getProgress()) {
            realmObject.setProgress(progress);
            realmObject.setProgressSynced(false);
        }
        // Completion is only ever set here, never cleared, even if the progress later drops.
        if (cardsCount > 0 && viewedCardsCount >= cardsCount) {
            realmObject.setCompleted(true);
        }
    }

    // endregion

    // region Content

    /**
     * The sequences of the training, in their order.
     */
    public EntityList<Sequence> getSequences() {
        return new EntityList<>(realmObject.getSequences().sort("position"));
    }

    /**
     * The coachings (modules) of the training, in their order.
     */
    public EntityList<Coaching> getCoachings() {
        return new EntityList<>(realmObject.getCoachings().sort("position"));
    }

    /**
     * The sequence the training path starts with: the one marked first, else the first in order.
     */
    public Sequence getFirstSequence() {
        RealmList<RealmSequence> sequences = realmObject.getSequences();
        // A sequence marked first wins over position order.
        RealmSequence first = sequences.where().equalTo("firstSequence", true).findFirst();
        // first() throws on an empty result, hence the emptiness check.
        if (first == null && !sequences.isEmpty()) {
            first = sequences.sort("position").first();
        }
        return EntitiesFactory.entityForRealmObject(first);
    }

    public EntityList<Badge> getBadges() {
        return new EntityList<>(realmObject.getBadges().sort("position"));
    }

    /**
     * The unlock conditions of the training, in their order.
     */
    public List<UnlockCondition> getSortedUnlockConditions() {
        return EntitiesFactory.entitiesForRealmObjects(realmObject.getUnlockConditions().sort("position"));
    }

    /**
     * The toolbox coachings of the training, in their order.
     */
    public List<CoachingToolbox> coachingToolboxes(Realm realm) {
        // Queried through the coaching's link to the training, so it needs a Realm rather than the
        // training's own list.
        return EntitiesFactory.entitiesForRealmObjects(realm.where(RealmCoaching.class)
                .equalTo("training.uid", getUid())
                .equalTo("type", CoachingType.TOOLBOX.getValue())
                .sort("position")
                .findAll());
    }

    /**
     * How many of the training's activities can be drawn at random (see
     * Sequence.availableRandomActivitiesCount).
     */
    public int availableRandomActivitiesCount(Realm realm) {
        // The count is a long, narrowed to int for callers.
        return (int) Sequence.randomActivitiesQuery(realm).equalTo("training.uid", getUid()).count();
    }

    /**
     * The address of the training's forum for this learner; null when the forum is off, the
     * training has no server identifier or the learner is a guest.
     */
    public Uri getForumUrl(Learner learner) {
        // The learner's null check comes before learnerLoggedAsGuest so it is never called on
        // null.
        if (!isForumEnabled() || TextUtils.isEmpty(getGuid()) || learner == null || learner.learnerLoggedAsGuest()) {
            return null;
        }
        return ServerURLBuilder.serverURL("forum/training/" + getGuid());
    }

    /**
     * The training's values for the web pages of the application.
     */
    public Map<String, Object> convertToMap() {
        // A HashMap: the page gets no key order.
        Map<String, Object> map = new HashMap<>();
        map.put("id", getUid());
        map.put("guid", getGuid());
        map.put("code", getCode());
        // The type goes through TrainingType, unlike getType, which returns the raw stored value.
        map.put("type", getTrainingType().getValue());
        map.put("title", getTitle());
        map.put("description", getTrainingDescription());
        map.put("coverImage", getCoverImageDownloadUrl());
        map.put("thumbnailImage", getThumbnailImageDownloadUrl());
        map.put("colorTheme", getColorTheme());
        map.put("version", getVersion());
        map.put("languageCode", getCurrentLanguageCode());
        map.put("accessible", isAccessible());
        map.put("completed", isCompleted());
        map.put("progress", getProgress());
        map.put("overallTimeSpent", getOverallTimeSpent());
        map.put("totalPoints", getTotalPoints());
        map.put("recommended", isRecommended());
        map.put("demo", isDemo());
        map.put("sandbox", isSandbox());
        // Seconds since the epoch, like the step dates sent to the server.
        map.put("lastAccessDate", getLastAccessDate() == null ? null : getLastAccessDate().getTime() / 1000);
        TrainingCategory category = getRootCategory();
        map.put("category", category == null ? null : category.getUid());
        return map;
    }

    /**
     * Deletes the training and everything stored with it (its coachings, sequences with their cards,
     * blocks and items, unlock conditions, badges, steps, tips, pending update and downloaded files);
     * runs inside a write transaction of the training's Realm.
     */
    public void delete() {
        // Files go first, while the uid that names their folder can still be read from the row.
        AssetsManager.Companion.forTraining(this).removeAssetsFiles();
        // Copied first: deleting a Realm object removes it from the lists holding it, which would
        // shift a live list under the loop.
        for (RealmSequence sequence : new ArrayList<>(realmObject.getSequences())) {
            deleteSequence(sequence);
        }
        // Children are deleted before the training row, whose lists cannot be read once it is
        // gone.
        realmObject.getCoachings().deleteAllFromRealm();
        realmObject.getUnlockConditions().deleteAllFromRealm();
        realmObject.getBadges().deleteAllFromRealm();
        realmObject.getSteps().deleteAllFromRealm();
        realmObject.getTips().deleteAllFromRealm();
        // Not every training has a pending update.
        if (realmObject.getUpdate() != null) {
            realmObject.getUpdate().deleteFromRealm();
        }
        realmObject.deleteFromRealm();
    }

    private static void deleteSequence(RealmSequence sequence) {
        // Each card's answers and blocks are deleted before the card, whose lists are unreadable
        // after deleteFromRealm.
        for (RealmCard card : new ArrayList<>(sequence.getCards())) {
            // An answer's data goes before the answer for the same reason.
            for (RealmSequenceMultipleChoiceAnswer answer : new ArrayList<>(card.getAnswers())) {
                answer.getData().deleteAllFromRealm();
                answer.deleteFromRealm();
            }
            card.getCardBlocks().deleteAllFromRealm();
            card.getBlocks().deleteAllFromRealm();
            card.getBlocksRecto().deleteAllFromRealm();
            card.getBlocksVerso().deleteAllFromRealm();
            card.getBlocksQuestion().deleteAllFromRealm();
            card.getBlocksAnswers().deleteAllFromRealm();
            card.getBlocksComment().deleteAllFromRealm();
            card.deleteFromRealm();
        }
        // Questions, then categories, each emptied of answers or items before they go.
        for (RealmSequenceQuizQuestion question : new ArrayList<>(sequence.getQuestions())) {
            question.getAnswers().deleteAllFromRealm();
            question.deleteFromRealm();
        }
        for (RealmSequenceSushiGameCategory category : new ArrayList<>(sequence.getSushiGameCategories())) {
            category.getItems().deleteAllFromRealm();
            category.deleteFromRealm();
        }
        sequence.getGapFillSentences().deleteAllFromRealm();
        sequence.getWordsPickerLevels().deleteAllFromRealm();
        sequence.getWordsPoolCategories().deleteAllFromRealm();
        sequence.getSequenceProfiles().deleteAllFromRealm();
        sequence.getSequencesSkills().deleteAllFromRealm();
        sequence.getNotions().deleteAllFromRealm();
        sequence.getSkillResults().deleteAllFromRealm();
        sequence.getSequencesThemes().deleteAllFromRealm();
        sequence.getResults().deleteAllFromRealm();
        // Last, once every list hanging from the sequence has been emptied.
        sequence.deleteFromRealm();
    }

    // endregion

    // region Assets

    /**
     * The training's folder in the APK assets.
     */
    @Override
    public String rootDirectory() {
        // The same uid names the APK folder, the manager and the update folder.
        return getUid();
    }

    @Override
    public String assetsManagerID() {
        return getUid();
    }

    /**
     * The folder of the training's downloaded assets: files/assets/<uid>.
     */
    @Override
    public File updatedAssetsFolder() {
        // Unlike the theme, the folder name is the plain uid, not a hash of it.
        return new File(new File(LOMCoreApplication.get().getFilesDir(), ASSETS_FOLDER), getUid());
    }

    // endregion
}
