// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Supplier;

/**
 * The live result of a query: it is evaluated again whenever the data changed (a commit, or objects created or
 * deleted), so it always shows the matching objects. Iterating goes over a snapshot, so deleting the objects
 * being iterated is safe.
 */
public class RealmResults<E> extends java.util.AbstractList<E> implements OrderedRealmCollection<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Supplier<List<E>> plan;
    private List<E> cache;
    private long cacheVersion = -1;

    RealmResults(Realm realm, Class<E> clazz, Supplier<List<E>> plan) {
        this.realm = realm;
        this.clazz = clazz;
        this.plan = plan;
    }

    /** The objects as of now. */
    private List<E> current() {
        long version = realm.store.version();
        if (cache == null || version != cacheVersion) {
            cache = plan.get();
            cacheVersion = version;
        }
        return cache;
    }

    @Override
    public E get(int location) {
        realm.checkIfValid();
        return current().get(location);
    }

    @Override
    public int size() {
        if (!isValid()) return 0;
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        realm.checkIfValid();
        return new ArrayList<>(current()).iterator();
    }

    @Override
    public ListIterator<E> listIterator(int location) {
        realm.checkIfValid();
        return new ArrayList<>(current()).listIterator(location);
    }

    @Override
    public RealmQuery<E> where() {
        realm.checkIfValid();
        return new RealmQuery<>(realm, clazz, this::current);
    }

    @Override
    public RealmResults<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    @Override
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    @Override
    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    @Override
    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        return where().sort(fieldNames, sortOrders).findAll();
    }

    @Override
    public E first() {
        List<E> list = current();
        if (list.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return list.get(0);
    }

    @Override
    public E first(E defaultValue) {
        List<E> list = current();
        return list.isEmpty() ? defaultValue : list.get(0);
    }

    @Override
    public E last() {
        List<E> list = current();
        if (list.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return list.get(list.size() - 1);
    }

    @Override
    public E last(E defaultValue) {
        List<E> list = current();
        return list.isEmpty() ? defaultValue : list.get(list.size() - 1);
    }

    @Override
    public void deleteFromRealm(int location) {
        realm.store.checkWrite(realm);
        realm.store.delete(java.util.Collections.singletonList((RealmModel) current().get(location)));
    }

    @Override
    public boolean deleteFirstFromRealm() {
        if (current().isEmpty()) return false;
        deleteFromRealm(0);
        return true;
    }

    @Override
    public boolean deleteLastFromRealm() {
        if (current().isEmpty()) return false;
        deleteFromRealm(current().size() - 1);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        List<E> list = new ArrayList<>(current());
        if (list.isEmpty()) return false;
        realm.store.checkWrite(realm);
        realm.store.delete((List<RealmModel>) list);
        return true;
    }

    @Override
    public Number min(String fieldName) {
        return RealmQuery.aggregate(current(), info(), fieldName, "min");
    }

    @Override
    public Number max(String fieldName) {
        return RealmQuery.aggregate(current(), info(), fieldName, "max");
    }

    @Override
    public double average(String fieldName) {
        return RealmQuery.aggregate(current(), info(), fieldName, "average").doubleValue();
    }

    @Override
    public Number sum(String fieldName) {
        return RealmQuery.aggregate(current(), info(), fieldName, "sum");
    }

    @Override
    public Date maxDate(String fieldName) {
        return RealmQuery.dateAggregate(current(), info(), fieldName, true);
    }

    @Override
    public Date minDate(String fieldName) {
        return RealmQuery.dateAggregate(current(), info(), fieldName, false);
    }

    @SuppressWarnings("unchecked")
    private ModelInfo info() {
        return ModelInfo.of((Class<? extends RealmModel>) clazz);
    }

    /**
     * Queries in this stub are never asynchronous, so results always count as loaded; in Realm,
     * the results of an async query report false until the query has finished.
     */
    @Override
    public boolean isLoaded() {
        return true;
    }

    /**
     * Returns true at once without waiting; Realm's load() blocks until an async query is done and
     * returns true once it has loaded.
     */
    @Override
    public boolean load() {
        return true;
    }

    @Override
    public boolean isValid() {
        return !realm.isClosed();
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        realm.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        realm.removeListener(this, null);
    }
}
