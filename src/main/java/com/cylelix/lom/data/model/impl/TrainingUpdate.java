package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmTrainingUpdate;

import java.io.File;
import java.util.Date;

import io.realm.RealmModel;

/**
 * A new version of a training's content waiting to be installed: where its files are downloaded
 * from, their manifest, and the folder they are downloaded to before they replace the training's
 * assets.
 */
public class TrainingUpdate extends Entity<RealmTrainingUpdate> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmTrainingUpdate.class;

    /**
     * Subfolder of the application's files folder.
     */
    private static final String DOWNLOAD_FOLDER = "updates";

    public TrainingUpdate(RealmTrainingUpdate realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public Training getTraining() {
        return EntitiesFactory.entityForRealmObject(realmObject.getTraining());
    }

    public int getVersion() {
        return realmObject.getVersion();
    }

    public String getDownloadUrl() {
        return realmObject.getDownloadUrl();
    }

    /**
     * The JSON array describing each file of the update.
     */
    public String getArchiveManifest() {
        return realmObject.getArchiveManifest();
    }

    public long getSize() {
        return realmObject.getSize();
    }

    public Date getDate() {
        return realmObject.getDate();
    }

    public boolean isUserNotifiedNotEnoughSpace() {
        return realmObject.isUserNotifiedNotEnoughSpace();
    }

    public boolean getUserNotifiedNotEnoughSpace() {
        return realmObject.isUserNotifiedNotEnoughSpace();
    }

    /**
     * On a stored update, Realm accepts this write only inside a write transaction.
     */
    public void setUserNotifiedNotEnoughSpace(boolean userNotifiedNotEnoughSpace) {
        realmObject.setUserNotifiedNotEnoughSpace(userNotifiedNotEnoughSpace);
    }

    /**
     * The temporary folder the update's files are downloaded to: files/updates/<training uid>, on
     * the same storage as the training's assets so that it can be moved in place.
     */
    public File downloadFolder() {
        // Only builds the path and creates nothing. With files folder F and training uid "a1" it
        // gives F/updates/a1. It needs a training: with none, getUid throws a
        // NullPointerException.
        return new File(new File(LOMCoreApplication.get().getFilesDir(), DOWNLOAD_FOLDER), realmObject.getTraining().getUid());
    }
}
