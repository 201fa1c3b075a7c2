// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A section of the home screen (trainings, categories, utilities, ...).
 */
public class RealmHomeSection extends RealmObject {
    /**
     * There is no primary key, so Realm neither indexes nor enforces unique uid values.
     * copyToRealmOrUpdate and insertOrUpdate reject this class, so the writer must avoid duplicate
     * rows.
     */
    private String uid;
    private String type;
    private String title;
    private int position;
    private String data;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
