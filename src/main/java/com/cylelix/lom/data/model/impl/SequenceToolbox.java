package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.types.SequenceType;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

/**
 * A tool of a toolbox (SequenceType.TOOLBOX): cards the learner consults whenever he needs them.
 */
public class SequenceToolbox extends Sequence {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceToolbox(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The tools of the trainings the learner follows whose title contains the text, whatever its
     * case.
     */
    public static RealmResults<RealmSequence> fullTextSearch(String text, Realm realm) {
        // Returns only sequences stored with the toolbox type name whose training is accessible.
        // The results are live Realm results, sorted by title and tied to the given realm.
        return realm.where(RealmSequence.class)
                .equalTo("typeName", SequenceType.TOOLBOX.getValue())
                .equalTo("training.accessible", true)
                .contains("title", text, Case.INSENSITIVE)
                .sort("title")
                .findAll();
    }
}
