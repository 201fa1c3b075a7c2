// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A profile a profiling sequence can lead to, in its order.
 */
public class RealmSequenceProfile extends RealmObject {
    private String uid;
    /**
     * Order in which the sequence lists this profile; a primitive int, so an unset value reads as
     * 0, not null.
     */
    private int position;
    /**
     * The profile itself lives in its own class; this object only ties it to a sequence.
     */
    private RealmProfile profile;
    private RealmSequence sequence;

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

    public RealmProfile getProfile() {
        return profile;
    }

    public void setProfile(RealmProfile profile) {
        this.profile = profile;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }
}
