// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A category of a sushi game.
 */
public class RealmSequenceSushiGameCategory extends RealmObject {
    /**
     * Identifier string without a primary key annotation, so Realm does not reject a duplicate
     * uid.
     */
    private String uid;
    private String image;
    private String name;
    private int position;
    /**
     * itemsCount is stored on its own and not computed from items, so setItems or adding to the
     * list leaves it unchanged; three items can sit beside a count of 0.
     */
    private long itemsCount;
    private RealmSequence sequence;
    /**
     * Starts as an empty list, so getItems on a freshly constructed category returns a list
     * instead of null; setItems(null) brings back a null result.
     */
    private RealmList<RealmSequenceSushiGameCategoryItem> items = new RealmList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(long itemsCount) {
        this.itemsCount = itemsCount;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }

    public RealmList<RealmSequenceSushiGameCategoryItem> getItems() {
        return items;
    }

    public void setItems(RealmList<RealmSequenceSushiGameCategoryItem> items) {
        this.items = items;
    }
}
