package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmProfile;

import java.util.LinkedHashMap;
import java.util.Map;

import io.realm.RealmModel;

/**
 * A profile a profiling sequence can find for the learner.
 */
public class Profile extends Entity<RealmProfile> {

    /**
     * The Realm model class this entity wraps.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmProfile.class;

    private static final String UID_KEY = "uid";
    private static final String TITLE_KEY = "title";
    private static final String TEXT_KEY = "text";
    private static final String IMAGE_KEY = "image";
    private static final String POSITION_KEY = "position";

    public Profile(RealmProfile realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public String getTitle() {
        return realmObject.getTitle();
    }

    /**
     * A hidden profile earns points but is never given as a result.
     */
    public boolean isHiddenFromResults() {
        return realmObject.isHiddenFromResults();
    }

    /**
     * The profile as a profiling result keeps it: "uid", "title", "text" (its description), "image"
     * and "position".
     */
    public Map<String, Object> convertToMap() {
        // A LinkedHashMap keeps the keys in the order they are put.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(UID_KEY, getUid());
        map.put(TITLE_KEY, getTitle());
        // The "text" key holds the profile description; there is no field named text.
        map.put(TEXT_KEY, realmObject.getProfileDescription());
        map.put(IMAGE_KEY, realmObject.getImage());
        map.put(POSITION_KEY, realmObject.getPosition());
        return map;
    }
}
