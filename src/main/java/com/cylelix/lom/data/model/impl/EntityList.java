package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import io.realm.RealmModel;

/**
 * A read-only list of entities over a list of Realm rows (a RealmList, RealmResults or any list of
 * rows): each row is wrapped through EntitiesFactory when it is read, so the entity class follows
 * the row's type (a card row of type "memo" comes back as a CardMemo). The list follows the rows it
 * was made from; list() takes a copy that can be sorted or changed without touching the rows.
 */
public class EntityList<E> extends AbstractList<E> implements RandomAccess {
    private final List<? extends RealmModel> realmObjects;

    public EntityList(List<? extends RealmModel> realmObjects) {
        // A null list gives an empty list instead of failing on first use.
        this.realmObjects = realmObjects == null ? Collections.<RealmModel>emptyList() : realmObjects;
    }

    /**
     * add, set and remove are left to AbstractList, which throws UnsupportedOperationException.
     */
    @Override
    public E get(int index) {
        // The entity class comes from the row, so items may be subclasses of E picked by
        // EntitiesFactory.
        return EntitiesFactory.entityForRealmObject(realmObjects.get(index));
    }

    @Override
    public int size() {
        // Size and contents follow the backing rows, so over live results they can change between
        // two calls.
        return realmObjects.size();
    }

    /**
     * A new ArrayList holding the entities as they are now.
     */
    public ArrayList<E> list() {
        // Wraps every row once through get(); later changes to the rows' membership do not show in
        // the copy.
        return new ArrayList<>(this);
    }

    /**
     * The rows behind this list.
     */
    public List<? extends RealmModel> getRealmObjects() {
        return realmObjects;
    }
}
