// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/**
 * A training (course) and the learner's state in it.
 */
public class RealmTraining extends RealmObject {
    /**
     * Primary key: Realm rejects a second training with the same uid on insert,
     * copyToRealmOrUpdate uses it to find the row to overwrite, and it cannot be changed once the
     * object is managed.
     */
    @PrimaryKey
    private String uid;
    /**
     * guid is a second identifier beside uid with no constraint of its own, so two trainings can
     * share a guid.
     */
    private String guid;
    private String code;
    private String title;
    private String trainingDescription;
    private String coverImage;
    private String thumbnailImage;
    /**
     * indexFilename is only a name; this class does not check that such a file exists.
     */
    private String indexFilename;
    private String colorTheme;
    /**
     * type, version and guestAccess are bare ints with no named constants here, so what each value
     * means is decided by the code that reads them.
     */
    private int type;
    private int version;
    /**
     * currentLanguageCode and currentLanguageIsRTL are set separately; changing the code does not
     * update the RTL flag, so the two are written together to stay consistent.
     */
    private String currentLanguageCode;
    private boolean currentLanguageIsRTL;
    private int guestAccess;
    /**
     * Stored as given; no allowed set of values is enforced here.
     */
    private String recommendationAlgorithm;
    /**
     * liveEnabled, liveSessionId and liveSessionCode are independent, so an id and code stay set
     * after liveEnabled turns false unless they are cleared too.
     */
    private boolean liveEnabled;
    private String liveSessionId;
    private String liveSessionCode;
    private boolean accessible;
    private boolean completed;
    /**
     * setProgress leaves progressSynced untouched; each of these flags changes only through its
     * own setter.
     */
    private boolean progressSynced;
    /**
     * updateAvailable and the update link are stored apart, so the flag can be true while update
     * is null, or false while a RealmTrainingUpdate is attached.
     */
    private boolean updateAvailable;
    private boolean demo;
    private boolean sandbox;
    private boolean offlineVideos;
    private boolean commentEnabled;
    private boolean forumEnabled;
    private boolean rankingEnabled;
    private boolean recommended;
    private boolean recommendationQuizEnabled;
    private boolean certificationEnabled;
    private boolean certified;
    private boolean microLearningEnabled;
    private boolean trainingPathGenerated;
    /**
     * Initialised to true, so a training built with new has this on until it is set otherwise;
     * without the initialiser a boolean field would start false.
     */
    private boolean generateStepsDuringWeekEnd = true;
    /**
     * Starts at 1 for a new instance rather than the int default of 0.
     */
    private int generatedStepsPeriod = 1;
    /**
     * No initialiser, so a new training starts with an interval of 0.
     */
    private int defaultTrainingPathDaysInterval;
    /**
     * progress, overallTimeSpent, totalPoints and lastSessionTime are stored values; nothing in
     * this class recomputes them from sequences, steps or sessions.
     */
    private double progress;
    private double overallTimeSpent;
    private long totalPoints;
    private long lastSessionTime;
    /**
     * Null until set, so readers must handle a training with no access date.
     */
    private Date lastAccessDate;
    /**
     * publisher, rootCategory and update are single links, each null until set.
     */
    private RealmPublisher publisher;
    private RealmTrainingCategory rootCategory;
    private RealmTrainingUpdate update;
    /**
     * Each to-many list starts empty, so its getter on a freshly constructed training returns a
     * list rather than null; on a managed training Realm hands back its own live list instead.
     */
    private RealmList<RealmCoaching> coachings = new RealmList<>();
    private RealmList<RealmSequence> sequences = new RealmList<>();
    private RealmList<RealmBadge> badges = new RealmList<>();
    /**
     * RealmStep and RealmTip each keep a training field, and neither side updates the other, so
     * adding a step or tip here does not set its training.
     */
    private RealmList<RealmStep> steps = new RealmList<>();
    private RealmList<RealmUnlockCondition> unlockConditions = new RealmList<>();
    private RealmList<RealmTip> tips = new RealmList<>();

    public String getUid() {
        return uid;
    }

    /**
     * Realm forbids changing the primary key of a managed object and throws, so another uid means
     * another object.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrainingDescription() {
        return trainingDescription;
    }

    public void setTrainingDescription(String trainingDescription) {
        this.trainingDescription = trainingDescription;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public String getIndexFilename() {
        return indexFilename;
    }

    public void setIndexFilename(String indexFilename) {
        this.indexFilename = indexFilename;
    }

    public String getColorTheme() {
        return colorTheme;
    }

    public void setColorTheme(String colorTheme) {
        this.colorTheme = colorTheme;
    }

    public int getType() {
        return type;
    }

    /**
     * On a managed training this setter, like the others, must run inside a Realm write
     * transaction or Realm throws.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getCurrentLanguageCode() {
        return currentLanguageCode;
    }

    public void setCurrentLanguageCode(String currentLanguageCode) {
        this.currentLanguageCode = currentLanguageCode;
    }

    /**
     * Both the is and get forms read currentLanguageIsRTL, so they always agree; the same holds
     * for every boolean pair below.
     */
    public boolean isCurrentLanguageIsRTL() {
        return currentLanguageIsRTL;
    }

    public boolean getCurrentLanguageIsRTL() {
        return currentLanguageIsRTL;
    }

    public void setCurrentLanguageIsRTL(boolean currentLanguageIsRTL) {
        this.currentLanguageIsRTL = currentLanguageIsRTL;
    }

    public int getGuestAccess() {
        return guestAccess;
    }

    public void setGuestAccess(int guestAccess) {
        this.guestAccess = guestAccess;
    }

    public String getRecommendationAlgorithm() {
        return recommendationAlgorithm;
    }

    public void setRecommendationAlgorithm(String recommendationAlgorithm) {
        this.recommendationAlgorithm = recommendationAlgorithm;
    }

    public boolean isLiveEnabled() {
        return liveEnabled;
    }

    public boolean getLiveEnabled() {
        return liveEnabled;
    }

    public void setLiveEnabled(boolean liveEnabled) {
        this.liveEnabled = liveEnabled;
    }

    public String getLiveSessionId() {
        return liveSessionId;
    }

    public void setLiveSessionId(String liveSessionId) {
        this.liveSessionId = liveSessionId;
    }

    public String getLiveSessionCode() {
        return liveSessionCode;
    }

    public void setLiveSessionCode(String liveSessionCode) {
        this.liveSessionCode = liveSessionCode;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public boolean getAccessible() {
        return accessible;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isProgressSynced() {
        return progressSynced;
    }

    public boolean getProgressSynced() {
        return progressSynced;
    }

    public void setProgressSynced(boolean progressSynced) {
        this.progressSynced = progressSynced;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public boolean getUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public boolean isDemo() {
        return demo;
    }

    public boolean getDemo() {
        return demo;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public boolean getSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public boolean isOfflineVideos() {
        return offlineVideos;
    }

    public boolean getOfflineVideos() {
        return offlineVideos;
    }

    public void setOfflineVideos(boolean offlineVideos) {
        this.offlineVideos = offlineVideos;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public boolean getCommentEnabled() {
        return commentEnabled;
    }

    public void setCommentEnabled(boolean commentEnabled) {
        this.commentEnabled = commentEnabled;
    }

    public boolean isForumEnabled() {
        return forumEnabled;
    }

    public boolean getForumEnabled() {
        return forumEnabled;
    }

    public void setForumEnabled(boolean forumEnabled) {
        this.forumEnabled = forumEnabled;
    }

    public boolean isRankingEnabled() {
        return rankingEnabled;
    }

    public boolean getRankingEnabled() {
        return rankingEnabled;
    }

    public void setRankingEnabled(boolean rankingEnabled) {
        this.rankingEnabled = rankingEnabled;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean getRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public boolean isRecommendationQuizEnabled() {
        return recommendationQuizEnabled;
    }

    public boolean getRecommendationQuizEnabled() {
        return recommendationQuizEnabled;
    }

    public void setRecommendationQuizEnabled(boolean recommendationQuizEnabled) {
        this.recommendationQuizEnabled = recommendationQuizEnabled;
    }

    public boolean isCertificationEnabled() {
        return certificationEnabled;
    }

    public boolean getCertificationEnabled() {
        return certificationEnabled;
    }

    public void setCertificationEnabled(boolean certificationEnabled) {
        this.certificationEnabled = certificationEnabled;
    }

    public boolean isCertified() {
        return certified;
    }

    public boolean getCertified() {
        return certified;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    public boolean isMicroLearningEnabled() {
        return microLearningEnabled;
    }

    public boolean getMicroLearningEnabled() {
        return microLearningEnabled;
    }

    public void setMicroLearningEnabled(boolean microLearningEnabled) {
        this.microLearningEnabled = microLearningEnabled;
    }

    public boolean isTrainingPathGenerated() {
        return trainingPathGenerated;
    }

    public boolean getTrainingPathGenerated() {
        return trainingPathGenerated;
    }

    public void setTrainingPathGenerated(boolean trainingPathGenerated) {
        this.trainingPathGenerated = trainingPathGenerated;
    }

    public boolean isGenerateStepsDuringWeekEnd() {
        return generateStepsDuringWeekEnd;
    }

    public boolean getGenerateStepsDuringWeekEnd() {
        return generateStepsDuringWeekEnd;
    }

    /**
     * Passing false here replaces the true default.
     */
    public void setGenerateStepsDuringWeekEnd(boolean generateStepsDuringWeekEnd) {
        this.generateStepsDuringWeekEnd = generateStepsDuringWeekEnd;
    }

    public int getGeneratedStepsPeriod() {
        return generatedStepsPeriod;
    }

    /**
     * No range check, so 0 or negative periods are stored unchanged.
     */
    public void setGeneratedStepsPeriod(int generatedStepsPeriod) {
        this.generatedStepsPeriod = generatedStepsPeriod;
    }

    public int getDefaultTrainingPathDaysInterval() {
        return defaultTrainingPathDaysInterval;
    }

    /**
     * No range check; any int, including negatives, is stored as given.
     */
    public void setDefaultTrainingPathDaysInterval(int defaultTrainingPathDaysInterval) {
        this.defaultTrainingPathDaysInterval = defaultTrainingPathDaysInterval;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * No clamp here; a value outside the range readers expect is stored as given.
     */
    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getOverallTimeSpent() {
        return overallTimeSpent;
    }

    public void setOverallTimeSpent(double overallTimeSpent) {
        this.overallTimeSpent = overallTimeSpent;
    }

    public long getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(long totalPoints) {
        this.totalPoints = totalPoints;
    }

    public long getLastSessionTime() {
        return lastSessionTime;
    }

    public void setLastSessionTime(long lastSessionTime) {
        this.lastSessionTime = lastSessionTime;
    }

    public Date getLastAccessDate() {
        return lastAccessDate;
    }

    /**
     * Passing null clears the date.
     */
    public void setLastAccessDate(Date lastAccessDate) {
        this.lastAccessDate = lastAccessDate;
    }

    public RealmPublisher getPublisher() {
        return publisher;
    }

    public void setPublisher(RealmPublisher publisher) {
        this.publisher = publisher;
    }

    public RealmTrainingCategory getRootCategory() {
        return rootCategory;
    }

    public void setRootCategory(RealmTrainingCategory rootCategory) {
        this.rootCategory = rootCategory;
    }

    public RealmTrainingUpdate getUpdate() {
        return update;
    }

    /**
     * Replacing or clearing update leaves updateAvailable as it was, so both are set to keep them
     * in agreement.
     */
    public void setUpdate(RealmTrainingUpdate update) {
        this.update = update;
    }

    public RealmList<RealmCoaching> getCoachings() {
        return coachings;
    }

    public void setCoachings(RealmList<RealmCoaching> coachings) {
        this.coachings = coachings;
    }

    public RealmList<RealmSequence> getSequences() {
        return sequences;
    }

    /**
     * On an unmanaged training the given list itself is kept, so later changes to it show through
     * getSequences; passing null makes the getter return null.
     */
    public void setSequences(RealmList<RealmSequence> sequences) {
        this.sequences = sequences;
    }

    public RealmList<RealmBadge> getBadges() {
        return badges;
    }

    public void setBadges(RealmList<RealmBadge> badges) {
        this.badges = badges;
    }

    public RealmList<RealmStep> getSteps() {
        return steps;
    }

    /**
     * Setting steps does not set each step's training field, and a step's training does not make
     * it appear here.
     */
    public void setSteps(RealmList<RealmStep> steps) {
        this.steps = steps;
    }

    public RealmList<RealmUnlockCondition> getUnlockConditions() {
        return unlockConditions;
    }

    public void setUnlockConditions(RealmList<RealmUnlockCondition> unlockConditions) {
        this.unlockConditions = unlockConditions;
    }

    public RealmList<RealmTip> getTips() {
        return tips;
    }

    /**
     * As with steps, this does not set each tip's training back-link.
     */
    public void setTips(RealmList<RealmTip> tips) {
        this.tips = tips;
    }
}
