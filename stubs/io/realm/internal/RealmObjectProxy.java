// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

/**
 * Implemented by the io.realm.&lt;package&gt;_&lt;Model&gt;RealmProxy classes: an instance is the managed object
 * of its superclass, the model class.
 */
public interface RealmObjectProxy {
    ProxyState<?> realmGet$proxyState();

    /** A detached copy under construction and the smallest depth at which it was reached. */
    final class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
