// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A coaching (or toolbox) of a training: an ordered group of sequences.
 */
public class RealmCoaching extends RealmObject {
    /**
     * Plain identifier; Realm does not enforce its uniqueness.
     */
    private String uid;
    /**
     * Kind as free text, for example coaching or toolbox per the class comment; no check limits
     * its values.
     */
    private String type;
    private String title;
    private String coachingDescription;
    private String presentationMessage;
    private String image;
    private String colorTheme;
    /**
     * Order value among the training's coachings.
     */
    private int position;
    private boolean completed;
    /**
     * A constructor-built coaching starts with true here, unlike every other boolean in the class,
     * which starts false; a reader sees false only after it is set explicitly.
     */
    private boolean shouldDisplayIntroduction = true;
    /**
     * First and last flags are stored, not derived from position, so reordering or adding
     * coachings means rewriting both flags on the affected objects.
     */
    private boolean firstCoaching;
    private boolean lastCoaching;
    /**
     * Stored flag with no link to any other field here.
     */
    private boolean certification;
    /**
     * One-way link to the training; Realm does not update any training-side collection when it is
     * set.
     */
    private RealmTraining training;
    /**
     * Starts empty rather than null for a constructor-built object; Realm keeps list order as
     * inserted, which readers can use as sequence order.
     */
    private RealmList<RealmSequence> sequences = new RealmList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoachingDescription() {
        return coachingDescription;
    }

    public void setCoachingDescription(String coachingDescription) {
        this.coachingDescription = coachingDescription;
    }

    public String getPresentationMessage() {
        return presentationMessage;
    }

    public void setPresentationMessage(String presentationMessage) {
        this.presentationMessage = presentationMessage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getColorTheme() {
        return colorTheme;
    }

    public void setColorTheme(String colorTheme) {
        this.colorTheme = colorTheme;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isShouldDisplayIntroduction() {
        return shouldDisplayIntroduction;
    }

    /**
     * Reads the same field as isShouldDisplayIntroduction.
     */
    public boolean getShouldDisplayIntroduction() {
        return shouldDisplayIntroduction;
    }

    public void setShouldDisplayIntroduction(boolean shouldDisplayIntroduction) {
        this.shouldDisplayIntroduction = shouldDisplayIntroduction;
    }

    public boolean isFirstCoaching() {
        return firstCoaching;
    }

    public boolean getFirstCoaching() {
        return firstCoaching;
    }

    public void setFirstCoaching(boolean firstCoaching) {
        this.firstCoaching = firstCoaching;
    }

    public boolean isLastCoaching() {
        return lastCoaching;
    }

    public boolean getLastCoaching() {
        return lastCoaching;
    }

    public void setLastCoaching(boolean lastCoaching) {
        this.lastCoaching = lastCoaching;
    }

    public boolean isCertification() {
        return certification;
    }

    public boolean getCertification() {
        return certification;
    }

    public void setCertification(boolean certification) {
        this.certification = certification;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }

    public RealmList<RealmSequence> getSequences() {
        return sequences;
    }

    /**
     * Replaces the whole list reference; passing null on an unmanaged coaching drops the empty
     * default and makes later adds throw.
     */
    public void setSequences(RealmList<RealmSequence> sequences) {
        this.sequences = sequences;
    }
}
