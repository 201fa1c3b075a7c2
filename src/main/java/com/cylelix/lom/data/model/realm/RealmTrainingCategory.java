// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

/**
 * A category of the catalog; categories form a tree (parent / children).
 */
public class RealmTrainingCategory extends RealmObject {
    /**
     * uid is the primary key. Realm rejects a second stored category with the same uid, and
     * copyToRealmOrUpdate replaces the stored category whose uid matches.
     */
    @PrimaryKey
    private String uid;
    private String title;
    private String localizedTitle;
    private String image;
    private String colorTheme;
    /**
     * This is a primitive int, so a category stored without a position reads back 0.
     */
    private int position;
    /**
     * This single link builds the tree. A null parent means a top-level category, and setting it
     * is what makes this category appear in that parent's children.
     */
    private RealmTrainingCategory parent;
    /**
     * It starts as an empty list, so an unmanaged category never returns null from getTrainings.
     */
    private RealmList<RealmTraining> trainings = new RealmList<>();
    /**
     * Realm fills this with every category whose parent field points to this one. It is read-only
     * and must be final, and it stays null on an unmanaged object, so it is usable only on a
     * managed category.
     */
    @LinkingObjects("parent")
    private final RealmResults<RealmTrainingCategory> children = null;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public void setLocalizedTitle(String localizedTitle) {
        this.localizedTitle = localizedTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getColorTheme() {
        return colorTheme;
    }

    public void setColorTheme(String colorTheme) {
        this.colorTheme = colorTheme;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public RealmTrainingCategory getParent() {
        return parent;
    }

    public void setParent(RealmTrainingCategory parent) {
        this.parent = parent;
    }

    public RealmList<RealmTraining> getTrainings() {
        return trainings;
    }

    public void setTrainings(RealmList<RealmTraining> trainings) {
        this.trainings = trainings;
    }

    public RealmResults<RealmTrainingCategory> getChildren() {
        return children;
    }
}
