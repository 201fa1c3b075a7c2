// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A learner profile a profiling sequence can result in.
 */
public class RealmProfile extends RealmObject {
    /**
     * There is no primary key, so uid is neither unique nor indexed in Realm.
     */
    private String uid;
    private String title;
    private String profileDescription;
    private String image;
    /**
     * Realm keeps no row order of its own, so showing profiles in order requires sorting on
     * position.
     */
    private int position;
    private boolean hiddenFromResults;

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

    public String getProfileDescription() {
        return profileDescription;
    }

    public void setProfileDescription(String profileDescription) {
        this.profileDescription = profileDescription;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Both getters read the same required column, which reads false where it was never set.
     */
    public boolean isHiddenFromResults() {
        return hiddenFromResults;
    }

    public boolean getHiddenFromResults() {
        return hiddenFromResults;
    }

    public void setHiddenFromResults(boolean hiddenFromResults) {
        this.hiddenFromResults = hiddenFromResults;
    }
}
