// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import java.util.Date;

/**
 * A badge a learner can unlock in a training.
 */
public class RealmBadge extends RealmObject {
    private String uid;
    private String name;
    private String badgeDescription;
    private String image;
    /**
     * Ordering value among badges; nothing in this class checks its range or that it is unique.
     */
    private int position;
    private boolean unlocked;
    /**
     * Stored separately from unlocked, so the two fields can disagree; a badge built with the
     * constructor starts locked with a null date.
     */
    private Date unlockDate;
    /**
     * One-way link to a training: Realm keeps no reverse list in sync with it, so any
     * training-side collection must be written separately.
     */
    private RealmTraining training;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBadgeDescription() {
        return badgeDescription;
    }

    public void setBadgeDescription(String badgeDescription) {
        this.badgeDescription = badgeDescription;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * Reads the same field as isUnlocked, so both accessor styles always return the same value.
     */
    public boolean getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public Date getUnlockDate() {
        return unlockDate;
    }

    public void setUnlockDate(Date unlockDate) {
        this.unlockDate = unlockDate;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }
}
