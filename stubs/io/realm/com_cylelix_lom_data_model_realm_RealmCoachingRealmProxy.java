// Stands in for the Realm annotation processor's output for RealmCoaching: the managed RealmCoaching; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmCoaching;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Every static method hands its arguments to ProxyUtils, and the insert and insertOrUpdate pairs
 * differ only in the update flag they pass.
 */
public class com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy extends RealmCoaching implements RealmObjectProxy {
    public static final class RealmCoachingColumnInfo extends ColumnInfo {
        RealmCoachingColumnInfo(OsSchemaInfo schemaInfo) { super("RealmCoaching", schemaInfo); }
    }

    private final ProxyState<RealmCoaching> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmCoaching.class); }

    public static RealmCoachingColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmCoachingColumnInfo(schemaInfo); }

    /**
     * The columnInfo and flags arguments are ignored here, while the generated Realm proxy reads
     * its column keys from columnInfo and honours import flags such as checking values before
     * setting them.
     */
    public static RealmCoaching copyOrUpdate(Realm realm, RealmCoachingColumnInfo columnInfo, RealmCoaching object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmCoaching object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmCoaching object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmCoaching createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmCoaching.class, json, update);
    }

    public static RealmCoaching createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmCoaching.class, reader);
    }

    public static RealmCoaching createDetachedCopy(RealmCoaching object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
