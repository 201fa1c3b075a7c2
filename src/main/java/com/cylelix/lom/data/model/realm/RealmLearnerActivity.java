// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import java.util.Date;

/**
 * A day on which the learner was active.
 */
public class RealmLearnerActivity extends RealmObject {
    private Date date;
    /**
     * A plain link set by the writer. Setting it does not add this activity to
     * RealmLearner.activities, and deleting the learner turns it to null.
     */
    private RealmLearner learner;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public RealmLearner getLearner() {
        return learner;
    }

    public void setLearner(RealmLearner learner) {
        this.learner = learner;
    }
}
