// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A graphic theme of the application (its assets live under its own folder).
 */
public class RealmTheme extends RealmObject {
    /**
     * No primary key, so uid is not unique by schema, and Realm never raises version by itself.
     */
    private String uid;
    private String name;
    private int version;
    /**
     * Stored as one string; nothing in this class parses it.
     */
    private String data;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
