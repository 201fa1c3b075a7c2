/*
 * Wraps a stored sushi game item row with read-only getters; the item links back to its category,
 * which links back to its game.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategoryItem;

import io.realm.RealmModel;

/**
 * An item of a sushi game category: a text or an image (type) and its value.
 */
public class SequenceSushiGameCategoryItem extends Entity<RealmSequenceSushiGameCategoryItem> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequenceSushiGameCategoryItem.class;

    public SequenceSushiGameCategoryItem(RealmSequenceSushiGameCategoryItem realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    /**
     * Returned as the stored string, unconverted, unlike the enum getters of the quiz.
     */
    public String getType() {
        return realmObject.getType();
    }

    public String getValue() {
        return realmObject.getValue();
    }

    public SequenceSushiGameCategory getCategory() {
        return EntitiesFactory.entityForRealmObject(realmObject.getCategory());
    }
}
