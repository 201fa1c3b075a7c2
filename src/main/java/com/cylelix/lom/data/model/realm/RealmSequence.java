// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A sequence (activity) of a training; one table for every sequence type (typeName).
 */
public class RealmSequence extends RealmObject {
    private String uid;
    /**
     * typeName is free text; nothing in this class checks it against a fixed set, so code that
     * branches on it sees whatever string was stored, null included.
     */
    private String typeName;
    private String title;
    /**
     * position is a required int column that reads 0 when never set; it does not reorder the
     * sequence in any list, so any order comes from whatever sorts on it.
     */
    private int position;
    private String image;
    private String colorTheme;
    private String indexFilename;
    private String rootPath;
    private String url;
    private String trainingLanguage;
    private String sequenceDescription;
    private String sequenceIntroduction;
    private String sequenceIntroductionTitle;
    private String sequenceCompletion;
    private String sequenceCompletionTitle;
    /**
     * The three conclusion texts are independent nullable columns; this class does not choose
     * between success, failure and perfect, so the code reading them makes that choice.
     */
    private String sequenceConclusionSuccess;
    private String sequenceConclusionFailure;
    private String sequenceConclusionPerfect;
    private String noRecommandationText;
    private String profilingResult;
    private String previousResult;
    private String androidRequestedApplicationName;
    private String missingApplicationMessage;
    /**
     * drawMethod, end and quizMode are plain Strings with no value check here, so an unknown or
     * null value is stored as given.
     */
    private String drawMethod;
    private String end;
    private String targetImage;
    private String opponentCursorImage;
    private String quizMode;
    private String backgroundImage;
    private String backgroundTopImage;
    private String backgroundMiddleImage;
    private String backgroundBottomImage;
    /**
     * itemsImages is a single String column, not a RealmList, so any images share one stored value
     * in whatever form was written.
     */
    private String itemsImages;
    /**
     * The boolean flags are primitive, so Realm stores them as required columns that read false
     * when never set, apart from the three given a true initializer.
     */
    private boolean firstSequence;
    /**
     * The true initializer only sets the Java field: an object built with new starts true, while a
     * managed object returns whatever its stored column holds.
     */
    private boolean firstSession = true;
    private boolean completed;
    private boolean succeeded;
    private boolean liveEnabled;
    private boolean correctionEnabled;
    private boolean anonymousEnabled;
    /**
     * showToolbar and showNavigationBar also start true on objects built with new, so hiding
     * either needs an explicit setter call.
     */
    private boolean showToolbar = true;
    private boolean showNavigationBar = true;
    private boolean sessionsCountLimitEnabled;
    private boolean ignoresEmptyProfiles;
    private boolean updatesTrainingPath;
    private boolean showsDetailedResult;
    private boolean globalEvaluationEnabled;
    private boolean multipleLaunchesEnabled;
    /**
     * cardsCount and viewedCardsCount are stored numbers, not computed from cards.size(); nothing
     * in this class updates them when the cards list changes.
     */
    private int cardsCount;
    private int viewedCardsCount;
    /**
     * sessionsCount sits beside sessionsCountLimitEnabled, but this class compares neither against
     * the other.
     */
    private int sessionsCount;
    private int successThreshold;
    private int duration;
    private int questionsCount;
    private int maxPoints;
    /**
     * generatedStepsPeriod is a boxed Integer, so Realm makes its column nullable: null means no
     * value, which is distinct from 0, and unboxing it into an int while it is null throws
     * NullPointerException.
     */
    private Integer generatedStepsPeriod;
    /**
     * lastSessionTime and totalPoints are long, and overallTimeSpent and userScore are double; all
     * four read 0 when never set.
     */
    private long lastSessionTime;
    private double overallTimeSpent;
    private double userScore;
    private long totalPoints;
    /**
     * training and coaching are to-one links that may be null; once the linked object is deleted
     * from Realm, the link reads null.
     */
    private RealmTraining training;
    private RealmCoaching coaching;
    /**
     * Each list starts as an empty RealmList, so an unmanaged object never returns null from its
     * getter; copyToRealm copies the objects in these lists along with the sequence.
     */
    private RealmList<RealmCard> cards = new RealmList<>();
    private RealmList<RealmSequenceQuizQuestion> questions = new RealmList<>();
    private RealmList<RealmSequenceSushiGameCategory> sushiGameCategories = new RealmList<>();
    /**
     * Lists hold links, not owned copies: removing an element from a managed list drops only the
     * link, and the linked object stays in Realm until it is deleted itself.
     */
    private RealmList<RealmSkillAssessmentResult> skillResults = new RealmList<>();
    private RealmList<RealmSequenceSkill> sequencesSkills = new RealmList<>();
    private RealmList<RealmSequenceProfile> sequenceProfiles = new RealmList<>();
    /**
     * sequencesThemes is stored apart from each theme's own sequence link; adding a theme here
     * does not set that link, and setting the link does not add the theme here.
     */
    private RealmList<RealmRecommendationQuizTheme> sequencesThemes = new RealmList<>();
    private RealmList<RealmSequenceGapFillSentence> gapFillSentences = new RealmList<>();
    private RealmList<RealmSequenceWordsPickerLevel> wordsPickerLevels = new RealmList<>();
    private RealmList<RealmSequenceWordsPoolCategory> wordsPoolCategories = new RealmList<>();
    private RealmList<RealmSequenceNotion> notions = new RealmList<>();
    /**
     * results links RealmTrainingGameResult objects; nothing in this class derives userScore,
     * totalPoints or succeeded from them.
     */
    private RealmList<RealmTrainingGameResult> results = new RealmList<>();

    /**
     * On a managed object every getter reads the stored column through Realm's generated proxy, so
     * it must be called on the thread that opened the Realm and while that Realm is open, or Realm
     * throws IllegalStateException.
     */
    public String getUid() {
        return uid;
    }

    /**
     * On a managed object every setter writes to Realm and must run inside a write transaction, or
     * Realm throws IllegalStateException; on an unmanaged object it only sets the field.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getColorTheme() {
        return colorTheme;
    }

    public void setColorTheme(String colorTheme) {
        this.colorTheme = colorTheme;
    }

    public String getIndexFilename() {
        return indexFilename;
    }

    public void setIndexFilename(String indexFilename) {
        this.indexFilename = indexFilename;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTrainingLanguage() {
        return trainingLanguage;
    }

    public void setTrainingLanguage(String trainingLanguage) {
        this.trainingLanguage = trainingLanguage;
    }

    public String getSequenceDescription() {
        return sequenceDescription;
    }

    public void setSequenceDescription(String sequenceDescription) {
        this.sequenceDescription = sequenceDescription;
    }

    public String getSequenceIntroduction() {
        return sequenceIntroduction;
    }

    public void setSequenceIntroduction(String sequenceIntroduction) {
        this.sequenceIntroduction = sequenceIntroduction;
    }

    public String getSequenceIntroductionTitle() {
        return sequenceIntroductionTitle;
    }

    public void setSequenceIntroductionTitle(String sequenceIntroductionTitle) {
        this.sequenceIntroductionTitle = sequenceIntroductionTitle;
    }

    public String getSequenceCompletion() {
        return sequenceCompletion;
    }

    public void setSequenceCompletion(String sequenceCompletion) {
        this.sequenceCompletion = sequenceCompletion;
    }

    public String getSequenceCompletionTitle() {
        return sequenceCompletionTitle;
    }

    public void setSequenceCompletionTitle(String sequenceCompletionTitle) {
        this.sequenceCompletionTitle = sequenceCompletionTitle;
    }

    public String getSequenceConclusionSuccess() {
        return sequenceConclusionSuccess;
    }

    public void setSequenceConclusionSuccess(String sequenceConclusionSuccess) {
        this.sequenceConclusionSuccess = sequenceConclusionSuccess;
    }

    public String getSequenceConclusionFailure() {
        return sequenceConclusionFailure;
    }

    public void setSequenceConclusionFailure(String sequenceConclusionFailure) {
        this.sequenceConclusionFailure = sequenceConclusionFailure;
    }

    public String getSequenceConclusionPerfect() {
        return sequenceConclusionPerfect;
    }

    public void setSequenceConclusionPerfect(String sequenceConclusionPerfect) {
        this.sequenceConclusionPerfect = sequenceConclusionPerfect;
    }

    public String getNoRecommandationText() {
        return noRecommandationText;
    }

    public void setNoRecommandationText(String noRecommandationText) {
        this.noRecommandationText = noRecommandationText;
    }

    public String getProfilingResult() {
        return profilingResult;
    }

    public void setProfilingResult(String profilingResult) {
        this.profilingResult = profilingResult;
    }

    public String getPreviousResult() {
        return previousResult;
    }

    public void setPreviousResult(String previousResult) {
        this.previousResult = previousResult;
    }

    public String getAndroidRequestedApplicationName() {
        return androidRequestedApplicationName;
    }

    public void setAndroidRequestedApplicationName(String androidRequestedApplicationName) {
        this.androidRequestedApplicationName = androidRequestedApplicationName;
    }

    public String getMissingApplicationMessage() {
        return missingApplicationMessage;
    }

    public void setMissingApplicationMessage(String missingApplicationMessage) {
        this.missingApplicationMessage = missingApplicationMessage;
    }

    public String getDrawMethod() {
        return drawMethod;
    }

    public void setDrawMethod(String drawMethod) {
        this.drawMethod = drawMethod;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getTargetImage() {
        return targetImage;
    }

    public void setTargetImage(String targetImage) {
        this.targetImage = targetImage;
    }

    public String getOpponentCursorImage() {
        return opponentCursorImage;
    }

    public void setOpponentCursorImage(String opponentCursorImage) {
        this.opponentCursorImage = opponentCursorImage;
    }

    public String getQuizMode() {
        return quizMode;
    }

    public void setQuizMode(String quizMode) {
        this.quizMode = quizMode;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getBackgroundTopImage() {
        return backgroundTopImage;
    }

    public void setBackgroundTopImage(String backgroundTopImage) {
        this.backgroundTopImage = backgroundTopImage;
    }

    public String getBackgroundMiddleImage() {
        return backgroundMiddleImage;
    }

    public void setBackgroundMiddleImage(String backgroundMiddleImage) {
        this.backgroundMiddleImage = backgroundMiddleImage;
    }

    public String getBackgroundBottomImage() {
        return backgroundBottomImage;
    }

    public void setBackgroundBottomImage(String backgroundBottomImage) {
        this.backgroundBottomImage = backgroundBottomImage;
    }

    public String getItemsImages() {
        return itemsImages;
    }

    public void setItemsImages(String itemsImages) {
        this.itemsImages = itemsImages;
    }

    /**
     * Each boolean has both an is and a get accessor returning the same field, so either form
     * reads the same stored value.
     */
    public boolean isFirstSequence() {
        return firstSequence;
    }

    public boolean getFirstSequence() {
        return firstSequence;
    }

    public void setFirstSequence(boolean firstSequence) {
        this.firstSequence = firstSequence;
    }

    /**
     * Returns true for a new unmanaged object because of the field initializer, and the stored
     * value once the object is managed.
     */
    public boolean isFirstSession() {
        return firstSession;
    }

    public boolean getFirstSession() {
        return firstSession;
    }

    /**
     * A false set on an unmanaged object is kept when it is copied into Realm, since the copy
     * takes the field's current value rather than the initializer.
     */
    public void setFirstSession(boolean firstSession) {
        this.firstSession = firstSession;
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

    public boolean isSucceeded() {
        return succeeded;
    }

    public boolean getSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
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

    public boolean isCorrectionEnabled() {
        return correctionEnabled;
    }

    public boolean getCorrectionEnabled() {
        return correctionEnabled;
    }

    public void setCorrectionEnabled(boolean correctionEnabled) {
        this.correctionEnabled = correctionEnabled;
    }

    public boolean isAnonymousEnabled() {
        return anonymousEnabled;
    }

    public boolean getAnonymousEnabled() {
        return anonymousEnabled;
    }

    public void setAnonymousEnabled(boolean anonymousEnabled) {
        this.anonymousEnabled = anonymousEnabled;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public boolean getShowToolbar() {
        return showToolbar;
    }

    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public boolean getShowNavigationBar() {
        return showNavigationBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public boolean isSessionsCountLimitEnabled() {
        return sessionsCountLimitEnabled;
    }

    public boolean getSessionsCountLimitEnabled() {
        return sessionsCountLimitEnabled;
    }

    public void setSessionsCountLimitEnabled(boolean sessionsCountLimitEnabled) {
        this.sessionsCountLimitEnabled = sessionsCountLimitEnabled;
    }

    public boolean isIgnoresEmptyProfiles() {
        return ignoresEmptyProfiles;
    }

    public boolean getIgnoresEmptyProfiles() {
        return ignoresEmptyProfiles;
    }

    public void setIgnoresEmptyProfiles(boolean ignoresEmptyProfiles) {
        this.ignoresEmptyProfiles = ignoresEmptyProfiles;
    }

    public boolean isUpdatesTrainingPath() {
        return updatesTrainingPath;
    }

    public boolean getUpdatesTrainingPath() {
        return updatesTrainingPath;
    }

    public void setUpdatesTrainingPath(boolean updatesTrainingPath) {
        this.updatesTrainingPath = updatesTrainingPath;
    }

    public boolean isShowsDetailedResult() {
        return showsDetailedResult;
    }

    public boolean getShowsDetailedResult() {
        return showsDetailedResult;
    }

    public void setShowsDetailedResult(boolean showsDetailedResult) {
        this.showsDetailedResult = showsDetailedResult;
    }

    public boolean isGlobalEvaluationEnabled() {
        return globalEvaluationEnabled;
    }

    public boolean getGlobalEvaluationEnabled() {
        return globalEvaluationEnabled;
    }

    public void setGlobalEvaluationEnabled(boolean globalEvaluationEnabled) {
        this.globalEvaluationEnabled = globalEvaluationEnabled;
    }

    public boolean isMultipleLaunchesEnabled() {
        return multipleLaunchesEnabled;
    }

    public boolean getMultipleLaunchesEnabled() {
        return multipleLaunchesEnabled;
    }

    public void setMultipleLaunchesEnabled(boolean multipleLaunchesEnabled) {
        this.multipleLaunchesEnabled = multipleLaunchesEnabled;
    }

    /**
     * Returns the stored count, which can differ from getCards().size() when the two were written
     * separately.
     */
    public int getCardsCount() {
        return cardsCount;
    }

    public void setCardsCount(int cardsCount) {
        this.cardsCount = cardsCount;
    }

    public int getViewedCardsCount() {
        return viewedCardsCount;
    }

    /**
     * No bound is checked here, so a value above cardsCount or below 0 is stored as given.
     */
    public void setViewedCardsCount(int viewedCardsCount) {
        this.viewedCardsCount = viewedCardsCount;
    }

    public int getSessionsCount() {
        return sessionsCount;
    }

    /**
     * No limit is checked here; 0 or a negative number is stored as given.
     */
    public void setSessionsCount(int sessionsCount) {
        this.sessionsCount = sessionsCount;
    }

    public int getSuccessThreshold() {
        return successThreshold;
    }

    /**
     * successThreshold is stored as given and is not compared with userScore or maxPoints anywhere
     * in this class.
     */
    public void setSuccessThreshold(int successThreshold) {
        this.successThreshold = successThreshold;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public void setQuestionsCount(int questionsCount) {
        this.questionsCount = questionsCount;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    /**
     * Returns null when the column holds no value, so callers needing an int must test for null
     * before unboxing.
     */
    public Integer getGeneratedStepsPeriod() {
        return generatedStepsPeriod;
    }

    /**
     * Passing null clears the value, which a primitive int column could not express.
     */
    public void setGeneratedStepsPeriod(Integer generatedStepsPeriod) {
        this.generatedStepsPeriod = generatedStepsPeriod;
    }

    public long getLastSessionTime() {
        return lastSessionTime;
    }

    /**
     * Stored as given; this class compares it with no clock.
     */
    public void setLastSessionTime(long lastSessionTime) {
        this.lastSessionTime = lastSessionTime;
    }

    public double getOverallTimeSpent() {
        return overallTimeSpent;
    }

    public void setOverallTimeSpent(double overallTimeSpent) {
        this.overallTimeSpent = overallTimeSpent;
    }

    public double getUserScore() {
        return userScore;
    }

    public void setUserScore(double userScore) {
        this.userScore = userScore;
    }

    /**
     * totalPoints is a long while maxPoints is an int, so by Java's widening rules any arithmetic
     * between them is done in long.
     */
    public long getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(long totalPoints) {
        this.totalPoints = totalPoints;
    }

    /**
     * May return null, including after the linked training has been deleted from Realm.
     */
    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }

    public RealmCoaching getCoaching() {
        return coaching;
    }

    public void setCoaching(RealmCoaching coaching) {
        this.coaching = coaching;
    }

    /**
     * On a managed object this returns a live list that reflects later writes; on an unmanaged one
     * it returns the field's own list.
     */
    public RealmList<RealmCard> getCards() {
        return cards;
    }

    /**
     * On an unmanaged object the list passed in is kept by reference, so later changes to it show
     * here; on a managed object Realm replaces the stored links with that list's elements inside
     * the write transaction.
     */
    public void setCards(RealmList<RealmCard> cards) {
        this.cards = cards;
    }

    public RealmList<RealmSequenceQuizQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(RealmList<RealmSequenceQuizQuestion> questions) {
        this.questions = questions;
    }

    public RealmList<RealmSequenceSushiGameCategory> getSushiGameCategories() {
        return sushiGameCategories;
    }

    public void setSushiGameCategories(RealmList<RealmSequenceSushiGameCategory> sushiGameCategories) {
        this.sushiGameCategories = sushiGameCategories;
    }

    public RealmList<RealmSkillAssessmentResult> getSkillResults() {
        return skillResults;
    }

    public void setSkillResults(RealmList<RealmSkillAssessmentResult> skillResults) {
        this.skillResults = skillResults;
    }

    public RealmList<RealmSequenceSkill> getSequencesSkills() {
        return sequencesSkills;
    }

    public void setSequencesSkills(RealmList<RealmSequenceSkill> sequencesSkills) {
        this.sequencesSkills = sequencesSkills;
    }

    public RealmList<RealmSequenceProfile> getSequenceProfiles() {
        return sequenceProfiles;
    }

    public void setSequenceProfiles(RealmList<RealmSequenceProfile> sequenceProfiles) {
        this.sequenceProfiles = sequenceProfiles;
    }

    /**
     * Returns the themes linked from this sequence; a theme whose sequence link points here but is
     * missing from this list is not returned.
     */
    public RealmList<RealmRecommendationQuizTheme> getSequencesThemes() {
        return sequencesThemes;
    }

    public void setSequencesThemes(RealmList<RealmRecommendationQuizTheme> sequencesThemes) {
        this.sequencesThemes = sequencesThemes;
    }

    public RealmList<RealmSequenceGapFillSentence> getGapFillSentences() {
        return gapFillSentences;
    }

    public void setGapFillSentences(RealmList<RealmSequenceGapFillSentence> gapFillSentences) {
        this.gapFillSentences = gapFillSentences;
    }

    public RealmList<RealmSequenceWordsPickerLevel> getWordsPickerLevels() {
        return wordsPickerLevels;
    }

    public void setWordsPickerLevels(RealmList<RealmSequenceWordsPickerLevel> wordsPickerLevels) {
        this.wordsPickerLevels = wordsPickerLevels;
    }

    public RealmList<RealmSequenceWordsPoolCategory> getWordsPoolCategories() {
        return wordsPoolCategories;
    }

    public void setWordsPoolCategories(RealmList<RealmSequenceWordsPoolCategory> wordsPoolCategories) {
        this.wordsPoolCategories = wordsPoolCategories;
    }

    public RealmList<RealmSequenceNotion> getNotions() {
        return notions;
    }

    public void setNotions(RealmList<RealmSequenceNotion> notions) {
        this.notions = notions;
    }

    /**
     * Returns the linked game results: an empty list, not null, for a new unmanaged object, and
     * for a managed one a list that reflects results added later.
     */
    public RealmList<RealmTrainingGameResult> getResults() {
        return results;
    }

    public void setResults(RealmList<RealmTrainingGameResult> results) {
        this.results = results;
    }
}
