package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.framework.utils.DateUtils;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.model.realm.RealmLearnerActivity;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.serverConnection.ServerURLBuilder;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

/**
 * The learner using the application (the only row of its table): identity, preferences and the
 * totals the profile shows. Setters write through to the Realm row, so they run inside a Realm
 * transaction.
 */
public class Learner extends Entity<RealmLearner> {

    /**
     * The Realm model class this entity wraps.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmLearner.class;

    /**
     * Studiousness is the share of the last STUDIOUSNESS_PERIOD_DAYS days (today included) on which
     * the learner was active.
     */
    static final int STUDIOUSNESS_PERIOD_DAYS = 7;

    // Keys of convertToMap, read by the web content.
    private static final String UID_KEY = "uid";
    private static final String LOGIN_KEY = "login";
    private static final String EMAIL_KEY = "email";
    private static final String FIRSTNAME_KEY = "firstname";
    private static final String LASTNAME_KEY = "lastname";
    private static final String DISPLAY_NAME_KEY = "displayName";
    private static final String NICKNAME_KEY = "nickname";
    private static final String FULL_NAME_KEY = "fullName";
    private static final String TITLE_KEY = "title";
    private static final String AVATAR_KEY = "avatar";
    private static final String LANGUAGE_KEY = "defaultLanguageCode";
    private static final String METADATA_KEY = "metadata";
    private static final String COMPLETED_TRAININGS_KEY = "completedTrainings";
    private static final String OVERALL_TIME_SPENT_KEY = "overallTimeSpent";
    private static final String STUDIOUSNESS_KEY = "studiousness";
    private static final String TOTAL_POINTS_KEY = "totalPoints";
    private static final String TOTAL_PROGRESS_KEY = "totalProgress";
    private static final String GUEST_KEY = "guest";

    public Learner(RealmLearner realmObject) {
        super(realmObject);
    }

    //region FINDERS

    /**
     * The learner of the default Realm; see currentLearner(Realm).
     */
    public static Learner currentLearner() {
        return currentLearner(RealmManager.getDefaultRealm());
    }

    /**
     * The learner stored in realm; while none is (nobody logged yet, or after a logout) an empty
     * learner that is not stored: no uid, not a guest, nothing it is given is kept. learnerCreated
     * tells the two apart.
     */
    public static Learner currentLearner(Realm realm) {
        RealmLearner realmLearner = realm.where(RealmLearner.class).findFirst();
        // An unmanaged RealmLearner is stored in no Realm, so its setters need no transaction and
        // its values vanish with it.
        return new Learner(realmLearner != null ? realmLearner : new RealmLearner());
    }

    public static boolean learnerCreated() {
        return learnerCreated(RealmManager.getDefaultRealm());
    }

    public static boolean learnerCreated(Realm realm) {
        // This counts rows instead of reading one; with no row, currentLearner falls back to the
        // empty learner.
        return realm.where(RealmLearner.class).count() > 0;
    }
    //endregion

    //region NAMES AND AVATARS

    /**
     * The first letters of the first and last names ("Jean", "Dupont" gives "JD"); without them the
     * first letters of the first two words of the display name; "" when all are empty.
     */
    public static String getInitials(String firstname, String lastname, String displayName) {
        StringBuilder initials = new StringBuilder();
        appendInitial(initials, firstname);
        appendInitial(initials, lastname);
        // The display name is used only when neither the first name nor the last name gives a
        // letter, so a learner with just a last name gets one initial ("Dupont" gives "D").
        if (initials.length() == 0 && !TextUtils.isEmpty(displayName)) {
            // The trim comes first because splitting " Jean Paul" without it gives an empty first
            // word, and that word would yield no letter.
            String[] words = displayName.trim().split("\\s+");
            // At most two words are used, so "Jean Paul Marie" gives "JP".
            for (int index = 0; index < words.length && index < 2; index++) {
                appendInitial(initials, words[index]);
            }
        }
        // Casing follows the device locale, so the same names can give different initials under
        // different device languages.
        return initials.toString().toUpperCase(Locale.getDefault());
    }

    public static String getInitials(Learner learner) {
        if (learner == null) {
            return getInitials(null, null, null);
        }
        return getInitials(learner.getFirstname(), learner.getLastname(), learner.getDisplayName());
    }

    /**
     * The initials of a user described by JSON ("firstname", "lastname", and "displayName" or
     * "nickname"), e.g. a duel opponent.
     */
    public static String getInitials(JSONObject user) {
        if (user == null) {
            return getInitials(null, null, null);
        }
        // optString gives "" for a missing key, so the nickname is used when displayName is
        // missing or empty.
        String displayName = user.optString(DISPLAY_NAME_KEY);
        if (TextUtils.isEmpty(displayName)) {
            displayName = user.optString(NICKNAME_KEY);
        }
        // Missing names come through as "", which appendInitial skips just as it skips null.
        return getInitials(user.optString(FIRSTNAME_KEY), user.optString(LASTNAME_KEY), displayName);
    }

    private static void appendInitial(StringBuilder initials, String name) {
        if (name == null) {
            return;
        }
        String trimmed = name.trim();
        if (!trimmed.isEmpty()) {
            // The first code point is taken, not the first char, so a letter made of a surrogate
            // pair is kept whole.
            initials.appendCodePoint(trimmed.codePointAt(0));
        }
    }

    /**
     * The first and last names joined by a space, leaving out an empty one.
     */
    public static String getCompleteName(String firstname, String lastname) {
        // The names are trimmed, so ("Jean ", null) gives "Jean" with no trailing space. The
        // result is never null.
        String first = firstname == null ? "" : firstname.trim();
        String last = lastname == null ? "" : lastname.trim();
        if (first.isEmpty()) {
            return last;
        }
        return last.isEmpty() ? first : first + " " + last;
    }

    /**
     * The full download URL of an avatar path of the server ("user/&lt;uid&gt;/avatar"), "" for none.
     */
    public static String getAvatarRankingImageDownloadUrl(String avatarPath) {
        if (TextUtils.isEmpty(avatarPath)) {
            return "";
        }
        String url = ServerURLBuilder.getFullDownloadUrl(avatarPath);
        // This returns "" rather than null, unlike getAvatarImageDownloadUrl, so ranking views can
        // use it without a null check.
        return url == null ? "" : url;
    }
    //endregion

    //region FIELDS
    public String getUid() {
        return realmObject.getUid();
    }

    public String getLogin() {
        return realmObject.getLogin();
    }

    public String getEmail() {
        return realmObject.getEmail();
    }

    public String getFirstname() {
        return realmObject.getFirstname();
    }

    public String getLastname() {
        return realmObject.getLastname();
    }

    public String getDisplayName() {
        return realmObject.getDisplayName();
    }

    /**
     * The complete name, else the display name, else the login.
     */
    public String getFullName() {
        // The result is never null: it is "" when the names, display name and login are all empty.
        // The login is returned untrimmed.
        String fullName = getCompleteName(getFirstname(), getLastname());
        if (fullName.isEmpty() && !TextUtils.isEmpty(getDisplayName())) {
            fullName = getDisplayName().trim();
        }
        if (fullName.isEmpty() && getLogin() != null) {
            fullName = getLogin();
        }
        return fullName;
    }

    /**
     * The learner's function, shown under the name.
     */
    public String getTitle() {
        return realmObject.getTitle();
    }

    /**
     * The download URL of the learner's avatar, null without an avatar.
     */
    public String getAvatarImageDownloadUrl() {
        String avatarImage = realmObject.getAvatarImage();
        // TextUtils.isEmpty covers both null and "". The null reaches convertToMap as the "avatar"
        // value.
        return TextUtils.isEmpty(avatarImage) ? null : ServerURLBuilder.getFullDownloadUrl(avatarImage);
    }

    public String getDefaultLanguageCode() {
        return realmObject.getDefaultLanguageCode();
    }

    public String getDefaultSubtitlesLanguageCode() {
        return realmObject.getDefaultSubtitlesLanguageCode();
    }

    public String getTheme() {
        return realmObject.getTheme();
    }

    /**
     * The metadata the server keeps for the learner (an ArchivableMap), null without any.
     */
    public ArchivableObject getMetadata() {
        return ArchivableObject.unarchive(realmObject.getMetadata());
    }

    /**
     * The metadata value under code, null when missing.
     */
    public Object getMetadataValue(String code) {
        ArchivableObject metadata = getMetadata();
        // The instanceof check also handles a null unarchive result, so a missing or non-map
        // archive gives null.
        return metadata instanceof Map ? ((Map<?, ?>) metadata).get(code) : null;
    }

    public int getCompletedTrainings() {
        return realmObject.getCompletedTrainings();
    }

    /**
     * Seconds spent in activities.
     */
    public double getOverallTimeSpent() {
        return realmObject.getOverallTimeSpent();
    }

    /**
     * From 0 to 1, as last computed by refreshLearnerStudiousness.
     */
    public double getStudiousness() {
        return realmObject.getStudiousness();
    }

    public long getTotalPoints() {
        return realmObject.getTotalPoints();
    }

    /**
     * The hour (0-23) of the daily reminder, -1 when reminders are off.
     */
    public int getPushHour() {
        return realmObject.getPushHour();
    }

    public void setPushHour(int pushHour) {
        realmObject.setPushHour(pushHour);
    }

    public boolean isGoogleAnalyticsOptOut() {
        return realmObject.isGoogleAnalyticsOptOut();
    }

    public boolean getGoogleAnalyticsOptOut() {
        return realmObject.getGoogleAnalyticsOptOut();
    }

    public void setGoogleAnalyticsOptOut(boolean googleAnalyticsOptOut) {
        realmObject.setGoogleAnalyticsOptOut(googleAnalyticsOptOut);
    }

    public boolean isUserNotifiedWrongPlatformVersion() {
        return realmObject.isUserNotifiedWrongPlatformVersion();
    }

    public boolean getUserNotifiedWrongPlatformVersion() {
        return realmObject.isUserNotifiedWrongPlatformVersion();
    }

    public void setUserNotifiedWrongPlatformVersion(boolean userNotifiedWrongPlatformVersion) {
        realmObject.setUserNotifiedWrongPlatformVersion(userNotifiedWrongPlatformVersion);
    }

    public boolean learnerLoggedAsGuest() {
        return realmObject.isGuest();
    }
    //endregion

    //region TOTALS

    public void incrementOverallTimeSpent(double time) {
        // This needs a write transaction on a stored learner; on the empty learner the sum is kept
        // only in memory.
        realmObject.setOverallTimeSpent(realmObject.getOverallTimeSpent() + time);
    }

    public void incrementTotalPoints(int points) {
        // The int points are added to a long total.
        realmObject.setTotalPoints(realmObject.getTotalPoints() + points);
    }

    /**
     * The mean progress, in percent, of the trainings the learner can access (sandbox trainings left
     * out); 0 without any.
     */
    public Number getTotalProgress(Realm realm) {
        // The field names are plain strings checked when the query runs, so renaming a
        // RealmTraining field breaks this query at run time.
        RealmResults<RealmTraining> trainings = realm.where(RealmTraining.class)
                .equalTo("accessible", true)
                .equalTo("sandbox", false)
                .findAll();
        if (trainings.isEmpty()) {
            return 0.0;
        }
        double progress = 0.0;
        for (RealmTraining training : trainings) {
            progress += training.getProgress();
        }
        // Each training's progress is a fraction, so trainings at 0.5 and 1.0 give 1.5 / 2 * 100 =
        // 75.0.
        return progress / trainings.size() * 100.0;
    }

    /**
     * Records that the learner is active today (once per day), in realm's transaction; nothing for a
     * learner that is not stored.
     */
    public void addLearnerActivityForToday(Realm realm) {
        // The row is looked up again in realm because realmObject may belong to a different Realm
        // instance than the one in the transaction.
        RealmLearner learner = storedRow(realm);
        if (learner == null) {
            return;
        }
        // Dates are cut to the day, so the equals test below matches any earlier call made the
        // same day; repeated calls in a day add a single activity.
        Date today = DateUtils.getOnlyDate(DateUtils.now());
        for (RealmLearnerActivity activity : learner.getActivities()) {
            if (today.equals(activity.getDate())) {
                return;
            }
        }
        // createObject needs realm's write transaction to be open.
        RealmLearnerActivity activity = realm.createObject(RealmLearnerActivity.class);
        activity.setDate(today);
        activity.setLearner(learner);
        // The activity is added to the learner's list because both the same-day check above and
        // refreshLearnerStudiousness read that list.
        learner.getActivities().add(activity);
    }

    /**
     * Computes the studiousness again: the days with an activity among the last
     * STUDIOUSNESS_PERIOD_DAYS days, today included, divided by that number of days.
     */
    public void refreshLearnerStudiousness(Realm realm) {
        RealmLearner learner = storedRow(realm);
        if (learner == null) {
            // A learner that is not stored is computed from its own activities, and the result
            // stays in memory only.
            learner = realmObject;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.getOnlyDate(DateUtils.now()));
        // With 7 days this steps back 6 days: if today is the 10th, the period starts at the 4th
        // at midnight, so the period is today plus the six days before it.
        calendar.add(Calendar.DAY_OF_YEAR, -(STUDIOUSNESS_PERIOD_DAYS - 1));
        Date periodStart = calendar.getTime();

        // A set keeps a day with several activities from counting more than once.
        Set<Date> activeDays = new HashSet<>();
        for (RealmLearnerActivity activity : learner.getActivities()) {
            Date date = activity.getDate();
            // !before keeps activities on the start day itself.
            if (date != null && !date.before(periodStart)) {
                activeDays.add(DateUtils.getOnlyDate(date));
            }
        }
        // The result never goes above 1; for example, 5 active days give 5 / 7 ≈ 0.714.
        learner.setStudiousness(Math.min(1.0, activeDays.size() / (double) STUDIOUSNESS_PERIOD_DAYS));
    }

    /**
     * This learner's row as realm sees it (an async transaction has its own instance), null when the
     * learner is not stored.
     */
    private RealmLearner storedRow(Realm realm) {
        String uid = getUid();
        // Only the empty, unstored learner has no uid.
        return uid == null ? null : realm.where(RealmLearner.class).equalTo("uid", uid).findFirst();
    }
    //endregion

    /**
     * The learner as the web content reads it.
     */
    public Map<String, Object> convertToMap(Realm realm) {
        // A LinkedHashMap keeps the keys in the order they are put.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(UID_KEY, getUid());
        map.put(LOGIN_KEY, getLogin());
        map.put(EMAIL_KEY, getEmail());
        map.put(FIRSTNAME_KEY, getFirstname());
        map.put(LASTNAME_KEY, getLastname());
        map.put(DISPLAY_NAME_KEY, getDisplayName());
        map.put(FULL_NAME_KEY, getFullName());
        map.put(TITLE_KEY, getTitle());
        map.put(AVATAR_KEY, getAvatarImageDownloadUrl());
        map.put(LANGUAGE_KEY, getDefaultLanguageCode());
        map.put(METADATA_KEY, getMetadata());
        map.put(COMPLETED_TRAININGS_KEY, getCompletedTrainings());
        map.put(OVERALL_TIME_SPENT_KEY, getOverallTimeSpent());
        map.put(STUDIOUSNESS_KEY, getStudiousness());
        map.put(TOTAL_POINTS_KEY, getTotalPoints());
        // This is the only entry that queries realm, so realm must be usable on the calling
        // thread.
        map.put(TOTAL_PROGRESS_KEY, getTotalProgress(realm));
        map.put(GUEST_KEY, learnerLoggedAsGuest());
        return map;
    }
}
