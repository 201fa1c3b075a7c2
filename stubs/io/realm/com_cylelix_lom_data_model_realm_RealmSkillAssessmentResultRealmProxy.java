// Stands in for the Realm annotation processor's output for RealmSkillAssessmentResult: the managed RealmSkillAssessmentResult; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmSkillAssessmentResult;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy extends RealmSkillAssessmentResult implements RealmObjectProxy {
    public static final class RealmSkillAssessmentResultColumnInfo extends ColumnInfo {
        /**
         * Records no per-field column keys, unlike the generated class, which looks up one for
         * each field in the schema.
         */
        RealmSkillAssessmentResultColumnInfo(OsSchemaInfo schemaInfo) { super("RealmSkillAssessmentResult", schemaInfo); }
    }

    private final ProxyState<RealmSkillAssessmentResult> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmSkillAssessmentResult.class); }

    public static RealmSkillAssessmentResultColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmSkillAssessmentResultColumnInfo(schemaInfo); }

    public static RealmSkillAssessmentResult copyOrUpdate(Realm realm, RealmSkillAssessmentResultColumnInfo columnInfo, RealmSkillAssessmentResult object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Drops columnInfo and flags, which the generated method uses when copying or updating the
        // row.
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmSkillAssessmentResult object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmSkillAssessmentResult object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmSkillAssessmentResult createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmSkillAssessmentResult.class, json, update);
    }

    public static RealmSkillAssessmentResult createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmSkillAssessmentResult.class, reader);
    }

    public static RealmSkillAssessmentResult createDetachedCopy(RealmSkillAssessmentResult object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
