// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import java.util.Date;

/**
 * An application event (type, content) recorded for a training.
 */
public class RealmApplicationEvent extends RealmObject {
    /**
     * The field names and types here are the stored schema. Changing one without a migration makes
     * Realm refuse to open the file.
     */
    private String uid;
    private Date date;
    /**
     * A plain uid rather than a link, so deleting the training leaves this value unchanged.
     */
    private String trainingUid;
    private int type;
    private String content;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTrainingUid() {
        return trainingUid;
    }

    public void setTrainingUid(String trainingUid) {
        this.trainingUid = trainingUid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
