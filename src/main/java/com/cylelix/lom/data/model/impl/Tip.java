package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmTip;

import io.realm.RealmModel;

/**
 * A tip shown in a training.
 */
public class Tip extends Entity<RealmTip> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmTip.class;

    public Tip(RealmTip realmObject) {
        super(realmObject);
    }

    /**
     * Only getters here: nothing in this class writes to the row.
     */
    public String getUid() {
        return realmObject.getUid();
    }

    /**
     * The deeplink the tip opens, or null.
     */
    public String getDeeplink() {
        return realmObject.getDeeplink();
    }
}
