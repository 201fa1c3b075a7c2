package com.cylelix.lom.data.model.impl;

import io.realm.RealmModel;
import io.realm.RealmObject;

/**
 * Base of the data model: an entity wraps the Realm row that it reads and writes through, so the
 * setters of an entity are used inside a Realm transaction.
 */
public abstract class Entity<T extends RealmModel> {
    protected final T realmObject;

    protected Entity(T realmObject) {
        this.realmObject = realmObject;
    }

    public T getRealmObject() {
        return realmObject;
    }

    public boolean isRealmObjectValid() {
        // False for a null row, and for a row Realm reports invalid, such as one that was deleted
        // or whose Realm was closed. Check this before reading a row that may be gone.
        return realmObject != null && RealmObject.isValid(realmObject);
    }
}
