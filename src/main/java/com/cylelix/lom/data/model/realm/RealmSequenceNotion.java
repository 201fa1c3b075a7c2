// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A notion covered by a sequence.
 */
public class RealmSequenceNotion extends RealmObject {
    /**
     * Each field is a schema column made by the migrations; a rename or type change needs a
     * migration too.
     */
    private String uid;
    /**
     * Order of the notion in its sequence; 0 when never set.
     */
    private int position;
    private RealmSequence sequence;
    private RealmNotion notion;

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

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }

    public RealmNotion getNotion() {
        return notion;
    }

    public void setNotion(RealmNotion notion) {
        this.notion = notion;
    }
}
