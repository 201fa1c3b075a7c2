// Stands in for the Realm annotation processor's output for RealmLearner: the managed RealmLearner; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmLearner;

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
public class com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy extends RealmLearner implements RealmObjectProxy {
    public static final class RealmLearnerColumnInfo extends ColumnInfo {
        RealmLearnerColumnInfo(OsSchemaInfo schemaInfo) { super("RealmLearner", schemaInfo); }
    }

    private final ProxyState<RealmLearner> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmLearner.class); }

    public static RealmLearnerColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmLearnerColumnInfo(schemaInfo); }

    /**
     * The columnInfo and flags arguments are ignored here, while the generated Realm proxy reads
     * its column keys from columnInfo and honours import flags such as checking values before
     * setting them.
     */
    public static RealmLearner copyOrUpdate(Realm realm, RealmLearnerColumnInfo columnInfo, RealmLearner object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmLearner object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmLearner object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmLearner createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmLearner.class, json, update);
    }

    public static RealmLearner createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmLearner.class, reader);
    }

    public static RealmLearner createDetachedCopy(RealmLearner object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
