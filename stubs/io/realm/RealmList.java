// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import io.realm.internal.RealmObjectProxy;

/**
 * A list field of a model. Unmanaged it is a plain list. Managed (the list of a stored object) it may only be
 * changed in a write transaction, and a plain object added to it is first copied into the Realm.
 */
public class RealmList<E> extends java.util.AbstractList<E> implements OrderedRealmCollection<E> {
    private final List<E> items = new ArrayList<>();
    private final RealmStore store;
    private final RealmModel owner;
    private final ModelInfo.FieldInfo field;

    public RealmList() {
        this.store = null;
        this.owner = null;
        this.field = null;
    }

    @SafeVarargs
    public RealmList(E... objects) {
        this();
        if (objects == null) throw new IllegalArgumentException("The objects argument cannot be null");
        Collections.addAll(items, objects);
    }

    /** The managed list of field in owner. */
    RealmList(RealmStore store, RealmModel owner, ModelInfo.FieldInfo field) {
        this.store = store;
        this.owner = owner;
        this.field = field;
    }

    boolean isOwnedBy(RealmStore store, RealmModel owner) {
        return this.store == store && this.owner == owner;
    }

    // ---------------------------------------------------------------------------------------------
    // List

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int location, E object) {
        E stored = prepare(object);
        E previous = items.set(location, stored);
        changed();
        return previous;
    }

    @Override
    public void add(int location, E object) {
        E stored = prepare(object);
        items.add(location, stored);
        changed();
    }

    @Override
    public E remove(int location) {
        checkWritable();
        E removed = items.remove(location);
        changed();
        return removed;
    }

    @Override
    public void clear() {
        checkWritable();
        items.clear();
        changed();
    }

    /** Moves the object at oldPosition to newPosition. */
    public void move(int oldPosition, int newPosition) {
        checkWritable();
        E object = items.remove(oldPosition);
        items.add(newPosition, object);
        changed();
    }

    @Override
    public boolean isManaged() {
        return store != null;
    }

    @Override
    public boolean isValid() {
        return store == null || RealmObject.isValid(owner);
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean load() {
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Realm collection

    @Override
    @SuppressWarnings("unchecked")
    public RealmQuery<E> where() {
        checkManaged("where()");
        return new RealmQuery<>(store.currentRealm(), (Class<E>) field.target, () -> new ArrayList<>(items));
    }

    @Override
    public E first() {
        if (items.isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return items.get(0);
    }

    @Override
    public E first(E defaultValue) {
        return items.isEmpty() ? defaultValue : items.get(0);
    }

    @Override
    public E last() {
        if (items.isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return items.get(items.size() - 1);
    }

    @Override
    public E last(E defaultValue) {
        return items.isEmpty() ? defaultValue : items.get(items.size() - 1);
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
    public void deleteFromRealm(int location) {
        checkManaged("deleteFromRealm()");
        checkWritable();
        E object = items.get(location);
        store.delete(Collections.singletonList((RealmModel) object));
    }

    @Override
    public boolean deleteFirstFromRealm() {
        // An empty unmanaged list returns false here, here and in deleteLastFromRealm, because the
        // managed check only runs inside deleteFromRealm(int); the Realm library throws
        // UnsupportedOperationException for both calls on any unmanaged list.
        if (items.isEmpty()) return false;
        deleteFromRealm(0);
        return true;
    }

    @Override
    public boolean deleteLastFromRealm() {
        if (items.isEmpty()) return false;
        deleteFromRealm(items.size() - 1);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean deleteAllFromRealm() {
        checkManaged("deleteAllFromRealm()");
        if (items.isEmpty()) return false;
        checkWritable();
        store.delete(new ArrayList<>((List<RealmModel>) items));
        return true;
    }

    @Override
    public Number min(String fieldName) {
        // This stub's aggregates, including average, minDate and maxDate below, also work on an
        // unmanaged list by scanning the held items with the model info from info(); the Realm
        // library throws UnsupportedOperationException for these calls on an unmanaged RealmList.
        return RealmQuery.aggregate(items, info(), fieldName, "min");
    }

    @Override
    public Number max(String fieldName) {
        return RealmQuery.aggregate(items, info(), fieldName, "max");
    }

    @Override
    public double average(String fieldName) {
        return RealmQuery.aggregate(items, info(), fieldName, "average").doubleValue();
    }

    @Override
    public Number sum(String fieldName) {
        return RealmQuery.aggregate(items, info(), fieldName, "sum");
    }

    @Override
    public Date maxDate(String fieldName) {
        return RealmQuery.dateAggregate(items, info(), fieldName, true);
    }

    @Override
    public Date minDate(String fieldName) {
        return RealmQuery.dateAggregate(items, info(), fieldName, false);
    }

    public void addChangeListener(RealmChangeListener<RealmList<E>> listener) {
        checkManaged("addChangeListener()");
        store.currentRealm().addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmList<E>> listener) {
        if (store != null) store.currentRealm().removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        if (store != null) store.currentRealm().removeListener(this, null);
    }

    // ---------------------------------------------------------------------------------------------
    // Internal

    private ModelInfo info() {
        if (field != null && field.target != null) return ModelInfo.of(field.target);
        for (E item : items) {
            if (item instanceof RealmModel) return ModelInfo.of((RealmModel) item);
        }
        throw new IllegalArgumentException("This list holds no model objects");
    }

    /** The element to store: managed lists copy plain objects into the Realm and refuse deleted ones. */
    @SuppressWarnings("unchecked")
    private E prepare(E object) {
        if (store == null) return object;
        checkWritable();
        if (field.type != RealmFieldType.LIST) {
            if (object == null && !field.nullable) throw new IllegalArgumentException("RealmList does not accept null values");
            return object == null ? null : (E) ModelInfo.convert(object, field.elementClass);
        }
        if (object == null) throw new IllegalArgumentException("RealmList does not accept null values");
        RealmModel model = (RealmModel) object;
        if (store.holds(model)) return object;
        if (model instanceof RealmObjectProxy && !((RealmObjectProxy) model).realmGet$proxyState().isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be added to a managed RealmList");
        }
        return (E) store.currentRealm().copyToRealmOrUpdateAny(model);
    }

    private void checkWritable() {
        if (store != null) {
            store.checkWrite(null);
            if (!RealmObject.isValid(owner)) {
                throw new IllegalStateException("The object holding this list has been deleted or its Realm closed.");
            }
        }
    }

    private void checkManaged(String what) {
        if (store == null) throw new UnsupportedOperationException(what + " is only supported on managed RealmLists.");
    }

    private void changed() {
        modCount++;
        if (store != null) store.touch();
    }

    /** Replaces the content without the checks (the store loading or restoring values). */
    void replaceAllInternal(Collection<? extends E> values) {
        items.clear();
        items.addAll(values);
        modCount++;
    }

    /** Drops deleted objects (the store deleting them). */
    void removeAllInternal(Set<RealmModel> removed) {
        if (items.removeIf(removed::contains)) modCount++;
    }
}
