// Stands in for the Realm annotation processor's output for RealmSequenceSushiGameCategory: the managed RealmSequenceSushiGameCategory; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategory;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy extends RealmSequenceSushiGameCategory implements RealmObjectProxy {
    public static final class RealmSequenceSushiGameCategoryColumnInfo extends ColumnInfo {
        /**
         * Records no per-field column keys, unlike the generated class, which looks up one for
         * each field in the schema.
         */
        RealmSequenceSushiGameCategoryColumnInfo(OsSchemaInfo schemaInfo) { super("RealmSequenceSushiGameCategory", schemaInfo); }
    }

    private final ProxyState<RealmSequenceSushiGameCategory> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmSequenceSushiGameCategory.class); }

    public static RealmSequenceSushiGameCategoryColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmSequenceSushiGameCategoryColumnInfo(schemaInfo); }

    public static RealmSequenceSushiGameCategory copyOrUpdate(Realm realm, RealmSequenceSushiGameCategoryColumnInfo columnInfo, RealmSequenceSushiGameCategory object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Drops columnInfo and flags, which the generated method uses when copying or updating the
        // row.
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmSequenceSushiGameCategory object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmSequenceSushiGameCategory object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmSequenceSushiGameCategory createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmSequenceSushiGameCategory.class, json, update);
    }

    public static RealmSequenceSushiGameCategory createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmSequenceSushiGameCategory.class, reader);
    }

    public static RealmSequenceSushiGameCategory createDetachedCopy(RealmSequenceSushiGameCategory object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
