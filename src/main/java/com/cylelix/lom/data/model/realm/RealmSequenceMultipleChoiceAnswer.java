// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * An answer of a multiple choice question card.
 */
public class RealmSequenceMultipleChoiceAnswer extends RealmObject {
    private String uid;
    private int position;
    private boolean correct;
    /**
     * Starts as an empty list, so an object built in memory returns no null from getData until
     * setData(null) is called.
     */
    private RealmList<RealmBlock> data = new RealmList<>();
    /**
     * Links to a RealmCard rather than to a quiz question class.
     */
    private RealmCard question;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCorrect() {
        return correct;
    }

    /**
     * Reads the same field as isCorrect; keep both getters when changing the field.
     */
    public boolean getCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public RealmList<RealmBlock> getData() {
        return data;
    }

    public void setData(RealmList<RealmBlock> data) {
        this.data = data;
    }

    public RealmCard getQuestion() {
        return question;
    }

    public void setQuestion(RealmCard question) {
        this.question = question;
    }
}
