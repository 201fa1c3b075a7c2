// Stands in for the Realm annotation processor's output for RealmSequenceMultipleChoiceAnswer: the managed RealmSequenceMultipleChoiceAnswer; the work is ProxyUtils'.
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmSequenceMultipleChoiceAnswer;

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
public class com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy extends RealmSequenceMultipleChoiceAnswer implements RealmObjectProxy {
    public static final class RealmSequenceMultipleChoiceAnswerColumnInfo extends ColumnInfo {
        /**
         * Only names the table, unlike Realm's generated ColumnInfo, which also registers the
         * column details for each field here.
         */
        RealmSequenceMultipleChoiceAnswerColumnInfo(OsSchemaInfo schemaInfo) { super("RealmSequenceMultipleChoiceAnswer", schemaInfo); }
    }

    private final ProxyState<RealmSequenceMultipleChoiceAnswer> proxyState = new ProxyState<>(this);

    @Override public ProxyState<?> realmGet$proxyState() { return proxyState; }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() { return ProxyUtils.expectedObjectSchemaInfo(RealmSequenceMultipleChoiceAnswer.class); }

    public static RealmSequenceMultipleChoiceAnswerColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) { return new RealmSequenceMultipleChoiceAnswerColumnInfo(schemaInfo); }

    /**
     * Ignores columnInfo and flags, unlike Realm's generated copyOrUpdate, which uses them to
     * locate columns and apply the import flags.
     */
    public static RealmSequenceMultipleChoiceAnswer copyOrUpdate(Realm realm, RealmSequenceMultipleChoiceAnswerColumnInfo columnInfo, RealmSequenceMultipleChoiceAnswer object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return ProxyUtils.copyOrUpdate(realm, object, update, cache);
    }

    public static long insert(Realm realm, RealmSequenceMultipleChoiceAnswer object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, false, cache); }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, false, cache); }

    public static long insertOrUpdate(Realm realm, RealmSequenceMultipleChoiceAnswer object, Map<RealmModel, Long> cache) { return ProxyUtils.insert(realm, object, true, cache); }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) { ProxyUtils.insert(realm, objects, true, cache); }

    public static RealmSequenceMultipleChoiceAnswer createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws org.json.JSONException {
        return ProxyUtils.createOrUpdateUsingJsonObject(realm, RealmSequenceMultipleChoiceAnswer.class, json, update);
    }

    public static RealmSequenceMultipleChoiceAnswer createUsingJsonStream(Realm realm, JsonReader reader) throws java.io.IOException {
        return ProxyUtils.createUsingJsonStream(realm, RealmSequenceMultipleChoiceAnswer.class, reader);
    }

    public static RealmSequenceMultipleChoiceAnswer createDetachedCopy(RealmSequenceMultipleChoiceAnswer object, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        return ProxyUtils.createDetachedCopy(object, currentDepth, maxDepth, cache);
    }
}
