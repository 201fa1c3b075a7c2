/*
 * Wraps a stored RealmPublisher row and reads its fields through the inherited realmObject. It
 * also builds a full download URL from the stored cover image name, and queries the trainings
 * whose publisher link carries this publisher's uid.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.lom.data.model.realm.RealmPublisher;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.serverConnection.ServerURLBuilder;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The publisher of trainings.
 */
public class Publisher extends Entity<RealmPublisher> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmPublisher.class;

    public Publisher(RealmPublisher realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public String getName() {
        return realmObject.getName();
    }

    public String getPublisherDescription() {
        return realmObject.getPublisherDescription();
    }

    /**
     * The download URL of the cover picture, null without one.
     */
    public String getCoverImageDownloadUrl() {
        String coverImage = realmObject.getCoverImage();
        // TextUtils.isEmpty covers both null and "", so either gives null rather than a URL built
        // from nothing.
        return TextUtils.isEmpty(coverImage) ? null : ServerURLBuilder.getFullDownloadUrl(coverImage);
    }

    /**
     * The rows of the publisher's trainings, by title.
     */
    public RealmResults<RealmTraining> trainingsFromPublisher(Realm realm) {
        // The results are live Realm rows, tied to the realm passed in, sorted ascending by title.
        return realm.where(RealmTraining.class)
                .equalTo("publisher.uid", getUid())
                .sort("title", Sort.ASCENDING)
                .findAll();
    }
}
