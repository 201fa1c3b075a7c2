// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A result range (from, to) of a skill assessment sequence.
 */
public class RealmSkillAssessmentResult extends RealmObject {
    /**
     * Not a primary key, so Realm does not enforce unique uids here.
     */
    private String uid;
    private String title;
    private String text;
    /**
     * from and to are stored as given; nothing here checks that from is not above to.
     */
    private int from;
    private int to;
    private int position;
    /**
     * Reads back null once the linked sequence is deleted.
     */
    private RealmSequence sequenceSkillAssessment;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public RealmSequence getSequenceSkillAssessment() {
        return sequenceSkillAssessment;
    }

    public void setSequenceSkillAssessment(RealmSequence sequenceSkillAssessment) {
        this.sequenceSkillAssessment = sequenceSkillAssessment;
    }
}
