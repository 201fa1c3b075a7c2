// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import java.util.Date;

/**
 * A result of a recommendation quiz sequence.
 */
public class RealmRecommendationQuizResult extends RealmObject {
    /**
     * There is no primary key, so uid is neither unique nor indexed in Realm.
     */
    private String uid;
    private Date date;
    /**
     * Stored as given, with no range check in this class.
     */
    private double score;
    private String data;
    /**
     * Deleting the sequence turns this link to null. RealmSequence keeps no list of these results,
     * so they can only be found by querying this link.
     */
    private RealmSequence sequence;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }
}
