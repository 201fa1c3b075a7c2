// Stands in for the Realm annotation processor's output for RealmMessage: the managed RealmMessage; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmMessage;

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
public class com_cylelix_lom_data_model_realm_RealmMessageRealmProxy extends RealmMessage implements RealmObjectProxy {
    public static final class RealmMessageColumnInfo extends ColumnInfo {
        /**
         * Only names the table, unlike Realm's generated ColumnInfo, which also registers the
         * column details for each field here.
         */
        RealmMessageColumnInfo(OsSchemaInfo schemaInfo) { super("RealmMessage", schemaInfo); }
    }

    private final ProxyState<RealmMessage> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmMessage.class); }

    public static RealmMessageColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmMessageColumnInfo(schemaInfo); }

    /**
     * Ignores columnInfo and flags, unlike Realm's generated copyOrUpdate, which uses them to
     * locate columns and apply the import flags.
     */
    public static RealmMessage copyOrUpdate(Realm realm, RealmMessageColumnInfo columnInfo, RealmMessage object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmMessage object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmMessage object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmMessage createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmMessage.class, json, update);
    }

    public static RealmMessage createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmMessage.class, reader);
    }

    public static RealmMessage createDetachedCopy(RealmMessage object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
