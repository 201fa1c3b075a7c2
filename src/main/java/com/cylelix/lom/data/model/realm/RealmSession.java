// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A session of an activity, kept until it is uploaded.
 */
public class RealmSession extends RealmObject {
    /**
     * Identifier string, not annotated as primary key, so Realm does not reject two sessions with
     * the same uid.
     */
    private String uid;
    /**
     * activityId, communicationId, trainingId and the live ids are plain Strings, not links, so
     * they are not checked against stored objects and keep their value when the rows they name
     * change or are deleted.
     */
    private String activityId;
    private String communicationId;
    /**
     * created is a long and time a double; this class fixes no unit for either, so writers and
     * readers must use the same one.
     */
    private long created;
    private double time;
    /**
     * points, score and progress are independent; none is derived from another here, so setting
     * one leaves the others as they were.
     */
    private long points;
    private double score;
    private double progress;
    /**
     * Free-form String payload that this class neither parses nor checks.
     */
    private String data;
    private String trainingId;
    /**
     * trainingVersion and trainingLanguageCode are copied values, so they keep what was set even
     * if the training's version or language changes later.
     */
    private int trainingVersion;
    private String trainingLanguageCode;
    private String liveSessionId;
    private String opponentId;
    private String hostSessionId;
    /**
     * canBeUploaded and uploaded have no rule between them here, so uploaded can be true while
     * canBeUploaded is false; a filter for sessions still to send has to test both.
     */
    private boolean canBeUploaded;
    private boolean uploaded;
    private boolean sandbox;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getCommunicationId() {
        return communicationId;
    }

    public void setCommunicationId(String communicationId) {
        this.communicationId = communicationId;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    public int getTrainingVersion() {
        return trainingVersion;
    }

    public void setTrainingVersion(int trainingVersion) {
        this.trainingVersion = trainingVersion;
    }

    public String getTrainingLanguageCode() {
        return trainingLanguageCode;
    }

    public void setTrainingLanguageCode(String trainingLanguageCode) {
        this.trainingLanguageCode = trainingLanguageCode;
    }

    public String getLiveSessionId() {
        return liveSessionId;
    }

    public void setLiveSessionId(String liveSessionId) {
        this.liveSessionId = liveSessionId;
    }

    public String getOpponentId() {
        return opponentId;
    }

    public void setOpponentId(String opponentId) {
        this.opponentId = opponentId;
    }

    public String getHostSessionId() {
        return hostSessionId;
    }

    public void setHostSessionId(String hostSessionId) {
        this.hostSessionId = hostSessionId;
    }

    /**
     * isCanBeUploaded and getCanBeUploaded return the same field, as do the other is/get pairs
     * below, so either name gives the same result.
     */
    public boolean isCanBeUploaded() {
        return canBeUploaded;
    }

    public boolean getCanBeUploaded() {
        return canBeUploaded;
    }

    public void setCanBeUploaded(boolean canBeUploaded) {
        this.canBeUploaded = canBeUploaded;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public boolean getSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }
}
