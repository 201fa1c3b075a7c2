// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Property;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.android.ISO8601Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of one Realm file, shared by every Realm instance open on it. Objects live in memory as the
 * model's proxy instances (their fields hold the values); each commit writes the whole content to the file
 * as JSON (schema version, classes with their fields, objects with links as object keys). Opening a file
 * older than the configuration runs the RealmMigration on its data first. The file is released, and read
 * again on the next open, when its last instance closes.
 */
final class RealmStore {
    private static final String TAG = "Realm";
    static final String FORMAT = "io.realm stand-in 1";
    private static final Map<String, RealmStore> OPEN = new HashMap<>();

    final RealmConfiguration configuration;
    final RealmProxyMediator mediator;
    private final File file;
    private final Map<Thread, Realm> instances = new HashMap<>();
    private final Map<Class<? extends RealmModel>, Table> tables = new LinkedHashMap<>();
    private final Map<Long, RealmModel> byKey = new HashMap<>();
    private final Map<Class<? extends RealmModel>, ColumnInfo> columnInfos = new HashMap<>();
    private final OsSchemaInfo schemaInfo;
    /** Classes of the file that no model class has: written back unchanged. */
    private final List<JSONObject> foreignClasses = new ArrayList<>();
    private long nextKey = 1;
    private volatile long version;
    private long commits;
    private volatile boolean closed;

    private final ReentrantLock writeLock = new ReentrantLock();
    private BaseRealm transactionOwner;
    private JSONObject committed;
    private final Set<RealmModel> createdInTransaction = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<RealmModel> deletedInTransaction = Collections.newSetFromMap(new IdentityHashMap<>());

    /** The objects of one model class, by object key, in insertion order. */
    static final class Table {
        final ModelInfo info;
        final LinkedHashMap<Long, RealmModel> rows = new LinkedHashMap<>();
        final Map<Object, RealmModel> byPrimaryKey = new HashMap<>();

        Table(ModelInfo info) {
            this.info = info;
        }
    }

    private RealmStore(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.mediator = configuration.getSchemaMediator();
        this.file = new File(configuration.getPath());
        List<OsObjectSchemaInfo> infos = new ArrayList<>();
        for (Class<? extends RealmModel> clazz : mediator.getModelClasses()) {
            tables.put(clazz, new Table(ModelInfo.of(clazz)));
        }
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> expected = mediator.getExpectedObjectSchemaInfoMap();
        for (Class<? extends RealmModel> clazz : tables.keySet()) infos.add(expected.get(clazz));
        this.schemaInfo = new OsSchemaInfo(infos);
    }

    // ---------------------------------------------------------------------------------------------
    // Instances

    static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        synchronized (OPEN) {
            RealmStore store = OPEN.get(configuration.getPath());
            boolean opening = store == null;
            if (opening) {
                store = new RealmStore(configuration);
            } else if (store.configuration.getSchemaVersion() != configuration.getSchemaVersion()) {
                throw new IllegalArgumentException("Configurations cannot be different if used to open the same file. "
                        + "The schema versions differ: " + store.configuration.getSchemaVersion() + " and " + configuration.getSchemaVersion());
            }
            Realm realm = store.instances.get(Thread.currentThread());
            if (realm == null) {
                realm = new Realm(store);
                if (opening) store.load(realm);
                store.instances.put(Thread.currentThread(), realm);
                OPEN.put(configuration.getPath(), store);
            }
            realm.referenceCount++;
            return realm;
        }
    }

    static void release(BaseRealm realm) {
        synchronized (OPEN) {
            if (realm.isClosed()) return;
            if (--realm.referenceCount > 0) return;
            RealmStore store = realm.store;
            if (store.isInTransaction(realm)) store.cancelTransaction(realm);
            realm.markClosed();
            store.instances.remove(realm.thread);
            if (store.instances.isEmpty()) {
                store.closed = true;
                OPEN.remove(store.configuration.getPath());
            }
        }
    }

    static boolean deleteFiles(RealmConfiguration configuration) {
        synchronized (OPEN) {
            if (OPEN.containsKey(configuration.getPath())) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                        + "Remember to close() all the instances of the Realm before deleting its file: " + configuration.getPath());
            }
            // Only the data file and its .tmp sibling are removed; Realm.deleteRealm also removes
            // the file's .lock, .management and .note companions.
            File file = new File(configuration.getPath());
            boolean deleted = file.delete();
            new File(configuration.getPath() + ".tmp").delete();
            return deleted;
        }
    }

    /** This thread's open instance of the file, else any open one. */
    Realm currentRealm() {
        synchronized (OPEN) {
            Realm realm = instances.get(Thread.currentThread());
            if (realm != null) return realm;
            for (Realm other : instances.values()) return other;
            throw new IllegalStateException("The Realm holding this object is closed.");
        }
    }

    boolean isClosed() {
        return closed;
    }

    long version() {
        return version;
    }

    long committedVersion() {
        return commits;
    }

    ColumnInfo columnInfo(Class<? extends RealmModel> clazz) {
        synchronized (columnInfos) {
            ColumnInfo info = columnInfos.get(clazz);
            if (info == null) {
                info = mediator.createColumnInfo(clazz, schemaInfo);
                columnInfos.put(clazz, info);
            }
            return info;
        }
    }

    Collection<OsObjectSchemaInfo> schemaInfos() {
        return schemaInfo.getObjectSchemaInfos();
    }

    // ---------------------------------------------------------------------------------------------
    // Opening: read, migrate, load

    private void load(Realm realm) {
        long targetVersion = configuration.getSchemaVersion();
        if (!file.exists()) {
            committed = toJson(targetVersion);
            write(file, committed);
            return;
        }
        JSONObject json = read(file);
        long fileVersion = json.optLong("schemaVersion", 0);
        if (fileVersion > targetVersion) {
            throw new IllegalArgumentException(String.format("Provided schema version %d is less than last set version %d.",
                    targetVersion, fileVersion));
        }
        RealmSchema data = readSchema(json);
        boolean rewrite = false;
        // Migration, and deleting for deleteRealmIfMigrationNeeded, happen only when the file's
        // schema version is below the configured one; Realm also needs a migration when the stored
        // classes differ from the models at the same version.
        if (fileVersion < targetVersion) {
            if (configuration.shouldDeleteRealmIfMigrationNeeded()) {
                data = new RealmSchema();
            } else if (configuration.getMigration() == null) {
                throw new RealmMigrationNeededException(file.getPath() + " is at schema version " + fileVersion
                        + " and the configuration asks for " + targetVersion + ", but no RealmMigration was provided.");
            } else {
                Log.d(TAG, "Migrating " + file.getName() + " from schema version " + fileVersion + " to " + targetVersion);
                configuration.getMigration().migrate(new DynamicRealm(configuration, data, fileVersion), fileVersion, targetVersion);
            }
            rewrite = true;
        }
        // Differences between the file and the model classes are only logged, and the values are
        // converted or left at their defaults; Realm throws RealmMigrationNeededException when the
        // stored schema does not match the models.
        reportDifferences(data);
        materialize(realm, data);
        nextKey = Math.max(nextKey, data.nextKey);
        committed = toJson(targetVersion);
        if (rewrite) write(file, committed);
    }

    private static JSONObject read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = readAll(in);
            // Files are read as this stub's own JSON; a file in Realm's native binary format
            // cannot be read here and ends in a RealmException on either path.
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            if (!FORMAT.equals(json.optString("format"))) {
                throw new RealmException(file.getPath() + " is not a file of this Realm (format '" + json.optString("format") + "')");
            }
            return json;
        } catch (IOException | JSONException e) {
            throw new RealmException("Could not read " + file.getPath(), e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The file's classes and objects as a mutable (migration) schema. */
    private RealmSchema readSchema(JSONObject json) {
        RealmSchema schema = new RealmSchema();
        JSONArray classes = json.optJSONArray("classes");
        Map<Long, DynamicRealmObject> objects = new HashMap<>();
        List<Object[]> links = new ArrayList<>();
        for (int i = 0; classes != null && i < classes.length(); i++) {
            JSONObject classJson = classes.optJSONObject(i);
            RealmObjectSchema objectSchema = schema.create(classJson.optString("name"));
            JSONArray fields = classJson.optJSONArray("fields");
            for (int f = 0; fields != null && f < fields.length(); f++) {
                JSONObject field = fields.optJSONObject(f);
                RealmFieldType type = RealmFieldType.valueOf(field.optString("type"));
                String target = field.has("target") ? field.optString("target") : null;
                objectSchema.properties.put(field.optString("name"), new Property(field.optString("name"), type, target,
                        field.optBoolean("nullable"), field.optBoolean("primaryKey"), field.optBoolean("indexed")));
            }
            JSONArray rows = classJson.optJSONArray("objects");
            for (int r = 0; rows != null && r < rows.length(); r++) {
                JSONObject row = rows.optJSONObject(r);
                DynamicRealmObject object = schema.newObject(objectSchema, row.optLong("@key"));
                objects.put(object.key, object);
                for (Property property : objectSchema.properties.values()) {
                    if (!row.has(property.name)) continue;
                    Object value = row.opt(property.name);
                    if (property.type == RealmFieldType.OBJECT || property.type == RealmFieldType.LIST) {
                        links.add(new Object[]{object, property, value});
                    } else if (property.type.isValueList()) {
                        @SuppressWarnings("unchecked") List<Object> list = (List<Object>) object.values.get(property.name);
                        JSONArray array = (JSONArray) value;
                        for (int e = 0; e < array.length(); e++) {
                            list.add(decode(array.opt(e), property.type.elementType()));
                        }
                    } else if (property.type != RealmFieldType.LINKING_OBJECTS) {
                        object.values.put(property.name, decode(value, property.type));
                    }
                }
            }
        }
        for (Object[] link : links) {
            DynamicRealmObject object = (DynamicRealmObject) link[0];
            Property property = (Property) link[1];
            if (property.type == RealmFieldType.OBJECT) {
                object.values.put(property.name, link[2] == JSONObject.NULL ? null : objects.get(((Number) link[2]).longValue()));
            } else {
                @SuppressWarnings("unchecked") List<Object> list = (List<Object>) object.values.get(property.name);
                JSONArray keys = (JSONArray) link[2];
                for (int e = 0; e < keys.length(); e++) {
                    DynamicRealmObject target = objects.get(keys.optLong(e));
                    if (target != null) list.add(target);
                }
            }
        }
        schema.nextKey = Math.max(schema.nextKey, json.optLong("nextKey", 1));
        return schema;
    }

    /** Logs where the (migrated) file and the model classes disagree; differing fields are read as far as they convert. */
    private void reportDifferences(RealmSchema data) {
        for (Table table : tables.values()) {
            RealmObjectSchema stored = data.get(table.info.name);
            if (stored == null) {
                if (!data.classes.isEmpty()) Log.w(TAG, "Class " + table.info.name + " is not in " + file.getName() + ": it starts empty");
                continue;
            }
            for (ModelInfo.FieldInfo field : table.info.fields) {
                Property property = stored.properties.get(field.name);
                if (property == null) {
                    Log.w(TAG, table.info.name + "." + field.name + " is not in " + file.getName() + ": it gets its default value");
                } else if (property.type != field.type) {
                    Log.w(TAG, table.info.name + "." + field.name + " is a " + property.type + " in " + file.getName()
                            + " and a " + field.type + " in the model");
                }
            }
            for (String name : stored.properties.keySet()) {
                if (table.info.field(name) == null) {
                    Log.w(TAG, table.info.name + "." + name + " of " + file.getName() + " is not in the model: its values are dropped");
                }
            }
        }
    }

    /** Makes a managed object for every stored object of a model class, then sets their values and links. */
    private void materialize(Realm realm, RealmSchema data) {
        foreignClasses.clear();
        for (RealmObjectSchema objectSchema : data.classes.values()) {
            if (tableNamed(objectSchema.className) == null) foreignClasses.add(classJson(objectSchema));
        }
        for (Table table : tables.values()) {
            RealmObjectSchema objectSchema = data.get(table.info.name);
            if (objectSchema == null) continue;
            for (DynamicRealmObject object : objectSchema.objects) {
                createManaged(realm, table, object.key, null, false);
            }
        }
        for (Table table : tables.values()) {
            RealmObjectSchema objectSchema = data.get(table.info.name);
            if (objectSchema == null) continue;
            for (DynamicRealmObject object : objectSchema.objects) {
                RealmModel managed = byKey.get(object.key);
                apply(managed, table, object);
                if (table.info.primaryKey != null) {
                    table.byPrimaryKey.put(table.info.primaryKey.get(managed), managed);
                }
            }
        }
        version++;
    }

    /** Sets the fields of managed from a stored object (links by key). */
    @SuppressWarnings("unchecked")
    private void apply(RealmModel managed, Table table, DynamicRealmObject object) {
        for (ModelInfo.FieldInfo field : table.info.fields) {
            if (!object.objectSchema.hasField(field.name)) continue;
            Object value = object.values.get(field.name);
            try {
                if (field.type == RealmFieldType.OBJECT) {
                    RealmModel target = value instanceof DynamicRealmObject ? byKey.get(((DynamicRealmObject) value).key) : null;
                    field.set(managed, field.target.isInstance(target) ? target : null);
                } else if (field.isAnyList()) {
                    RealmList<Object> list = (RealmList<Object>) field.get(managed);
                    List<Object> items = new ArrayList<>();
                    if (value instanceof List) {
                        for (Object item : (List<Object>) value) {
                            if (field.type == RealmFieldType.LIST) {
                                RealmModel target = item instanceof DynamicRealmObject ? byKey.get(((DynamicRealmObject) item).key) : null;
                                if (field.target.isInstance(target)) items.add(target);
                            } else {
                                items.add(ModelInfo.convert(item, field.elementClass));
                            }
                        }
                    }
                    list.replaceAllInternal(items);
                } else {
                    field.set(managed, value);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "Could not read " + table.info.name + "." + field.name + " (" + value + "): " + e.getMessage());
            }
        }
    }

    private Table tableNamed(String name) {
        for (Table table : tables.values()) {
            if (table.info.name.equals(name)) return table;
        }
        return null;
    }

    Table table(Class<? extends RealmModel> clazz) {
        Table table = tables.get(RealmProxyMediator.originalModelClass(clazz));
        if (table == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm.");
        }
        return table;
    }

    // ---------------------------------------------------------------------------------------------
    // Objects

    /**
     * A new managed object of table's class with the given key (a new one if null), made through the
     * mediator; its lists are empty managed lists and its backlinks live results.
     */
    RealmModel createManaged(BaseRealm realm, Table table, Long key, Object primaryKey, boolean setPrimaryKey) {
        long objectKey;
        synchronized (this) {
            objectKey = key != null ? key : nextKey++;
            nextKey = Math.max(nextKey, objectKey + 1);
        }
        RealmModel object = mediator.newInstance(table.info.clazz, realm, new Row(table.info.name, objectKey),
                columnInfo(table.info.clazz), key == null, Collections.<String>emptyList());
        for (ModelInfo.FieldInfo field : table.info.fields) {
            if (field.isAnyList()) field.set(object, new RealmList<>(this, object, field));
        }
        for (ModelInfo.FieldInfo field : table.info.linkingFields) {
            RealmQuery<RealmModel> query = new RealmQuery<RealmModel>((Realm) realm, field.target).linksTo(field.linkingField, object);
            field.set(object, query.findAll());
        }
        synchronized (this) {
            if (setPrimaryKey) {
                table.info.primaryKey.set(object, primaryKey);
                table.byPrimaryKey.put(table.info.primaryKey.get(object), object);
            }
            table.rows.put(objectKey, object);
            byKey.put(objectKey, object);
            if (key == null) createdInTransaction.add(object);
            version++;
        }
        return object;
    }

    synchronized RealmModel findByPrimaryKey(Table table, Object value) {
        if (value != null && table.info.primaryKey != null) {
            value = ModelInfo.convert(value, table.info.primaryKey.field.getType());
        }
        return table.byPrimaryKey.get(value);
    }

    synchronized RealmModel byKey(long key) {
        return byKey.get(key);
    }

    synchronized boolean hasPrimaryKey(Table table, Object value) {
        return table.byPrimaryKey.containsKey(value);
    }

    /** The stored objects of clazz, as a list taken now. */
    synchronized <E> List<E> objects(Class<? extends RealmModel> clazz) {
        @SuppressWarnings("unchecked") List<E> list = new ArrayList<>((Collection<E>) table(clazz).rows.values());
        return list;
    }

    synchronized boolean isEmpty() {
        return byKey.isEmpty();
    }

    boolean holds(RealmModel object) {
        if (!(object instanceof RealmObjectProxy)) return false;
        ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
        return state.store == this && state.stored;
    }

    /** Removes objects; links to them become null and lists drop them. */
    void delete(Collection<? extends RealmModel> objects) {
        if (objects.isEmpty()) return;
        Set<RealmModel> removed = Collections.newSetFromMap(new IdentityHashMap<>());
        synchronized (this) {
            for (RealmModel object : objects) {
                if (!holds(object)) continue;
                ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
                Table table = table(object.getClass());
                table.rows.remove(state.key());
                byKey.remove(state.key());
                if (table.info.primaryKey != null) table.byPrimaryKey.remove(table.info.primaryKey.get(object));
                state.stored = false;
                removed.add(object);
                if (!createdInTransaction.remove(object)) deletedInTransaction.add(object);
            }
            if (removed.isEmpty()) return;
            for (RealmModel holder : byKey.values()) {
                for (ModelInfo.FieldInfo field : ModelInfo.of(holder).fields) {
                    if (field.type == RealmFieldType.OBJECT) {
                        Object target = field.get(holder);
                        if (target != null && removed.contains(target)) field.set(holder, null);
                    } else if (field.type == RealmFieldType.LIST) {
                        RealmList<?> list = (RealmList<?>) field.get(holder);
                        if (list != null) list.removeAllInternal(removed);
                    }
                }
            }
            version++;
        }
    }

    /** Deletes every object of clazz, or of every class when clazz is null. */
    void deleteAll(Class<? extends RealmModel> clazz) {
        List<RealmModel> all = new ArrayList<>();
        synchronized (this) {
            for (Table table : tables.values()) {
                if (clazz == null || table.info.clazz == RealmProxyMediator.originalModelClass(clazz)) all.addAll(table.rows.values());
            }
        }
        delete(all);
    }

    synchronized void touch() {
        version++;
    }

    // ---------------------------------------------------------------------------------------------
    // Transactions

    void beginTransaction(BaseRealm realm) {
        if (isInTransaction(realm)) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        writeLock.lock();
        synchronized (this) {
            transactionOwner = realm;
            createdInTransaction.clear();
            deletedInTransaction.clear();
        }
    }

    synchronized boolean isInTransaction(BaseRealm realm) {
        return transactionOwner == realm && writeLock.isHeldByCurrentThread();
    }

    /** Writes are only allowed inside a write transaction of this thread. */
    void checkWrite(BaseRealm realm) {
        synchronized (this) {
            if (transactionOwner != null && writeLock.isHeldByCurrentThread()) return;
        }
        throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    void commitTransaction(BaseRealm realm) {
        if (!isInTransaction(realm)) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        try {
            // Plain objects put into the links and lists of managed objects are copied into the
            // Realm only here, at commit; in Realm the managed setter copies such an object when
            // it is assigned.
            adoptUnmanagedValues((Realm) realm);
            JSONObject json;
            synchronized (this) {
                json = toJson(configuration.getSchemaVersion());
                committed = json;
                createdInTransaction.clear();
                deletedInTransaction.clear();
                commits++;
                version++;
            }
            write(file, json);
        } finally {
            synchronized (this) {
                transactionOwner = null;
            }
            writeLock.unlock();
        }
        notifyInstances();
    }

    void cancelTransaction(BaseRealm realm) {
        if (!isInTransaction(realm)) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        }
        try {
            synchronized (this) {
                for (RealmModel object : createdInTransaction) {
                    ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
                    Table table = table(object.getClass());
                    table.rows.remove(state.key());
                    byKey.remove(state.key());
                    state.stored = false;
                }
                for (RealmModel object : deletedInTransaction) {
                    ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
                    table(object.getClass()).rows.put(state.key(), object);
                    byKey.put(state.key(), object);
                    state.stored = true;
                }
                createdInTransaction.clear();
                deletedInTransaction.clear();
                RealmSchema data = readSchema(committed);
                for (Table table : tables.values()) {
                    table.byPrimaryKey.clear();
                    RealmObjectSchema objectSchema = data.get(table.info.name);
                    if (objectSchema != null) {
                        for (DynamicRealmObject object : objectSchema.objects) {
                            RealmModel managed = byKey.get(object.key);
                            if (managed != null) apply(managed, table, object);
                        }
                    }
                    if (table.info.primaryKey != null) {
                        for (RealmModel managed : table.rows.values()) {
                            table.byPrimaryKey.put(table.info.primaryKey.get(managed), managed);
                        }
                    }
                }
                version++;
            }
        } finally {
            synchronized (this) {
                transactionOwner = null;
            }
            writeLock.unlock();
        }
    }

    /**
     * A plain object set into a managed object's link or list is copied into the Realm, as assigning it to a
     * managed field does in Realm; a link to a deleted object becomes null.
     */
    @SuppressWarnings("unchecked")
    private void adoptUnmanagedValues(Realm realm) {
        List<RealmModel> holders;
        synchronized (this) {
            holders = new ArrayList<>(byKey.values());
        }
        for (RealmModel holder : holders) {
            for (ModelInfo.FieldInfo field : ModelInfo.of(holder).fields) {
                if (field.type == RealmFieldType.OBJECT) {
                    RealmModel target = (RealmModel) field.get(holder);
                    if (target != null && !holds(target)) {
                        boolean deleted = target instanceof RealmObjectProxy && !((RealmObjectProxy) target).realmGet$proxyState().stored;
                        field.set(holder, deleted ? null : realm.copyToRealmOrUpdateAny(target));
                    }
                } else if (field.isAnyList()) {
                    Object value = field.get(holder);
                    if (value instanceof RealmList && ((RealmList<?>) value).isOwnedBy(this, holder)) continue;
                    RealmList<Object> managed = new RealmList<>(this, holder, field);
                    if (value instanceof List) {
                        List<Object> items = new ArrayList<>();
                        for (Object item : (List<Object>) value) {
                            if (field.type == RealmFieldType.LIST) {
                                if (item != null && !holds((RealmModel) item)) item = realm.copyToRealmOrUpdateAny((RealmModel) item);
                                if (item != null) items.add(item);
                            } else {
                                items.add(item);
                            }
                        }
                        managed.replaceAllInternal(items);
                    }
                    field.set(holder, managed);
                }
            }
        }
    }

    private void notifyInstances() {
        List<Realm> open;
        synchronized (OPEN) {
            open = new ArrayList<>(instances.values());
        }
        for (Realm realm : open) {
            realm.deliverChange(realm.thread == Thread.currentThread());
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Writing

    synchronized void writeCopyTo(File destination) {
        if (destination.exists()) {
            throw new RealmException("File already exists: " + destination.getAbsolutePath());
        }
        write(destination, toJson(configuration.getSchemaVersion()));
    }

    /** The whole content: schema version, classes with their fields, and objects with links as keys. */
    private synchronized JSONObject toJson(long schemaVersion) {
        try {
            JSONObject json = new JSONObject();
            json.put("format", FORMAT);
            json.put("schemaVersion", schemaVersion);
            json.put("nextKey", nextKey);
            JSONArray classes = new JSONArray();
            for (Table table : tables.values()) {
                JSONObject classJson = new JSONObject();
                classJson.put("name", table.info.name);
                JSONArray fields = new JSONArray();
                for (ModelInfo.FieldInfo field : table.info.fields) fields.put(fieldJson(field.toProperty()));
                classJson.put("fields", fields);
                JSONArray rows = new JSONArray();
                for (Map.Entry<Long, RealmModel> entry : table.rows.entrySet()) {
                    JSONObject row = new JSONObject();
                    row.put("@key", entry.getKey());
                    for (ModelInfo.FieldInfo field : table.info.fields) {
                        row.put(field.name, encodeField(field, field.get(entry.getValue())));
                    }
                    rows.put(row);
                }
                classJson.put("objects", rows);
                classes.put(classJson);
            }
            for (JSONObject foreign : foreignClasses) classes.put(foreign);
            json.put("classes", classes);
            return json;
        } catch (JSONException e) {
            throw new RealmException("Could not encode the data of " + configuration.getPath(), e);
        }
    }

    private static JSONObject fieldJson(Property property) throws JSONException {
        JSONObject field = new JSONObject();
        field.put("name", property.name);
        field.put("type", property.type.name());
        if (property.linkedClassName != null) field.put("target", property.linkedClassName);
        field.put("nullable", property.nullable);
        if (property.primaryKey) field.put("primaryKey", true);
        if (property.indexed) field.put("indexed", true);
        return field;
    }

    /** A class of the file kept as it is (no model class has it). */
    private static JSONObject classJson(RealmObjectSchema objectSchema) {
        try {
            JSONObject classJson = new JSONObject();
            classJson.put("name", objectSchema.className);
            JSONArray fields = new JSONArray();
            for (Property property : objectSchema.properties.values()) fields.put(fieldJson(property));
            classJson.put("fields", fields);
            JSONArray rows = new JSONArray();
            for (DynamicRealmObject object : objectSchema.objects) {
                JSONObject row = new JSONObject();
                row.put("@key", object.key);
                for (Property property : objectSchema.properties.values()) {
                    Object value = object.values.get(property.name);
                    if (property.type == RealmFieldType.OBJECT) {
                        row.put(property.name, value == null ? JSONObject.NULL : ((DynamicRealmObject) value).key);
                    } else if (property.type == RealmFieldType.LIST) {
                        JSONArray keys = new JSONArray();
                        for (Object item : (List<?>) value) keys.put(((DynamicRealmObject) item).key);
                        row.put(property.name, keys);
                    } else if (property.type.isValueList()) {
                        JSONArray items = new JSONArray();
                        for (Object item : (List<?>) value) items.put(encode(item));
                        row.put(property.name, items);
                    } else if (property.type != RealmFieldType.LINKING_OBJECTS) {
                        row.put(property.name, encode(value));
                    }
                }
                rows.put(row);
            }
            classJson.put("objects", rows);
            return classJson;
        } catch (JSONException e) {
            throw new RealmException("Could not encode class " + objectSchema.className, e);
        }
    }

    private Object encodeField(ModelInfo.FieldInfo field, Object value) {
        if (field.type == RealmFieldType.OBJECT) {
            RealmModel target = (RealmModel) value;
            return target != null && holds(target) ? ((RealmObjectProxy) target).realmGet$proxyState().key() : JSONObject.NULL;
        }
        if (field.isAnyList()) {
            JSONArray array = new JSONArray();
            if (value != null) {
                for (Object item : (List<?>) value) {
                    if (field.type == RealmFieldType.LIST) {
                        if (item != null && holds((RealmModel) item)) array.put(((RealmObjectProxy) item).realmGet$proxyState().key());
                    } else {
                        array.put(encode(item));
                    }
                }
            }
            return array;
        }
        return encode(value);
    }

    private static Object encode(Object value) {
        if (value == null) return JSONObject.NULL;
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof byte[]) return java.util.Base64.getEncoder().encodeToString((byte[]) value);
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            if (Double.isNaN(number) || Double.isInfinite(number)) return String.valueOf(number);
            return value instanceof Float ? (Object) Double.valueOf(Float.toString((Float) value)) : value;
        }
        if (value instanceof Byte || value instanceof Short || value instanceof Integer) return ((Number) value).longValue();
        return value;
    }

    private static Object decode(Object value, RealmFieldType type) {
        if (value == null || value == JSONObject.NULL) return null;
        return ModelInfo.canonical(value, type);
    }

    private static void write(File file, JSONObject json) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        File temporary = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temporary)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RealmException("Could not write " + file.getPath(), e);
        }
        if (!temporary.renameTo(file)) {
            file.delete();
            if (!temporary.renameTo(file)) throw new RealmException("Could not replace " + file.getPath());
        }
    }

    /** A date from a JSON string: "/Date(millis)/", plain milliseconds or ISO 8601. */
    static Date parseDate(String text) {
        String trimmed = text.trim();
        if (trimmed.startsWith("/Date(") && trimmed.endsWith(")/")) {
            String inner = trimmed.substring(6, trimmed.length() - 2);
            int zone = Math.max(inner.indexOf('+', 1), inner.indexOf('-', 1));
            return new Date(Long.parseLong(zone > 0 ? inner.substring(0, zone) : inner));
        }
        try {
            return new Date(Long.parseLong(trimmed));
        } catch (NumberFormatException ignored) {
            // ISO 8601 below
        }
        try {
            return ISO8601Utils.parse(trimmed, new ParsePosition(0));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("Not a date: " + text, e);
        }
    }
}
