// Stands in for the Realm annotation processor's output for RealmSession: the managed RealmSession; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmSession;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class com_cylelix_lom_data_model_realm_RealmSessionRealmProxy extends RealmSession implements RealmObjectProxy {
    public static final class RealmSessionColumnInfo extends ColumnInfo {
        /**
         * Records no per-field column keys, unlike the generated class, which looks up one for
         * each field in the schema.
         */
        RealmSessionColumnInfo(OsSchemaInfo schemaInfo) { super("RealmSession", schemaInfo); }
    }

    private final ProxyState<RealmSession> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmSession.class); }

    public static RealmSessionColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmSessionColumnInfo(schemaInfo); }

    public static RealmSession copyOrUpdate(Realm realm, RealmSessionColumnInfo columnInfo, RealmSession object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Drops columnInfo and flags, which the generated method uses when copying or updating the
        // row.
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmSession object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmSession object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmSession createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmSession.class, json, update);
    }

    public static RealmSession createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmSession.class, reader);
    }

    public static RealmSession createDetachedCopy(RealmSession object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
