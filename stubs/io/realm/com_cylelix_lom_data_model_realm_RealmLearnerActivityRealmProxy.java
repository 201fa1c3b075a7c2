// Stands in for the Realm annotation processor's output for RealmLearnerActivity: the managed RealmLearnerActivity; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmLearnerActivity;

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
public class com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy extends RealmLearnerActivity implements RealmObjectProxy {
    public static final class RealmLearnerActivityColumnInfo extends ColumnInfo {
        RealmLearnerActivityColumnInfo(OsSchemaInfo schemaInfo) { super("RealmLearnerActivity", schemaInfo); }
    }

    private final ProxyState<RealmLearnerActivity> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmLearnerActivity.class); }

    public static RealmLearnerActivityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmLearnerActivityColumnInfo(schemaInfo); }

    /**
     * The columnInfo and flags arguments are ignored here, while the generated Realm proxy reads
     * its column keys from columnInfo and honours import flags such as checking values before
     * setting them.
     */
    public static RealmLearnerActivity copyOrUpdate(Realm realm, RealmLearnerActivityColumnInfo columnInfo, RealmLearnerActivity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmLearnerActivity object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmLearnerActivity object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmLearnerActivity createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmLearnerActivity.class, json, update);
    }

    public static RealmLearnerActivity createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmLearnerActivity.class, reader);
    }

    public static RealmLearnerActivity createDetachedCopy(RealmLearnerActivity object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
