// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A tip shown in a training.
 */
public class RealmTip extends RealmObject {
    /**
     * Identifier string without a primary key annotation, so Realm accepts duplicate uids.
     */
    private String uid;
    /**
     * type is free text; nothing here limits it to a fixed set of values.
     */
    private String type;
    private String title;
    private String text;
    private String image;
    /**
     * deeplink is kept as a raw String and is neither parsed nor validated when set.
     */
    private String deeplink;
    /**
     * Order of the tip; positions are not checked for uniqueness, so tips with equal positions
     * come out in whatever order the reader's sort leaves them.
     */
    private int position;
    /**
     * Back-link to the training; RealmTraining keeps its own tips list, and setting this field
     * does not add the tip to that list.
     */
    private RealmTraining training;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }
}
