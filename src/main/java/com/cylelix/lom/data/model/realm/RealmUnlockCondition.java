// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A condition (date, pin code, live session, ...) that unlocks coachings or sequences.
 */
public class RealmUnlockCondition extends RealmObject {
    private String uid;
    /**
     * type and data are plain strings, and Realm places no constraint on their content.
     */
    private String type;
    private String data;
    private int position;
    /**
     * This is a primitive boolean, false until set. isTriggered and getTriggered both read it.
     */
    private boolean triggered;
    /**
     * This to-one link reads null once the linked training is deleted.
     */
    private RealmTraining training;
    /**
     * coachings and sequences start as empty lists, so an unmanaged condition never returns null
     * from their getters. One condition can list several of each.
     */
    private RealmList<RealmCoaching> coachings = new RealmList<>();
    private RealmList<RealmSequence> sequences = new RealmList<>();
    /**
     * unlockedCoaching and unlockedSequence are single links, separate from the two lists above.
     * Realm does not tie them to those lists, so a linked object need not appear in either list.
     */
    private RealmCoaching unlockedCoaching;
    private RealmSequence unlockedSequence;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isTriggered() {
        return triggered;
    }

    public boolean getTriggered() {
        return triggered;
    }

    public void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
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

    public void setSequences(RealmList<RealmSequence> sequences) {
        this.sequences = sequences;
    }

    public RealmCoaching getUnlockedCoaching() {
        return unlockedCoaching;
    }

    public void setUnlockedCoaching(RealmCoaching unlockedCoaching) {
        this.unlockedCoaching = unlockedCoaching;
    }

    public RealmSequence getUnlockedSequence() {
        return unlockedSequence;
    }

    public void setUnlockedSequence(RealmSequence unlockedSequence) {
        this.unlockedSequence = unlockedSequence;
    }
}
