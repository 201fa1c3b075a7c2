// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import java.util.Date;

/**
 * A step of a training path (an activity due on a date).
 */
public class RealmStep extends RealmObject {
    private String uid;
    private String type;
    private int position;
    /**
     * May be null, as may the three links below.
     */
    private Date date;
    private boolean completed;
    /**
     * A plain link, separate from RealmTraining.steps. Adding the step to that list does not set
     * this field, and setting this field does not add the step there. Realm nulls it when the
     * training is deleted.
     */
    private RealmTraining training;
    private RealmSequence sequence;
    private RealmCoaching coaching;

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * isCompleted and getCompleted return the same field.
     */
    public boolean isCompleted() {
        return completed;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }

    public RealmCoaching getCoaching() {
        return coaching;
    }

    public void setCoaching(RealmCoaching coaching) {
        this.coaching = coaching;
    }
}
