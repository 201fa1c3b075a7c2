package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmTrainingCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

/**
 * A category of the catalogue. Categories form a tree (parent and children) and each one lists its
 * trainings.
 */
public class TrainingCategory extends Entity<RealmTrainingCategory> {

    /**
     * The stored class whose objects this entity wraps.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmTrainingCategory.class;

    public TrainingCategory(RealmTrainingCategory realmObject) {
        super(realmObject);
    }

    public static List<TrainingCategory> allTrainingCategories(Realm realm) {
        // No sort here, so the order is whatever Realm returns. The root and child lists below are
        // sorted by position.
        return EntitiesFactory.entitiesForRealmObjects(realm.where(RealmTrainingCategory.class).findAll());
    }

    /**
     * The categories at the root of the catalogue, in their order.
     */
    public static List<TrainingCategory> topLevelTrainingCategories(Realm realm) {
        // "parent" and "position" are field names of RealmTrainingCategory. Renaming either field
        // makes Realm reject this query at run time.
        return EntitiesFactory.entitiesForRealmObjects(realm.where(RealmTrainingCategory.class).isNull("parent").sort("position").findAll());
    }

    public String getUid() {
        return realmObject.getUid();
    }

    /**
     * The title in the learner's language when there is one, else the stored title.
     */
    public String getTitle() {
        String localizedTitle = realmObject.getLocalizedTitle();
        // TextUtils.isEmpty treats null and "" alike, so an empty localized title also falls back
        // to the stored title.
        return TextUtils.isEmpty(localizedTitle) ? realmObject.getTitle() : localizedTitle;
    }

    public String getLocalizedTitle() {
        return realmObject.getLocalizedTitle();
    }

    public String getImageDownloadUrl() {
        return Training.downloadUrl(realmObject.getImage());
    }

    public String getColorTheme() {
        return realmObject.getColorTheme();
    }

    public TrainingCategory getParent() {
        // A top-level category has a null parent.
        return EntitiesFactory.entityForRealmObject(realmObject.getParent());
    }

    /**
     * The sub-categories, in their order.
     */
    public RealmResults<RealmTrainingCategory> getRealmChildren() {
        // Sorting gives live results, which follow later writes to the children list.
        return realmObject.getChildren().sort("position");
    }

    public EntityList<Training> getTrainings() {
        return new EntityList<>(realmObject.getTrainings());
    }

    /**
     * The category's values for the web pages of the application.
     */
    public Map<String, Object> convertToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", getUid());
        map.put("title", getTitle());
        map.put("image", getImageDownloadUrl());
        map.put("colorTheme", getColorTheme());
        map.put("position", realmObject.getPosition());
        RealmTrainingCategory parent = realmObject.getParent();
        // The parent goes in as its uid so the map stays flat. It is null for a top-level
        // category.
        map.put("parent", parent == null ? null : parent.getUid());
        map.put("trainingsCount", realmObject.getTrainings().size());
        return map;
    }

    /**
     * Deletes the category (not its trainings); runs inside a write transaction.
     */
    public void delete() {
        // Realm throws when this runs outside a write transaction. Afterwards the wrapped object
        // is invalid, so the getters must not be called.
        realmObject.deleteFromRealm();
    }
}
