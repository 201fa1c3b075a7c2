// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

/** Options of copyToRealm / copyToRealmOrUpdate. */
public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
