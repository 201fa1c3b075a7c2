// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * An answer of a quiz question.
 */
public class RealmSequenceQuizAnswer extends RealmObject {
    private String uid;
    private String caption;
    /**
     * A short, unlike the int positions of the other sequence classes: values above 32767 do not
     * fit, and widening the type needs a migration.
     */
    private short position;
    /**
     * Back-link to the question; the question's answers list is a separate column, so both sides
     * are set when linking.
     */
    private RealmSequenceQuizQuestion question;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public short getPosition() {
        return position;
    }

    public void setPosition(short position) {
        this.position = position;
    }

    public RealmSequenceQuizQuestion getQuestion() {
        return question;
    }

    public void setQuestion(RealmSequenceQuizQuestion question) {
        this.question = question;
    }
}
