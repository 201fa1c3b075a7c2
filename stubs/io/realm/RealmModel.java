// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

/** A model class; it either extends RealmObject or implements this interface with @RealmClass. */
public interface RealmModel {
}
