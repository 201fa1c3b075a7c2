// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

/** Called on the listener's thread after a transaction changed what it watches. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
