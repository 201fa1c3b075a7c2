// Stands in for the Realm annotation processor's output for RealmTrainingCategory: the managed RealmTrainingCategory; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmTrainingCategory;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Managed-object proxy for RealmTrainingCategory whose static entry points only forward to
 * ProxyUtils; unlike Realm's generated proxy it overrides none of the realmGet$/realmSet$ field
 * accessors, so the inherited RealmTrainingCategory accessors run unchanged.
 */
public class com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy extends RealmTrainingCategory implements RealmObjectProxy {
    public static final class RealmTrainingCategoryColumnInfo extends ColumnInfo {
        RealmTrainingCategoryColumnInfo(OsSchemaInfo schemaInfo) { super("RealmTrainingCategory", schemaInfo); }
    }

    private final ProxyState<RealmTrainingCategory> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmTrainingCategory.class); }

    public static RealmTrainingCategoryColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmTrainingCategoryColumnInfo(schemaInfo); }

    /**
     * columnInfo and flags are ignored here, whereas Realm's generated copyOrUpdate uses the
     * column info to address columns and the import flags to decide whether unchanged values are
     * skipped.
     */
    public static RealmTrainingCategory copyOrUpdate(Realm realm, RealmTrainingCategoryColumnInfo columnInfo, RealmTrainingCategory object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmTrainingCategory object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmTrainingCategory object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmTrainingCategory createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmTrainingCategory.class, json, update);
    }

    public static RealmTrainingCategory createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmTrainingCategory.class, reader);
    }

    public static RealmTrainingCategory createDetachedCopy(RealmTrainingCategory object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
