// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A category of toolbox sequences of a training.
 */
public class RealmToolboxCategory extends RealmObject {
    private String uid;
    private String title;
    private String image;
    private int position;
    /**
     * RealmTraining keeps no list of toolbox categories, so reaching them from a training takes a
     * query on this link. It is null once the training is deleted.
     */
    private RealmTraining training;
    /**
     * Starts empty for unmanaged objects. Deleting a sequence removes it from this list, while
     * deleting the category leaves its sequences in place.
     */
    private RealmList<RealmSequence> sequences = new RealmList<>();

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

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }

    public RealmList<RealmSequence> getSequences() {
        return sequences;
    }

    public void setSequences(RealmList<RealmSequence> sequences) {
        this.sequences = sequences;
    }
}
