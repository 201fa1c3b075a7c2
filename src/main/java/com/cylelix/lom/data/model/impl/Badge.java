/*
 * Wraps stored badge rows and finds them. The finders sort badge rows by position, optionally
 * keeping only one training's badges, and wrap each row in a Badge. The getters read through to
 * the row, and getBadgeResource maps the badge's image name to a drawable.
 */
package com.cylelix.lom.data.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmBadge;

import java.util.ArrayList;
import java.util.List;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * A badge of a training, unlocked by the learner's activity (see BadgesManager).
 */
public class Badge extends Entity<RealmBadge> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmBadge.class;

    private static final String POSITION_KEY = "position";
    private static final String TRAINING_UID_KEY = "training.uid";

    public Badge(RealmBadge realmObject) {
        super(realmObject);
    }

    //region FINDERS
    public static List<Badge> allBadges(Realm realm) {
        // Covers the badges of every training and orders them only by position, so the positions
        // of different trainings mix in one sequence.
        return badges(realm.where(RealmBadge.class).sort(POSITION_KEY, Sort.ASCENDING).findAll());
    }

    /**
     * The badges of training, in their order.
     */
    public static List<Badge> sortedBadgesForTraining(Realm realm, Training training) {
        return badges(sortedRealmBadgesForTraining(realm, training));
    }

    /**
     * The rows of the badges of training, in their order (live results for an adapter).
     */
    public static OrderedRealmCollection<RealmBadge> sortedRealmBadgesForTraining(Realm realm, Training training) {
        // The filter follows the badge's training link to its uid. findAll returns Realm results
        // that stay live, so an adapter over them sees later writes without querying again.
        return realm.where(RealmBadge.class)
                .equalTo(TRAINING_UID_KEY, training.getUid())
                .sort(POSITION_KEY, Sort.ASCENDING)
                .findAll();
    }

    /**
     * Wraps each row in turn, so the list keeps the query's sort. The list is sized to the row
     * count up front.
     */
    private static List<Badge> badges(List<RealmBadge> realmBadges) {
        List<Badge> badges = new ArrayList<>(realmBadges.size());
        for (RealmBadge realmBadge : realmBadges) {
            badges.add(new Badge(realmBadge));
        }
        return badges;
    }
    //endregion

    public String getUid() {
        return realmObject.getUid();
    }

    public String getName() {
        return realmObject.getName();
    }

    public String getBadgeDescription() {
        return realmObject.getBadgeDescription();
    }

    public boolean isUnlocked() {
        return realmObject.isUnlocked();
    }

    /**
     * The drawable of the badge: the application's drawable named by its image, else a medal.
     */
    public int getBadgeResource() {
        // The application context may be null, and the image may be null or empty; each of these
        // cases falls through to the medal.
        Context context = LOMCoreApplication.get();
        String image = realmObject.getImage();
        if (context != null && !TextUtils.isEmpty(image)) {
            // getIdentifier looks up a drawable of the app's package by name and returns 0 when
            // none exists. For example, an image naming no drawable gives 0, and the medal is
            // used.
            int resource = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
            if (resource != 0) {
                return resource;
            }
        }
        return R.drawable.ic_medal;
    }

    public Training getTraining() {
        return EntitiesFactory.entityForRealmObject(realmObject.getTraining());
    }
}
