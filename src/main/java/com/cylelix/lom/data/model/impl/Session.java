package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.realm.RealmSession;

import io.realm.RealmModel;

/**
 * One session of an activity (or of reading a communication), kept until it is uploaded: when it
 * started, how long it lasted, the points and score earned and the activity's own data. Setters
 * write through to the Realm row, so they run inside a Realm transaction.
 */
public class Session extends Entity<RealmSession> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSession.class;

    public Session(RealmSession realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    /**
     * The uid of the sequence the session was spent in.
     */
    public String getActivityId() {
        return realmObject.getActivityId();
    }

    public void setActivityId(String activityId) {
        realmObject.setActivityId(activityId);
    }

    /**
     * The uid of the communication read during the session.
     */
    public String getCommunicationId() {
        return realmObject.getCommunicationId();
    }

    public void setCommunicationId(String communicationId) {
        realmObject.setCommunicationId(communicationId);
    }

    /**
     * The start, in seconds since the epoch.
     */
    public long getCreated() {
        return realmObject.getCreated();
    }

    /**
     * Seconds, not milliseconds: a Date's getTime() must be divided by 1000 before it is stored
     * here.
     */
    public void setCreated(long created) {
        realmObject.setCreated(created);
    }

    /**
     * The duration in seconds.
     */
    public double getTime() {
        return realmObject.getTime();
    }

    /**
     * Fractional seconds are kept, e.g. 1.5 for a second and a half.
     */
    public void setTime(double time) {
        realmObject.setTime(time);
    }

    public int getPoints() {
        // The cast narrows the stored value to int; values written through setPoints always fit.
        return (int) realmObject.getPoints();
    }

    public void setPoints(int points) {
        realmObject.setPoints(points);
    }

    public double getScore() {
        return realmObject.getScore();
    }

    public void setScore(double score) {
        realmObject.setScore(score);
    }

    /**
     * The progress reached in the activity, in percent.
     */
    public double getProgress() {
        return realmObject.getProgress();
    }

    public void setProgress(double progress) {
        realmObject.setProgress(progress);
    }

    /**
     * The activity's data for the server (an ArchivableMap), null without any.
     */
    public ArchivableObject getData() {
        // The archived form is read on each call, so changes to the returned object reach the row
        // only through setData.
        return ArchivableObject.unarchive(realmObject.getData());
    }

    public void setData(ArchivableObject data) {
        // Stored in archived form; the value read back by getData is rebuilt from it.
        realmObject.setData(ArchivableObject.archive(data));
    }

    public String getTrainingId() {
        return realmObject.getTrainingId();
    }

    public void setTrainingId(String trainingId) {
        realmObject.setTrainingId(trainingId);
    }

    /**
     * With the training id and language code, tells which content the session was spent in.
     */
    public int getTrainingVersion() {
        return realmObject.getTrainingVersion();
    }

    public void setTrainingVersion(int trainingVersion) {
        realmObject.setTrainingVersion(trainingVersion);
    }

    public String getTrainingLanguageCode() {
        return realmObject.getTrainingLanguageCode();
    }

    public void setTrainingLanguageCode(String trainingLanguageCode) {
        realmObject.setTrainingLanguageCode(trainingLanguageCode);
    }

    public String getLiveSessionId() {
        return realmObject.getLiveSessionId();
    }

    public void setLiveSessionId(String liveSessionId) {
        realmObject.setLiveSessionId(liveSessionId);
    }
}
