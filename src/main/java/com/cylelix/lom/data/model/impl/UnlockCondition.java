package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmUnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.UnlockConditionType;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.internal.android.ISO8601Utils;

/**
 * A condition locking a coaching or a sequence of a training (unlockedCoaching, unlockedSequence)
 * until it is triggered: by the completion of other coachings and sequences, a date, a PIN code, a
 * nearable, a live session... (UnlockConditionType). Its parameters are a JSON object (data).
 */
public class UnlockCondition extends Entity<RealmUnlockCondition> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmUnlockCondition.class;

    private static final String TAG = "UnlockCondition";
    /**
     * The key of a date condition's unlock date in data: seconds since the epoch or an ISO 8601
     * date.
     */
    static final String DATE_KEY = "date";

    public UnlockCondition(RealmUnlockCondition realmObject) {
        super(realmObject);
    }

    /**
     * Triggers, in the default Realm, every date condition whose date has come.
     */
    public static void checkDateUnlockConditions() {
        Realm realm = RealmManager.getDefaultRealm();
        // "type" and "triggered" are field names of RealmUnlockCondition. The type is matched on
        // its stored string value.
        final RealmResults<RealmUnlockCondition> conditions = realm.where(RealmUnlockCondition.class)
                .equalTo("type", UnlockConditionType.DATE.getValue())
                .equalTo("triggered", false)
                .findAll();
        // With nothing pending, no write transaction is opened.
        if (conditions.isEmpty()) {
            return;
        }
        // Taken once so that every condition is compared with the same instant.
        final Date now = new Date();
        realm.executeTransaction(transactionRealm -> {
            for (UnlockCondition condition : EntitiesFactory.<UnlockCondition>entitiesForRealmObjects(conditions)) {
                Date date = condition.unlockDate();
                // A date equal to now already unlocks. A missing or unreadable date never does.
                if (date != null && !date.after(now)) {
                    condition.forceUnlock(transactionRealm);
                }
            }
        });
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public int getPosition() {
        return realmObject.getPosition();
    }

    public UnlockConditionType unlockConditionType() {
        return UnlockConditionType.fromString(realmObject.getType());
    }

    public Training getTraining() {
        return EntitiesFactory.entityForRealmObject(realmObject.getTraining());
    }

    /**
     * The parameters of the condition (a PIN code, nearable identifiers...) as a map whose JSON
     * arrays are lists; null when it has none.
     */
    public Object getData() {
        String data = realmObject.getData();
        // Null and "" both mean no data.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // JSONObject throws on malformed text and on a top-level JSON array. Both cases are
            // logged and read as no data.
            return JSONUtils.jsonObjectToMap(new JSONObject(data));
        } catch (JSONException e) {
            LogUtils.e(TAG, "Unreadable data of unlock condition " + getUid());
            return null;
        }
    }

    /**
     * The coachings that must be completed.
     */
    public EntityList<Coaching> getCoachings() {
        return new EntityList<>(realmObject.getCoachings());
    }

    /**
     * The sequences that must be completed (and succeeded, for scored activities).
     */
    public EntityList<Sequence> getSequences() {
        return new EntityList<>(realmObject.getSequences());
    }

    /**
     * The coaching the condition locks, if it locks a coaching.
     */
    public Coaching getUnlockedCoaching() {
        return EntitiesFactory.entityForRealmObject(realmObject.getUnlockedCoaching());
    }

    /**
     * The sequence the condition locks, if it locks a sequence.
     */
    public Sequence getUnlockedSequence() {
        return EntitiesFactory.entityForRealmObject(realmObject.getUnlockedSequence());
    }

    public boolean isTriggered() {
        return realmObject.isTriggered();
    }

    /**
     * Unlocks the content whatever the condition; runs inside a write transaction.
     */
    public void forceUnlock() {
        // Writes through the default Realm.
        forceUnlock(RealmManager.getDefaultRealm());
    }

    /**
     * Unlocks the content whatever the condition; runs inside a write transaction of the realm.
     */
    public void forceUnlock(Realm realm) {
        // Logged only on the first trigger; the flag is still set on every call.
        if (!realmObject.isTriggered()) {
            LogUtils.d(TAG, "Unlock condition " + getUid() + " triggered");
        }
        realmObject.setTriggered(true);
    }

    /**
     * Locks the content again whatever the condition; runs inside a write transaction of the realm.
     */
    public void forceReset(Realm realm) {
        reset();
    }

    /**
     * Locks the content again; runs inside a write transaction.
     */
    public void reset() {
        // Realm accepts this write only inside a write transaction.
        realmObject.setTriggered(false);
    }

    /**
     * The date a date condition unlocks at, or null.
     */
    Date unlockDate() {
        Object data = getData();
        // No data, or data that is not a JSON object, gives no date.
        if (!(data instanceof Map)) {
            return null;
        }
        Object value = ((Map<?, ?>) data).get(DATE_KEY);
        if (value instanceof Number) {
            // Seconds to milliseconds: 1500000000 gives 1500000000000 ms. longValue drops
            // fractions, so 1.9 counts as 1 second.
            return new Date(((Number) value).longValue() * 1000L);
        }
        if (value instanceof String) {
            try {
                // Parses from the start of the string. A value of any other type, such as a
                // boolean, ends up as null.
                return ISO8601Utils.parse((String) value, new ParsePosition(0));
            } catch (ParseException e) {
                // Falls through to null, so the condition stays locked.
                LogUtils.e(TAG, "Unreadable date of unlock condition " + getUid());
            }
        }
        return null;
    }
}
