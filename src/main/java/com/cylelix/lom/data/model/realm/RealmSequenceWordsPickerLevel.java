// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A level of a words picker sequence.
 */
public class RealmSequenceWordsPickerLevel extends RealmObject {
    private String uid;
    private String title;
    /**
     * Order of the level in its sequence; 0 when never set.
     */
    private int position;
    /**
     * All words of the level in one String column; how they are separated is decided by the code
     * that writes and parses it.
     */
    private String words;
    private RealmSequence sequence;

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }
}
