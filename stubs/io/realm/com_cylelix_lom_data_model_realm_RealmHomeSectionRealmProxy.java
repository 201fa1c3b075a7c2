// Stands in for the Realm annotation processor's output for RealmHomeSection: the managed RealmHomeSection; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmHomeSection;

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
public class com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy extends RealmHomeSection implements RealmObjectProxy {
    public static final class RealmHomeSectionColumnInfo extends ColumnInfo {
        RealmHomeSectionColumnInfo(OsSchemaInfo schemaInfo) { super("RealmHomeSection", schemaInfo); }
    }

    private final ProxyState<RealmHomeSection> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmHomeSection.class); }

    public static RealmHomeSectionColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmHomeSectionColumnInfo(schemaInfo); }

    /**
     * The columnInfo and flags arguments are ignored here, while the generated Realm proxy reads
     * its column keys from columnInfo and honours import flags such as checking values before
     * setting them.
     */
    public static RealmHomeSection copyOrUpdate(Realm realm, RealmHomeSectionColumnInfo columnInfo, RealmHomeSection object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmHomeSection object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmHomeSection object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmHomeSection createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmHomeSection.class, json, update);
    }

    public static RealmHomeSection createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmHomeSection.class, reader);
    }

    public static RealmHomeSection createDetachedCopy(RealmHomeSection object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
