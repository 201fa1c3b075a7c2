/*
 * Wraps a stored sushi game category row; its items come wrapped in an EntityList and its game is
 * wrapped back through the entity factory, so callers can walk from game to category to item and
 * back.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategory;

import io.realm.RealmModel;

/**
 * A category of a sushi game, with the items that belong to it.
 */
public class SequenceSushiGameCategory extends Entity<RealmSequenceSushiGameCategory> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequenceSushiGameCategory.class;

    public SequenceSushiGameCategory(RealmSequenceSushiGameCategory realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public String getName() {
        return realmObject.getName();
    }

    public String getImage() {
        return realmObject.getImage();
    }

    public int getPosition() {
        return realmObject.getPosition();
    }

    /**
     * How many of the items a game shows.
     */
    public long getItemsCount() {
        // Read from its own field on the row, not from the size of getItems().
        return realmObject.getItemsCount();
    }

    public EntityList<SequenceSushiGameCategoryItem> getItems() {
        // Unlike the other lists here, the items are not sorted by position: they keep the stored
        // list's order.
        return new EntityList<>(realmObject.getItems());
    }

    public SequenceSushiGame getSequence() {
        return EntitiesFactory.entityForRealmObject(realmObject.getSequence());
    }
}
