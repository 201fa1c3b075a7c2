// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import java.util.Collections;

import io.realm.internal.RealmObjectProxy;

/**
 * Base class of the model classes. A plain instance is unmanaged; the instances a Realm hands out are its
 * proxies (subclasses of the model class) and are managed.
 */
public abstract class RealmObject implements RealmModel {

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    /** Deletes a managed object; links to it become null and lists drop it. Needs a write transaction. */
    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (!(object instanceof RealmObjectProxy)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
        if (state.store.isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (!state.stored) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        state.store.checkWrite(null);
        state.store.delete(Collections.singletonList(object));
    }

    public final boolean isValid() {
        return isValid(this);
    }

    /** True for an unmanaged object; for a managed one, while it is stored and its Realm open. */
    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObjectProxy) {
            return ((RealmObjectProxy) object).realmGet$proxyState().isValid();
        }
        return object != null;
    }

    public boolean isManaged() {
        return isManaged(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObjectProxy;
    }

    /**
     * Always true in this stub. In Realm, an object from an async query reports false until that
     * query has finished.
     */
    public final boolean isLoaded() {
        return true;
    }

    public final boolean load() {
        return true;
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        @SuppressWarnings("unchecked") E self = (E) this;
        addChangeListener(self, listener);
    }

    /** Calls listener after each commit that changed one of the object's fields (or deleted it). */
    public static <E extends RealmModel> void addChangeListener(E object, RealmChangeListener<E> listener) {
        if (!(object instanceof RealmObjectProxy)) {
            throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        }
        ((RealmObjectProxy) object).realmGet$proxyState().store.currentRealm().addListener(object, listener);
    }

    public final void removeChangeListener(RealmChangeListener listener) {
        removeChangeListener(this, listener);
    }

    public static <E extends RealmModel> void removeChangeListener(E object, RealmChangeListener listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        // This stub silently skips an unmanaged object or a closed Realm, here and in
        // removeAllChangeListeners. Realm throws for both.
        if (object instanceof RealmObjectProxy) {
            RealmStore store = ((RealmObjectProxy) object).realmGet$proxyState().store;
            if (!store.isClosed()) store.currentRealm().removeListener(object, listener);
        }
    }

    public final void removeAllChangeListeners() {
        removeAllChangeListeners(this);
    }

    public static <E extends RealmModel> void removeAllChangeListeners(E object) {
        if (object instanceof RealmObjectProxy) {
            RealmStore store = ((RealmObjectProxy) object).realmGet$proxyState().store;
            if (!store.isClosed()) store.currentRealm().removeListener(object, null);
        }
    }
}
