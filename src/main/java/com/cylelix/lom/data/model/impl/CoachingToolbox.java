package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.CoachingType;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;

/**
 * A toolbox of a training (CoachingType.TOOLBOX): a coaching whose sequences are tools the learner
 * opens when he needs them, outside of the training path.
 */
public class CoachingToolbox extends Coaching {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmCoaching.class;

    public CoachingToolbox(RealmCoaching realmObject) {
        super(realmObject);
    }

    /**
     * The toolbox of a training identified by its own uid, or the toolbox holding the sequence or
     * the card (exercise) with this uid; null when none matches.
     */
    public static CoachingToolbox coachingToolboxForTraining(String id, String trainingUid) {
        // A null id returns before the Realm is opened.
        if (id == null) {
            return null;
        }
        Realm realm = RealmManager.getDefaultRealm();
        // First the id is tried as the uid of a toolbox of this training.
        RealmCoaching toolbox = toolboxes(realm, trainingUid).equalTo("uid", id).findFirst();
        if (toolbox == null) {
            // Next the id is tried as a sequence uid or as the uid of one of the sequence's cards.
            // The group keeps the "or" from bypassing the training filter. isNotNull("coaching")
            // makes getCoaching() non-null below.
            RealmSequence sequence = realm.where(RealmSequence.class)
                    .equalTo("training.uid", trainingUid)
                    .beginGroup().equalTo("uid", id).or().equalTo("cards.uid", id).endGroup()
                    .isNotNull("coaching")
                    .findFirst();
            if (sequence != null) {
                // The sequence's coaching only counts when it is a toolbox of this training. A
                // sequence of a standard coaching leaves the result null.
                toolbox = toolboxes(realm, trainingUid).equalTo("uid", sequence.getCoaching().getUid()).findFirst();
            }
        }
        return EntitiesFactory.entityForRealmObject(toolbox);
    }

    private static RealmQuery<RealmCoaching> toolboxes(Realm realm, String trainingUid) {
        return realm.where(RealmCoaching.class)
                .equalTo("training.uid", trainingUid)
                .equalTo("type", CoachingType.TOOLBOX.getValue());
    }
}
