// Stand-in for io.realm:realm-android-library: Realm's engine ships only Android native libraries and cannot
// load on this JVM, so this package replaces the library. It keeps the objects of each file in memory as the
// model's proxy instances (io.realm.<package>_<Model>RealmProxy, made through the module's mediator
// io.realm.DefaultRealmModuleMediator), writes the whole content to the configured file (JSON) at every
// commit, reads it back on the next open, and runs the configured RealmMigration on a file with an older
// schema version. Written from the app's calls of Realm's API, not from Realm's source.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.realm.exceptions.RealmException;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One thread's access to a Realm file: queries, write transactions and the objects they create. getInstance
 * hands the same instance to repeated calls on one thread; each call is matched by a close().
 */
public class Realm extends BaseRealm {
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Realm async transactions");
        thread.setDaemon(true);
        return thread;
    });

    private RealmSchema schema;

    /** A unit of work run inside a write transaction. */
    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    Realm(RealmStore store) {
        super(store);
    }

    /** Must be called once (by the Application) before any RealmConfiguration is built. */
    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        Context application = context.getApplicationContext();
        applicationContext = application != null ? application : context;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return RealmStore.getInstance(configuration);
    }

    /** Deletes the file of configuration; no instance of it may be open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.deleteFiles(configuration);
    }

    @Override
    public RealmSchema getSchema() {
        checkIfValid();
        if (schema == null) schema = new RealmSchema(this, store.schemaInfos());
        return schema;
    }

    RealmProxyMediator mediator() {
        return store.mediator;
    }

    // ---------------------------------------------------------------------------------------------
    // Queries

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        store.table(clazz);
        return new RealmQuery<>(this, clazz);
    }

    // ---------------------------------------------------------------------------------------------
    // Writing objects

    /** A new managed object with the model's default values; a class with a primary key needs the other form. */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfValid();
        store.checkWrite(this);
        RealmStore.Table table = store.table(clazz);
        if (table.info.primaryKey != null) {
            throw new RealmException("'" + table.info.name + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        @SuppressWarnings("unchecked") E object = (E) store.createManaged(this, table, null, null, false);
        return object;
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        store.checkWrite(this);
        RealmStore.Table table = store.table(clazz);
        if (table.info.primaryKey == null) {
            throw new RealmException("'" + table.info.name + "' has no primary key: use 'createObject(Class<E>)' instead.");
        }
        Object key = ModelInfo.convert(primaryKeyValue, table.info.primaryKey.field.getType());
        if (store.hasPrimaryKey(table, key)) {
            throw new io.realm.exceptions.RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " .");
        }
        @SuppressWarnings("unchecked") E object = (E) store.createManaged(this, table, null, key, true);
        return object;
    }

    /** Copies a plain object (and the objects it links to) into the Realm; returns the managed copy. */
    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        checkNotNullObject(object);
        return copyOrUpdate(object, false, flags);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects, ImportFlag... flags) {
        List<E> copies = new ArrayList<>();
        if (objects == null) return copies;
        for (E object : objects) {
            checkNotNullObject(object);
            // Each element gets a new cache here, while Realm shares one cache across the
            // iterable. So a plain object without a primary key that two elements link to is
            // copied twice here, but once by Realm.
            copies.add(copyOrUpdate(object, false, flags));
        }
        return copies;
    }

    /** Like copyToRealm, but an object with the primary key of a stored one updates it. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        checkNotNullObject(object);
        checkHasPrimaryKey(object.getClass());
        return copyOrUpdate(object, true, flags);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects, ImportFlag... flags) {
        List<E> copies = new ArrayList<>();
        if (objects == null) return copies;
        for (E object : objects) {
            checkNotNullObject(object);
            checkHasPrimaryKey(object.getClass());
            // Each element gets a new cache here, while Realm shares one cache across the
            // iterable.
            copies.add(copyOrUpdate(object, true, flags));
        }
        return copies;
    }

    /** Stores a plain object without handing back a managed copy. */
    public void insert(RealmModel object) {
        checkNotNullObject(object);
        checkIfValid();
        store.checkWrite(this);
        mediator().insert(this, object, new HashMap<RealmModel, Long>());
    }

    public void insert(Collection<? extends RealmModel> objects) {
        checkIfValid();
        store.checkWrite(this);
        // A null collection returns silently here, while Realm's insert throws
        // IllegalArgumentException for it.
        if (objects == null || objects.isEmpty()) return;
        mediator().insert(this, objects);
    }

    public void insertOrUpdate(RealmModel object) {
        checkNotNullObject(object);
        checkIfValid();
        store.checkWrite(this);
        mediator().insertOrUpdate(this, object, new HashMap<RealmModel, Long>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkIfValid();
        store.checkWrite(this);
        // A null collection returns silently here, while Realm's insertOrUpdate throws
        // IllegalArgumentException for it.
        if (objects == null || objects.isEmpty()) return;
        mediator().insertOrUpdate(this, objects);
    }

    /** A plain copy of a managed object and everything it links to. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return copyFromRealm(realmObject, Integer.MAX_VALUE);
    }

    /** A plain copy down to maxDepth links (deeper links are null, deeper lists empty). */
    public <E extends RealmModel> E copyFromRealm(E realmObject, int maxDepth) {
        checkMaxDepth(maxDepth);
        checkValidObjectForDetach(realmObject);
        return mediator().createDetachedCopy(realmObject, maxDepth, new HashMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        return copyFromRealm(realmObjects, Integer.MAX_VALUE);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects, int maxDepth) {
        checkMaxDepth(maxDepth);
        List<E> copies = new ArrayList<>();
        if (realmObjects == null) return copies;
        Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache = new HashMap<>();
        for (E object : realmObjects) {
            checkValidObjectForDetach(object);
            copies.add(mediator().createDetachedCopy(object, maxDepth, cache));
        }
        return copies;
    }

    // ---------------------------------------------------------------------------------------------
    // JSON

    public <E extends RealmModel> E createObjectFromJson(Class<E> clazz, JSONObject json) {
        return fromJson(clazz, json, false);
    }

    public <E extends RealmModel> E createObjectFromJson(Class<E> clazz, String json) {
        return fromJson(clazz, parseObject(json), false);
    }

    /** Creates the object, or updates the stored one with the same primary key (only the fields json has). */
    public <E extends RealmModel> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        checkHasPrimaryKey(clazz);
        return fromJson(clazz, json, true);
    }

    public <E extends RealmModel> E createOrUpdateObjectFromJson(Class<E> clazz, String json) {
        checkHasPrimaryKey(clazz);
        return fromJson(clazz, parseObject(json), true);
    }

    /** Reads one JSON object from the stream. */
    public <E extends RealmModel> E createObjectFromJson(Class<E> clazz, InputStream inputStream) throws IOException {
        if (clazz == null || inputStream == null) return null;
        checkIfValid();
        store.checkWrite(this);
        try (JsonReader reader = new JsonReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            return mediator().createUsingJsonStream(clazz, this, reader);
        }
    }

    private <E extends RealmModel> E fromJson(Class<E> clazz, JSONObject json, boolean update) {
        if (clazz == null || json == null) return null;
        checkIfValid();
        store.checkWrite(this);
        try {
            return mediator().createOrUpdateUsingJsonObject(clazz, this, json, update);
        } catch (JSONException e) {
            throw new RealmException("Could not map JSON", e);
        }
    }

    private static JSONObject parseObject(String json) {
        if (json == null) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new RealmException("Could not create JSON object from string", e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Transactions

    /** Runs transaction inside a write transaction: committed when it returns, cancelled when it throws. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        return executeTransactionAsync(transaction, onSuccess, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        return executeTransactionAsync(transaction, null, onError);
    }

    /**
     * Runs transaction on a background thread with its own instance of this file; onSuccess / onError run
     * afterwards on this thread's Looper.
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        Looper looper = Looper.myLooper();
        if ((onSuccess != null || onError != null) && looper == null) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper. Async transaction callbacks need one.");
        }
        final Handler callbacks = looper != null ? new Handler(looper) : null;
        final RealmConfiguration configuration = getConfiguration();
        final Future<?> pending = ASYNC.submit(() -> {
            Throwable failure = null;
            Realm background = Realm.getInstance(configuration);
            try {
                background.beginTransaction();
                try {
                    transaction.execute(background);
                    if (Thread.currentThread().isInterrupted()) {
                        background.cancelTransaction();
                        return;
                    }
                    background.commitTransaction();
                } catch (Throwable e) {
                    if (background.isInTransaction()) background.cancelTransaction();
                    failure = e;
                }
            } finally {
                background.close();
            }
            final Throwable error = failure;
            if (callbacks == null) {
                if (error != null) {
                    android.util.Log.e("Realm", "Async transaction failed", error);
                }
                return;
            }
            callbacks.post(() -> {
                if (error == null) {
                    if (onSuccess != null) onSuccess.onSuccess();
                } else if (onError != null) {
                    onError.onError(error);
                } else {
                    throw new RealmException("Async transaction failed", error);
                }
            });
        });
        return new RealmAsyncTask() {
            private volatile boolean cancelled;

            @Override
            public void cancel() {
                cancelled = true;
                pending.cancel(true);
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        };
    }

    // ---------------------------------------------------------------------------------------------
    // Deleting, listeners

    /** Deletes every object of clazz. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        store.checkWrite(this);
        store.table(clazz);
        store.deleteAll(clazz);
    }

    /** Called after every commit to the file. */
    public void addChangeListener(RealmChangeListener<Realm> listener) {
        addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        removeListener(this, null);
    }

    // ---------------------------------------------------------------------------------------------
    // Internal

    private <E extends RealmModel> E copyOrUpdate(E object, boolean update, ImportFlag... flags) {
        checkIfValid();
        store.checkWrite(this);
        if (object instanceof RealmObjectProxy && !((RealmObjectProxy) object).realmGet$proxyState().isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied into Realm.");
        }
        Set<ImportFlag> flagSet = flags.length == 0 ? EnumSet.noneOf(ImportFlag.class) : EnumSet.copyOf(Arrays.asList(flags));
        return mediator().copyOrUpdate(this, object, update, new IdentityHashMap<RealmModel, RealmObjectProxy>(), flagSet);
    }

    /** The managed copy of a plain object set into a managed field (updating by primary key when there is one). */
    RealmModel copyToRealmOrUpdateAny(RealmModel object) {
        boolean update = store.table(object.getClass()).info.primaryKey != null;
        return mediator().copyOrUpdate(this, object, update, new IdentityHashMap<RealmModel, RealmObjectProxy>(),
                EnumSet.noneOf(ImportFlag.class));
    }

    private void checkNotNullObject(RealmModel object) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
    }

    private void checkHasPrimaryKey(Class<? extends RealmModel> clazz) {
        if (store.table(clazz).info.primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz.toString());
        }
    }

    private static void checkMaxDepth(int maxDepth) {
        if (maxDepth < 0) throw new IllegalArgumentException("maxDepth must be > 0. It was: " + maxDepth);
    }

    private <E extends RealmModel> void checkValidObjectForDetach(E realmObject) {
        if (realmObject == null) throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        if (!(realmObject instanceof RealmObjectProxy) || !RealmObject.isValid(realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }
}
