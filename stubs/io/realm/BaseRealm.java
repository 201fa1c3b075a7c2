// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

/**
 * What every Realm instance has: its store (shared by all instances of the same file), the thread it was
 * opened on, write transactions and the change listeners registered through it.
 */
public abstract class BaseRealm implements Closeable {
    static volatile Context applicationContext;

    /** Hands the realm and row of the object being made to the proxy's constructor. */
    static final ThreadLocalRealmObjectContext objectContext = new ThreadLocalRealmObjectContext();

    final RealmConfiguration configuration;
    final RealmStore store;
    final Thread thread;
    private final Handler handler;
    /** getInstance calls on this thread not yet matched by close. */
    int referenceCount;
    private boolean closed;
    final List<ListenerEntry> listeners = new CopyOnWriteArrayList<>();

    BaseRealm(RealmStore store) {
        this.configuration = store.configuration;
        this.store = store;
        this.thread = Thread.currentThread();
        Looper looper = Looper.myLooper();
        this.handler = looper != null ? new Handler(looper) : null;
    }

    public abstract RealmSchema getSchema();

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    /** Number of transactions committed to the file since it was opened. */
    public long getVersion() {
        // This counts commits, while the library's getVersion gives the schema version of the
        // file.
        checkIfValid();
        return store.committedVersion();
    }

    public void beginTransaction() {
        checkIfValid();
        store.beginTransaction(this);
    }

    /** Saves the transaction's changes to the file and then calls the change listeners. */
    public void commitTransaction() {
        checkIfValid();
        store.commitTransaction(this);
    }

    /** Drops the transaction's changes: objects go back to their last committed values. */
    public void cancelTransaction() {
        checkIfValid();
        store.cancelTransaction(this);
    }

    public boolean isInTransaction() {
        return !closed && store.isInTransaction(this);
    }

    public boolean isEmpty() {
        checkIfValid();
        return store.isEmpty();
    }

    /** Deletes every object of every class. */
    public void deleteAll() {
        checkIfValid();
        store.checkWrite(this);
        store.deleteAll(null);
    }

    /** Writes the current data to destination, which must not exist. */
    public void writeCopyTo(File destination) {
        if (destination == null) throw new IllegalArgumentException("The destination argument cannot be null");
        checkIfValid();
        store.writeCopyTo(destination);
    }

    /** Runs the change listeners of this thread for what other threads committed. */
    public void refresh() {
        checkIfValid();
        runListeners();
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Closes this instance once every getInstance call on its thread has been matched; an open write
     * transaction is cancelled. The file itself is released when its last instance closes.
     */
    @Override
    public void close() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm instance can only be closed on the thread it was created.");
        }
        RealmStore.release(this);
    }

    void markClosed() {
        closed = true;
        listeners.clear();
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Change listeners

    /** A listener on the Realm, a collection or an object, with the state it last saw. */
    static final class ListenerEntry {
        final Object target;
        final Object listener;
        Object seen;

        ListenerEntry(Object target, Object listener) {
            this.target = target;
            this.listener = listener;
            this.seen = fingerprint(target);
        }
    }

    void addListener(Object target, Object listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        checkIfValid();
        if (handler == null) {
            throw new IllegalStateException("Change listeners need a thread with a Looper: this Realm was opened on one without.");
        }
        for (ListenerEntry entry : listeners) {
            if (entry.target == target && entry.listener == listener) return;
        }
        listeners.add(new ListenerEntry(target, listener));
    }

    void removeListener(Object target, Object listener) {
        for (ListenerEntry entry : listeners) {
            if (entry.target == target && (listener == null || entry.listener == listener)) listeners.remove(entry);
        }
    }

    /** After a commit: at once on the committing thread, through the Looper on the others. */
    void deliverChange(boolean sameThread) {
        if (closed || listeners.isEmpty()) return;
        if (sameThread) {
            runListeners();
        } else if (handler != null) {
            handler.post(this::runListeners);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void runListeners() {
        for (ListenerEntry entry : new ArrayList<>(listeners)) {
            if (closed) return;
            if (!listeners.contains(entry)) continue;
            Object now = fingerprint(entry.target);
            if (entry.target instanceof BaseRealm || !sameState(entry.seen, now)) {
                entry.seen = now;
                ((RealmChangeListener) entry.listener).onChange(entry.target);
            }
        }
    }

    /** The state a listener compares: the elements and their values, or an object's values. */
    static Object fingerprint(Object target) {
        if (target instanceof BaseRealm) return null;
        if (target instanceof List) {
            List<?> list = (List<?>) target;
            if (target instanceof RealmCollection && !((RealmCollection<?>) target).isValid()) return "invalid";
            List<Object> state = new ArrayList<>(list.size() * 2);
            for (Object element : list) {
                state.add(element);
                state.add(element instanceof RealmModel ? ModelInfo.of((RealmModel) element).fingerprint(element) : null);
            }
            return state.toArray();
        }
        if (target instanceof RealmModel) {
            if (!RealmObject.isValid((RealmModel) target)) return "invalid";
            return ModelInfo.of((RealmModel) target).fingerprint(target);
        }
        return null;
    }

    private static boolean sameState(Object a, Object b) {
        if (a instanceof Object[] && b instanceof Object[]) {
            Object[] x = (Object[]) a;
            Object[] y = (Object[]) b;
            if (x.length != y.length) return false;
            for (int i = 0; i < x.length; i++) {
                if (x[i] instanceof Object[] && y[i] instanceof Object[]) {
                    if (!ModelInfo.sameFingerprint((Object[]) x[i], (Object[]) y[i])) return false;
                } else if (x[i] != y[i] && (x[i] == null || !x[i].equals(y[i]))) {
                    return false;
                }
            }
            return true;
        }
        return a == b || (a != null && a.equals(b));
    }

    // ---------------------------------------------------------------------------------------------
    // Object context

    /** The realm, row and options of the object a proxy constructor is making on this thread. */
    public static final class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        public BaseRealm getRealm() {
            return realm;
        }

        public Row getRow() {
            return row;
        }

        public ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        public boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        public List<String> getExcludeFields() {
            return excludeFields;
        }

        public void clear() {
            realm = null;
            row = null;
            columnInfo = null;
            acceptDefaultValue = false;
            excludeFields = null;
        }
    }

    static final class ThreadLocalRealmObjectContext extends ThreadLocal<RealmObjectContext> {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    }
}
