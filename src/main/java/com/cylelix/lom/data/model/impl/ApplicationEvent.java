package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmApplicationEvent;

import io.realm.RealmModel;

/**
 * An event of the application (its type and content) recorded for a training.
 */
public class ApplicationEvent extends Entity<RealmApplicationEvent> {

    /**
     * The table of its rows, the same class the factory registers for "ApplicationEvent".
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmApplicationEvent.class;

    public ApplicationEvent(RealmApplicationEvent realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }
}
