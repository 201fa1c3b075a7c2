// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import java.util.Date;

/**
 * An available update of a training's content.
 */
public class RealmTrainingUpdate extends RealmObject {
    private String uid;
    /**
     * This is a primitive int, so it reads 0 until it is set.
     */
    private int version;
    private String status;
    private String downloadUrl;
    private String archiveManifest;
    /**
     * This is a long, so values above Integer.MAX_VALUE fit.
     */
    private long size;
    /**
     * Realm stores this as a timestamp, and it is null when unset.
     */
    private Date date;
    /**
     * This is a primitive boolean, so it reads false until set. isUserNotifiedNotEnoughSpace and
     * getUserNotifiedNotEnoughSpace both return it.
     */
    private boolean userNotifiedNotEnoughSpace;
    /**
     * This to-one link has no inverse declared here, and it reads null once the linked training is
     * deleted.
     */
    private RealmTraining training;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getArchiveManifest() {
        return archiveManifest;
    }

    public void setArchiveManifest(String archiveManifest) {
        this.archiveManifest = archiveManifest;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isUserNotifiedNotEnoughSpace() {
        return userNotifiedNotEnoughSpace;
    }

    public boolean getUserNotifiedNotEnoughSpace() {
        return userNotifiedNotEnoughSpace;
    }

    public void setUserNotifiedNotEnoughSpace(boolean userNotifiedNotEnoughSpace) {
        this.userNotifiedNotEnoughSpace = userNotifiedNotEnoughSpace;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }
}
