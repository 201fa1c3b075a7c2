// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A notion (key concept) of a training.
 */
public class RealmNotion extends RealmObject {
    /**
     * There is no primary key, so uid is neither unique nor indexed in Realm.
     */
    private String uid;
    private String title;
    private String notionDescription;
    /**
     * A link, not an owned copy. Deleting the notion leaves the training in place, and deleting
     * the training turns this link to null.
     */
    private RealmTraining training;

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

    public String getNotionDescription() {
        return notionDescription;
    }

    public void setNotionDescription(String notionDescription) {
        this.notionDescription = notionDescription;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }
}
