// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import java.util.Date;

/**
 * An in-app purchase request.
 */
public class RealmIAPRequest extends RealmObject {
    /**
     * There is no primary key, so rows with equal uid can coexist. copyToRealmOrUpdate and
     * insertOrUpdate cannot be used on this class.
     */
    private String uid;
    private String productId;
    /**
     * Date columns are nullable; a request saved without a date reads back as null.
     */
    private Date date;
    private int status;
    private String receipt;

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

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
