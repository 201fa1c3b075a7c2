// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * An item of a sushi game category.
 */
public class RealmSequenceSushiGameCategoryItem extends RealmObject {
    private String uid;
    /**
     * A free String, not an enum; the values it takes, and how value is read for each, are decided
     * by the code that reads it.
     */
    private String type;
    private String value;
    /**
     * Back-link to the owning category; the category's items list is a separate column, so both
     * sides are set when linking.
     */
    private RealmSequenceSushiGameCategory category;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public RealmSequenceSushiGameCategory getCategory() {
        return category;
    }

    public void setCategory(RealmSequenceSushiGameCategory category) {
        this.category = category;
    }
}
