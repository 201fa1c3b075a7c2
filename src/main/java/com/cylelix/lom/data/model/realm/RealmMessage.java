// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import java.util.Date;

/**
 * A message shown to the learner.
 */
public class RealmMessage extends RealmObject {
    /**
     * There is no primary key, so Realm does not stop two messages sharing a uid.
     * copyToRealmOrUpdate and insertOrUpdate cannot be used on this class.
     */
    private String uid;
    private String type;
    private String title;
    private String message;
    private Date date;
    /**
     * Primitive, so never null; a message whose flag was never set reads as false.
     */
    private boolean read;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isRead() {
        return read;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
