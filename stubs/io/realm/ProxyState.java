// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

/**
 * Where a managed object lives: the store holding it, its row (object key) and whether it is still stored.
 * Made in the proxy's constructor from BaseRealm.objectContext, which the mediator's newInstance sets.
 */
public final class ProxyState<E extends RealmModel> {
    private final E model;
    private final BaseRealm realm;
    private final Row row;
    private final ColumnInfo columnInfo;
    final RealmStore store;
    boolean stored = true;

    public ProxyState(E model) {
        // Realm's ProxyState constructor only keeps model; this one reads objectContext and throws
        // when no Realm or row is set.
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        if (context.getRealm() == null || context.getRow() == null) {
            throw new IllegalStateException("A managed object can only be made by its Realm (createObject, copyToRealm, ...)");
        }
        this.model = model;
        this.realm = context.getRealm();
        this.row = context.getRow();
        this.columnInfo = context.getColumnInfo();
        this.store = realm.store;
    }

    public E getModel() {
        return model;
    }

    /** The Realm instance that made this object. */
    public BaseRealm getRealm$realm() {
        return realm;
    }

    public Row getRow$realm() {
        return row;
    }

    public ColumnInfo getColumnInfo() {
        return columnInfo;
    }

    long key() {
        return row.getObjectKey();
    }

    /** Still stored and its file still open. */
    public boolean isValid() {
        return stored && !store.isClosed();
    }
}
