// Stands in for the Realm annotation processor's output for RealmTheme: the managed RealmTheme; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmTheme;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Managed-object proxy for RealmTheme whose static entry points only forward to ProxyUtils; unlike
 * Realm's generated proxy it overrides none of the realmGet$/realmSet$ field accessors, so the
 * inherited RealmTheme accessors run unchanged.
 */
public class com_cylelix_lom_data_model_realm_RealmThemeRealmProxy extends RealmTheme implements RealmObjectProxy {
    public static final class RealmThemeColumnInfo extends ColumnInfo {
        RealmThemeColumnInfo(OsSchemaInfo schemaInfo) { super("RealmTheme", schemaInfo); }
    }

    private final ProxyState<RealmTheme> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmTheme.class); }

    public static RealmThemeColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmThemeColumnInfo(schemaInfo); }

    /**
     * columnInfo and flags are ignored here, whereas Realm's generated copyOrUpdate uses the
     * column info to address columns and the import flags to decide whether unchanged values are
     * skipped.
     */
    public static RealmTheme copyOrUpdate(Realm realm, RealmThemeColumnInfo columnInfo, RealmTheme object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmTheme object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmTheme object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmTheme createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmTheme.class, json, update);
    }

    public static RealmTheme createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmTheme.class, reader);
    }

    public static RealmTheme createDetachedCopy(RealmTheme object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
