package com.cylelix.lom.data.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.realm.RealmTrainingGameResult;

import io.realm.RealmModel;

/**
 * The message and picture a training game ends with for a score from minScore to maxScore.
 */
public class TrainingGameResult extends Entity<RealmTrainingGameResult> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmTrainingGameResult.class;

    public TrainingGameResult(RealmTrainingGameResult realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    /**
     * The message ("" without one).
     */
    public String getMessage() {
        String message = realmObject.getMessage();
        // Null becomes "" so callers can show the message without a check.
        return message == null ? "" : message;
    }

    /**
     * The drawable of the result: the application's drawable named by its picto, else a medal.
     */
    public int getResultPicto() {
        Context context = LOMCoreApplication.get();
        String picto = realmObject.getPicto();
        if (context != null && !TextUtils.isEmpty(picto)) {
            // getIdentifier returns 0 when the application has no drawable of that name.
            int resource = context.getResources().getIdentifier(picto, "drawable", context.getPackageName());
            if (resource != 0) {
                return resource;
            }
        }
        // Reached with no context, with an empty picto, or with a name that matches no drawable.
        return R.drawable.ic_medal;
    }

    public double getMinScore() {
        return realmObject.getMinScore();
    }

    public double getMaxScore() {
        return realmObject.getMaxScore();
    }
}
