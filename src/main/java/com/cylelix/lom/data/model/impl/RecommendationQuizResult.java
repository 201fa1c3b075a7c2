package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizResult;

import java.util.HashMap;
import java.util.Map;

import io.realm.RealmModel;

/**
 * A global evaluation of a recommendation quiz, given from its minimum score on (score, 0 to 100):
 * its data is an archived map with the "title" and "text" shown to the learner.
 */
public class RecommendationQuizResult extends Entity<RealmRecommendationQuizResult> {

    /**
     * The Realm model class this entity wraps.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmRecommendationQuizResult.class;

    public RecommendationQuizResult(RealmRecommendationQuizResult realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    /**
     * The minimum score of the result.
     */
    public double getScore() {
        return realmObject.getScore();
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        ArchivableObject data = ArchivableObject.unarchive(realmObject.getData());
        // A missing archive, or one that is not a map, gives an empty HashMap, so callers can
        // putAll or iterate without a null check.
        return data instanceof ArchivableMap ? (ArchivableMap<Object>) data : new HashMap<>();
    }

    /**
     * The result as shown to the learner: its data ("title", "text") with its id and minimum score.
     */
    public Map<String, Object> convertToMap() {
        return convertToMap(false);
    }

    /**
     * The result as shown to the learner, or as sent to the server with the session (forSession):
     * then only its id and minimum score.
     */
    public Map<String, Object> convertToMap(boolean forSession) {
        // A HashMap keeps no key order.
        Map<String, Object> map = new HashMap<>();
        if (!forSession) {
            map.putAll(getData());
        }
        // "id" and "score" are put after the data, so they overwrite any keys of the same name
        // that the data holds.
        map.put("id", getUid());
        map.put("score", getScore());
        return map;
    }
}
