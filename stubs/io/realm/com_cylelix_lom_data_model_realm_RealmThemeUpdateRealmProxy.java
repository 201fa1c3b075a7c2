// Stands in for the Realm annotation processor's output for RealmThemeUpdate: the managed RealmThemeUpdate; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmThemeUpdate;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Managed-object proxy for RealmThemeUpdate whose static entry points only forward to ProxyUtils;
 * unlike Realm's generated proxy it overrides none of the realmGet$/realmSet$ field accessors, so
 * the inherited RealmThemeUpdate accessors run unchanged.
 */
public class com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy extends RealmThemeUpdate implements RealmObjectProxy {
    public static final class RealmThemeUpdateColumnInfo extends ColumnInfo {
        RealmThemeUpdateColumnInfo(OsSchemaInfo schemaInfo) { super("RealmThemeUpdate", schemaInfo); }
    }

    private final ProxyState<RealmThemeUpdate> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmThemeUpdate.class); }

    public static RealmThemeUpdateColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmThemeUpdateColumnInfo(schemaInfo); }

    /**
     * columnInfo and flags are ignored here, whereas Realm's generated copyOrUpdate uses the
     * column info to address columns and the import flags to decide whether unchanged values are
     * skipped.
     */
    public static RealmThemeUpdate copyOrUpdate(Realm realm, RealmThemeUpdateColumnInfo columnInfo, RealmThemeUpdate object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmThemeUpdate object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmThemeUpdate object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmThemeUpdate createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmThemeUpdate.class, json, update);
    }

    public static RealmThemeUpdate createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmThemeUpdate.class, reader);
    }

    public static RealmThemeUpdate createDetachedCopy(RealmThemeUpdate object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
