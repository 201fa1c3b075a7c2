// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A product sold in app.
 */
public class RealmProduct extends RealmObject {
    /**
     * There is no primary key, so uid is neither unique nor indexed in Realm.
     */
    private String uid;
    private String productId;
    private String title;
    /**
     * Kept as text, so the price is stored exactly as written and cannot be sorted or summed as a
     * number.
     */
    private String price;
    /**
     * Deleting the linked training sets this link to null; the product row stays.
     */
    private RealmTraining training;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }
}
