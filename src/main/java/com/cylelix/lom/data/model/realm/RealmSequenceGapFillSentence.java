// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A sentence of a gap fill sequence.
 */
public class RealmSequenceGapFillSentence extends RealmObject {
    /**
     * Each field is a column created by the migrations, so renaming, retyping or removing one
     * needs a matching migration, or opening the Realm fails.
     */
    private String uid;
    private String sentence;
    /**
     * Order of the sentence in its sequence; reads 0 when never set.
     */
    private int position;
    private RealmSequence sequence;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }
}
