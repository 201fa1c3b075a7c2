package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.types.CoachingType;

import java.util.ArrayList;

import io.realm.RealmModel;
import io.realm.RealmResults;

/**
 * A coaching (module) of a training: an ordered group of sequences. It is completed once all of its
 * sequences are.
 */
public class Coaching extends Entity<RealmCoaching> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmCoaching.class;

    public Coaching(RealmCoaching realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    /**
     * The stored CoachingType value ("standard", "toolbox").
     */
    public String getType() {
        return realmObject.getType();
    }

    public CoachingType coachingType() {
        return CoachingType.fromString(realmObject.getType());
    }

    public String getTitle() {
        return realmObject.getTitle();
    }

    public String getCoachingDescription() {
        return realmObject.getCoachingDescription();
    }

    public String getImage() {
        return realmObject.getImage();
    }

    public String getColorTheme() {
        return realmObject.getColorTheme();
    }

    public int getPosition() {
        return realmObject.getPosition();
    }

    public Training getTraining() {
        return EntitiesFactory.entityForRealmObject(realmObject.getTraining());
    }

    public boolean isCompleted() {
        return realmObject.isCompleted();
    }

    public boolean isFirstCoaching() {
        return realmObject.isFirstCoaching();
    }

    public boolean isLastCoaching() {
        return realmObject.isLastCoaching();
    }

    /**
     * Completing this coaching certifies the learner.
     */
    public boolean isCertification() {
        return realmObject.isCertification();
    }

    /**
     * Reads the same stored flag as isCertification.
     */
    public boolean getCertification() {
        return realmObject.isCertification();
    }

    /**
     * The presentation shown when the first sequence of the coaching is opened.
     */
    public boolean isShouldDisplayIntroduction() {
        return realmObject.isShouldDisplayIntroduction();
    }

    public void setShouldDisplayIntroduction(boolean shouldDisplayIntroduction) {
        realmObject.setShouldDisplayIntroduction(shouldDisplayIntroduction);
    }

    /**
     * The text presenting the coaching: its presentation message, else its description.
     */
    public String coachingPresentationMessage() {
        String message = realmObject.getPresentationMessage();
        // TextUtils.isEmpty treats null and "" alike, so an empty presentation message also falls
        // back to the description.
        if (TextUtils.isEmpty(message)) {
            message = realmObject.getCoachingDescription();
        }
        // Never null: a coaching with neither text gives "".
        return message == null ? "" : message;
    }

    /**
     * The sequences of the coaching, in their order.
     */
    public ArrayList<Sequence> getOrderedSequences() {
        // A plain copy in position order; changing it leaves the Realm list untouched.
        return new ArrayList<>(getSequences());
    }

    public EntityList<Sequence> getSequences() {
        return new EntityList<>(realmObject.getSequences().sort("position"));
    }

    /**
     * Marks the coaching completed once every one of its sequences is.
     */
    void refreshCompletion() {
        // Unsorted, since only whether every sequence is completed matters here.
        RealmResults<RealmSequence> sequences = realmObject.getSequences().where().findAll();
        // A coaching without sequences is never marked completed by this method.
        if (sequences.isEmpty()) {
            return;
        }
        for (RealmSequence sequence : sequences) {
            if (!sequence.isCompleted()) {
                return;
            }
        }
        // This only ever sets the flag; a coaching already completed stays so even if a sequence
        // is later not. The caller must be inside a write transaction.
        realmObject.setCompleted(true);
    }
}
