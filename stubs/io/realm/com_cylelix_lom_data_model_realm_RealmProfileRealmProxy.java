// Stands in for the Realm annotation processor's output for RealmProfile: the managed RealmProfile; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmProfile;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Each static method passes its work, with the model class or object, to ProxyUtils.
 */
public class com_cylelix_lom_data_model_realm_RealmProfileRealmProxy extends RealmProfile implements RealmObjectProxy {
    public static final class RealmProfileColumnInfo extends ColumnInfo {
        /**
         * Only names the table, unlike Realm's generated ColumnInfo, which also registers the
         * column details for each field here.
         */
        RealmProfileColumnInfo(OsSchemaInfo schemaInfo) { super("RealmProfile", schemaInfo); }
    }

    private final ProxyState<RealmProfile> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmProfile.class); }

    public static RealmProfileColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmProfileColumnInfo(schemaInfo); }

    /**
     * Ignores columnInfo and flags, unlike Realm's generated copyOrUpdate, which uses them to
     * locate columns and apply the import flags.
     */
    public static RealmProfile copyOrUpdate(Realm realm, RealmProfileColumnInfo columnInfo, RealmProfile object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmProfile object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmProfile object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmProfile createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmProfile.class, json, update);
    }

    public static RealmProfile createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmProfile.class, reader);
    }

    public static RealmProfile createDetachedCopy(RealmProfile object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
