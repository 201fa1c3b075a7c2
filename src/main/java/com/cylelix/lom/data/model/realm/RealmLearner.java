// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The learner (user) and their preferences and totals.
 */
public class RealmLearner extends RealmObject {
    /**
     * Realm keeps uid unique among learners; upserts match an existing learner by it, and changing
     * it on a managed object makes Realm throw.
     */
    @PrimaryKey
    private String uid;
    /**
     * Identity strings are all nullable; no format is enforced here for login or email.
     */
    private String login;
    private String email;
    private String firstname;
    private String lastname;
    private String displayName;
    private String title;
    private String avatarImage;
    /**
     * Language codes are stored as raw strings with no validation in this class.
     */
    private String defaultLanguageCode;
    private String defaultSubtitlesLanguageCode;
    private String theme;
    /**
     * Raw strings kept as given; their content is not parsed here.
     */
    private String metadata;
    private String debug;
    /**
     * Defaults to false for a constructor-built learner, like every boolean here.
     */
    private boolean guest;
    private boolean sandboxTester;
    /**
     * A stored total, not counted from other objects by this class, so it changes only when a
     * caller sets it.
     */
    private int completedTrainings;
    /**
     * Doubles with no unit or range enforced in this class.
     */
    private double overallTimeSpent;
    private double studiousness;
    /**
     * A long, so large point totals do not overflow as an int would.
     */
    private long totalPoints;
    /**
     * A constructor-built learner starts at 12 instead of 0. The setter does no range check, so
     * values outside 0 to 23 are stored exactly as given.
     */
    private int pushHour = 12;
    private boolean googleAnalyticsOptOut;
    /**
     * Integer status code; what each value means is decided by the code that reads it.
     */
    private int openBadgesStatus;
    /**
     * One-shot notification flags that all start false; each is set independently and none resets
     * the others.
     */
    private boolean userNotifiedOfOpenBadgesSyncError;
    private boolean userNotifiedOfAvatarConfigurationOnLive;
    private boolean userNotifiedWrongPlatformVersion;
    /**
     * A long timestamp-like value; this class states no unit for it.
     */
    private long lastLaunch;
    /**
     * Starts empty rather than null on a constructor-built learner, so activities can be added
     * right away.
     */
    private RealmList<RealmLearnerActivity> activities = new RealmList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    public String getDefaultLanguageCode() {
        return defaultLanguageCode;
    }

    public void setDefaultLanguageCode(String defaultLanguageCode) {
        this.defaultLanguageCode = defaultLanguageCode;
    }

    public String getDefaultSubtitlesLanguageCode() {
        return defaultSubtitlesLanguageCode;
    }

    public void setDefaultSubtitlesLanguageCode(String defaultSubtitlesLanguageCode) {
        this.defaultSubtitlesLanguageCode = defaultSubtitlesLanguageCode;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public boolean isGuest() {
        return guest;
    }

    /**
     * Same field as isGuest; both styles always agree.
     */
    public boolean getGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public boolean isSandboxTester() {
        return sandboxTester;
    }

    public boolean getSandboxTester() {
        return sandboxTester;
    }

    public void setSandboxTester(boolean sandboxTester) {
        this.sandboxTester = sandboxTester;
    }

    public int getCompletedTrainings() {
        return completedTrainings;
    }

    public void setCompletedTrainings(int completedTrainings) {
        this.completedTrainings = completedTrainings;
    }

    public double getOverallTimeSpent() {
        return overallTimeSpent;
    }

    public void setOverallTimeSpent(double overallTimeSpent) {
        this.overallTimeSpent = overallTimeSpent;
    }

    public double getStudiousness() {
        return studiousness;
    }

    public void setStudiousness(double studiousness) {
        this.studiousness = studiousness;
    }

    public long getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(long totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getPushHour() {
        return pushHour;
    }

    /**
     * Stores any int unchanged; a caller must keep the value within whatever range its readers
     * expect.
     */
    public void setPushHour(int pushHour) {
        this.pushHour = pushHour;
    }

    public boolean isGoogleAnalyticsOptOut() {
        return googleAnalyticsOptOut;
    }

    public boolean getGoogleAnalyticsOptOut() {
        return googleAnalyticsOptOut;
    }

    public void setGoogleAnalyticsOptOut(boolean googleAnalyticsOptOut) {
        this.googleAnalyticsOptOut = googleAnalyticsOptOut;
    }

    public int getOpenBadgesStatus() {
        return openBadgesStatus;
    }

    public void setOpenBadgesStatus(int openBadgesStatus) {
        this.openBadgesStatus = openBadgesStatus;
    }

    public boolean isUserNotifiedOfOpenBadgesSyncError() {
        return userNotifiedOfOpenBadgesSyncError;
    }

    public boolean getUserNotifiedOfOpenBadgesSyncError() {
        return userNotifiedOfOpenBadgesSyncError;
    }

    public void setUserNotifiedOfOpenBadgesSyncError(boolean userNotifiedOfOpenBadgesSyncError) {
        this.userNotifiedOfOpenBadgesSyncError = userNotifiedOfOpenBadgesSyncError;
    }

    public boolean isUserNotifiedOfAvatarConfigurationOnLive() {
        return userNotifiedOfAvatarConfigurationOnLive;
    }

    public boolean getUserNotifiedOfAvatarConfigurationOnLive() {
        return userNotifiedOfAvatarConfigurationOnLive;
    }

    public void setUserNotifiedOfAvatarConfigurationOnLive(boolean userNotifiedOfAvatarConfigurationOnLive) {
        this.userNotifiedOfAvatarConfigurationOnLive = userNotifiedOfAvatarConfigurationOnLive;
    }

    public boolean isUserNotifiedWrongPlatformVersion() {
        return userNotifiedWrongPlatformVersion;
    }

    public boolean getUserNotifiedWrongPlatformVersion() {
        return userNotifiedWrongPlatformVersion;
    }

    public void setUserNotifiedWrongPlatformVersion(boolean userNotifiedWrongPlatformVersion) {
        this.userNotifiedWrongPlatformVersion = userNotifiedWrongPlatformVersion;
    }

    public long getLastLaunch() {
        return lastLaunch;
    }

    public void setLastLaunch(long lastLaunch) {
        this.lastLaunch = lastLaunch;
    }

    public RealmList<RealmLearnerActivity> getActivities() {
        return activities;
    }

    public void setActivities(RealmList<RealmLearnerActivity> activities) {
        // Replaces the whole list; passing null on an unmanaged learner drops the empty default
        // and makes later adds throw NullPointerException.
        this.activities = activities;
    }
}
