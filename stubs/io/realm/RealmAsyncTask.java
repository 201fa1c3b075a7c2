// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

/** An asynchronous transaction that can still be cancelled before it runs. */
public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
