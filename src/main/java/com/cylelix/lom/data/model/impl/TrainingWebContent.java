package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmTraining;

import java.io.File;

import io.realm.RealmModel;

/**
 * A training made of one web site (TrainingType.WEB_CONTENT): its downloaded archive is unpacked,
 * under the real file names, in the training's assets folder, and the site starts at its
 * indexFilename.
 */
public class TrainingWebContent extends Training {

    /**
     * Same stored class as Training, since a web-content training is a RealmTraining too.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmTraining.class;

    public TrainingWebContent(RealmTraining realmObject) {
        super(realmObject);
    }

    /**
     * The folder the site is served from.
     */
    public File getRootFolder() {
        // The same folder as the training's updated assets, where the archive is unpacked.
        return updatedAssetsFolder();
    }
}
