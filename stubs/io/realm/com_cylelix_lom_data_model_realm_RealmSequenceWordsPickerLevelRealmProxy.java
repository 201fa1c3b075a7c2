// Stands in for the Realm annotation processor's output for RealmSequenceWordsPickerLevel: the managed RealmSequenceWordsPickerLevel; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmSequenceWordsPickerLevel;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy extends RealmSequenceWordsPickerLevel implements RealmObjectProxy {
    public static final class RealmSequenceWordsPickerLevelColumnInfo extends ColumnInfo {
        /**
         * Records no per-field column keys, unlike the generated class, which looks up one for
         * each field in the schema.
         */
        RealmSequenceWordsPickerLevelColumnInfo(OsSchemaInfo schemaInfo) { super("RealmSequenceWordsPickerLevel", schemaInfo); }
    }

    private final ProxyState<RealmSequenceWordsPickerLevel> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmSequenceWordsPickerLevel.class); }

    public static RealmSequenceWordsPickerLevelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmSequenceWordsPickerLevelColumnInfo(schemaInfo); }

    public static RealmSequenceWordsPickerLevel copyOrUpdate(Realm realm, RealmSequenceWordsPickerLevelColumnInfo columnInfo, RealmSequenceWordsPickerLevel object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Drops columnInfo and flags, which the generated method uses when copying or updating the
        // row.
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmSequenceWordsPickerLevel object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmSequenceWordsPickerLevel object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmSequenceWordsPickerLevel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmSequenceWordsPickerLevel.class, json, update);
    }

    public static RealmSequenceWordsPickerLevel createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmSequenceWordsPickerLevel.class, reader);
    }

    public static RealmSequenceWordsPickerLevel createDetachedCopy(RealmSequenceWordsPickerLevel object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
