// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every io.realm.&lt;package&gt;_&lt;Model&gt;RealmProxy does, the same for all model classes: the annotation
 * processor would write it out per class, the stand-in does it once by reflection over the model's fields.
 * Links and lists are handled by routing each linked object back through the module's mediator.
 */
public final class ProxyUtils {
    private ProxyUtils() {
    }

    public static OsObjectSchemaInfo expectedObjectSchemaInfo(Class<? extends RealmModel> clazz) {
        return ModelInfo.of(clazz).schemaInfo();
    }

    /**
     * The managed object for object: itself when already stored here, else a copy (an object with the same
     * primary key is updated when update is true, refused otherwise). cache maps the plain objects already
     * copied in this call to their copies.
     */
    @SuppressWarnings("unchecked")
    public static <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update,
                                                        Map<RealmModel, RealmObjectProxy> cache) {
        RealmStore store = realm.store;
        if (store.holds(object)) return object;
        RealmObjectProxy cached = cache.get(object);
        if (cached != null) return (E) cached;

        RealmStore.Table table = store.table(object.getClass());
        ModelInfo info = table.info;
        RealmModel managed;
        if (info.primaryKey != null) {
            Object key = info.primaryKey.get(object);
            RealmModel existing = store.findByPrimaryKey(table, key);
            if (existing != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " .");
            }
            managed = existing != null ? existing : store.createManaged(realm, table, null, key, true);
        } else {
            managed = store.createManaged(realm, table, null, null, false);
        }
        cache.put(object, (RealmObjectProxy) managed);
        copyValues(realm, info, object, managed, update, cache);
        return (E) managed;
    }

    @SuppressWarnings("unchecked")
    private static void copyValues(Realm realm, ModelInfo info, RealmModel source, RealmModel managed, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache) {
        for (ModelInfo.FieldInfo field : info.fields) {
            if (field.primaryKey) continue;
            Object value = field.get(source);
            if (field.type == RealmFieldType.OBJECT) {
                // Linked objects are copied with no ImportFlag, where Realm's generated proxies
                // pass the caller's flags down to linked objects.
                field.set(managed, value == null ? null
                        : realm.mediator().copyOrUpdate(realm, (RealmModel) value, update, cache, EnumSet.noneOf(ImportFlag.class)));
            } else if (field.isAnyList()) {
                RealmList<Object> list = (RealmList<Object>) field.get(managed);
                if (value == list) continue;
                List<Object> items = new ArrayList<>();
                if (value != null) {
                    for (Object item : (List<Object>) value) {
                        if (field.type == RealmFieldType.LIST) {
                            if (item == null) continue;
                            items.add(realm.mediator().copyOrUpdate(realm, (RealmModel) item, update, cache, EnumSet.noneOf(ImportFlag.class)));
                        } else {
                            items.add(item);
                        }
                    }
                }
                list.replaceAllInternal(items);
            } else {
                field.set(managed, value instanceof byte[] ? ((byte[]) value).clone() : value);
            }
        }
    }

    /** Stores object (insert / insertOrUpdate); cache maps the objects stored in this call to their keys. */
    public static long insert(Realm realm, RealmModel object, boolean update, Map<RealmModel, Long> cache) {
        Map<RealmModel, RealmObjectProxy> copies = copiesOf(realm, cache);
        long key = insertOne(realm, object, update, copies);
        keysOf(copies, cache);
        return key;
    }

    /** Stores the rest of an iteration (the mediator stored its first element already). */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, boolean update, Map<RealmModel, Long> cache) {
        Map<RealmModel, RealmObjectProxy> copies = copiesOf(realm, cache);
        while (objects.hasNext()) {
            insertOne(realm, objects.next(), update, copies);
        }
        keysOf(copies, cache);
    }

    private static long insertOne(Realm realm, RealmModel object, boolean update, Map<RealmModel, RealmObjectProxy> copies) {
        if (update && realm.store.table(object.getClass()).info.primaryKey == null) update = false;
        RealmModel managed = copyOrUpdate(realm, object, update, copies);
        return ((RealmObjectProxy) managed).realmGet$proxyState().key();
    }

    private static Map<RealmModel, RealmObjectProxy> copiesOf(Realm realm, Map<RealmModel, Long> cache) {
        Map<RealmModel, RealmObjectProxy> copies = new IdentityHashMap<>();
        for (Map.Entry<RealmModel, Long> entry : cache.entrySet()) {
            RealmModel managed = realm.store.byKey(entry.getValue());
            if (managed != null) copies.put(entry.getKey(), (RealmObjectProxy) managed);
        }
        return copies;
    }

    private static void keysOf(Map<RealmModel, RealmObjectProxy> copies, Map<RealmModel, Long> cache) {
        for (Map.Entry<RealmModel, RealmObjectProxy> entry : copies.entrySet()) {
            cache.put(entry.getKey(), entry.getValue().realmGet$proxyState().key());
        }
    }

    /**
     * Creates (or, with update and a primary key in json, updates) an object from json: only the fields json
     * names are set; linked objects and lists come from nested objects and arrays, each through the mediator.
     */
    @SuppressWarnings("unchecked")
    public static <E extends RealmModel> E createOrUpdateUsingJsonObject(Realm realm, Class<E> clazz, JSONObject json, boolean update)
            throws JSONException {
        RealmStore store = realm.store;
        RealmStore.Table table = store.table(clazz);
        ModelInfo info = table.info;
        RealmModel managed;
        if (info.primaryKey != null) {
            if (!json.has(info.primaryKey.name)) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field '" + info.primaryKey.name + "'.");
            }
            Object key = ModelInfo.convert(json.isNull(info.primaryKey.name) ? null : json.get(info.primaryKey.name),
                    info.primaryKey.field.getType());
            RealmModel existing = store.findByPrimaryKey(table, key);
            if (existing != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " .");
            }
            managed = existing != null ? existing : store.createManaged(realm, table, null, key, true);
        } else {
            managed = store.createManaged(realm, table, null, null, false);
        }
        for (ModelInfo.FieldInfo field : info.fields) {
            if (field.primaryKey || !json.has(field.name)) continue;
            Object value = json.isNull(field.name) ? null : json.get(field.name);
            if (field.type == RealmFieldType.OBJECT) {
                field.set(managed, value == null ? null
                        : realm.mediator().createOrUpdateUsingJsonObject(field.target, realm, (JSONObject) value, update));
            } else if (field.isAnyList()) {
                List<Object> items = new ArrayList<>();
                JSONArray array = (JSONArray) value;
                for (int i = 0; array != null && i < array.length(); i++) {
                    if (field.type == RealmFieldType.LIST) {
                        items.add(realm.mediator().createOrUpdateUsingJsonObject(field.target, realm, array.getJSONObject(i), update));
                    } else {
                        items.add(jsonValue(array.isNull(i) ? null : array.get(i), field.type.elementType(), field.elementClass));
                    }
                }
                ((RealmList<Object>) field.get(managed)).replaceAllInternal(items);
            } else {
                field.set(managed, jsonValue(value, field.type, field.field.getType()));
            }
        }
        return (E) managed;
    }

    private static Object jsonValue(Object value, RealmFieldType type, Class<?> javaType) {
        if (value == null) return null;
        if (type == RealmFieldType.DATE && value instanceof String) return RealmStore.parseDate((String) value);
        return ModelInfo.convert(value, javaType);
    }

    /** Reads one object from reader (as createOrUpdateUsingJsonObject without update). */
    public static <E extends RealmModel> E createUsingJsonStream(Realm realm, Class<E> clazz, JsonReader reader) throws IOException {
        try {
            return createOrUpdateUsingJsonObject(realm, clazz, (JSONObject) readValue(reader), false);
        } catch (JSONException e) {
            throw new IOException("Could not map JSON", e);
        }
    }

    private static Object readValue(JsonReader reader) throws IOException, JSONException {
        JsonToken token = reader.peek();
        switch (token) {
            case BEGIN_OBJECT: {
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    object.put(name, readValue(reader));
                }
                reader.endObject();
                return object;
            }
            case BEGIN_ARRAY: {
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) array.put(readValue(reader));
                reader.endArray();
                return array;
            }
            case NUMBER: {
                String number = reader.nextString();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return JSONObject.NULL;
            default:
                return reader.nextString();
        }
    }

    /**
     * A plain copy of a managed object; links deeper than maxDepth are null and lists beyond it are null. cache
     * lets an object reached twice be copied once (at the smallest depth it was reached).
     */
    @SuppressWarnings("unchecked")
    public static <E extends RealmModel> E createDetachedCopy(E realmObject, int currentDepth, int maxDepth,
                                                              Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) return null;
        ModelInfo info = ModelInfo.of(realmObject);
        RealmObjectProxy.CacheData<RealmModel> cached = cache.get(realmObject);
        E copy;
        if (cached != null) {
            if (currentDepth >= cached.minDepth) return (E) cached.object;
            cached.minDepth = currentDepth;
            copy = (E) cached.object;
        } else {
            copy = info.newPlainInstance();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, copy));
        }
        for (ModelInfo.FieldInfo field : info.fields) {
            Object value = field.get(realmObject);
            if (field.type == RealmFieldType.OBJECT) {
                field.set(copy, createDetachedCopy((RealmModel) value, currentDepth + 1, maxDepth, cache));
            } else if (field.isAnyList()) {
                if (currentDepth == maxDepth || value == null) {
                    field.set(copy, null);
                    continue;
                }
                RealmList<Object> list = new RealmList<>();
                for (Object item : (Collection<Object>) value) {
                    list.add(field.type == RealmFieldType.LIST
                            ? createDetachedCopy((RealmModel) item, currentDepth + 1, maxDepth, cache) : item);
                }
                field.set(copy, list);
            } else {
                field.set(copy, value instanceof byte[] ? ((byte[]) value).clone() : value);
            }
        }
        return copy;
    }
}
