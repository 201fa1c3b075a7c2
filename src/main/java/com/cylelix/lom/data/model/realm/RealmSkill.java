// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A skill, in a tree of skills.
 */
public class RealmSkill extends RealmObject {
    private String uid;
    private String title;
    private String localizedTitle;
    private long timestamp;
    /**
     * parent and children are stored apart; setParent does not add this skill to the parent's
     * children and setChildren does not set each child's parent, so both sides are written to keep
     * the tree consistent.
     */
    private RealmSkill parent;
    /**
     * Starts as an empty list, so a skill built with new and no children returns an empty list
     * rather than null.
     */
    private RealmList<RealmSkill> children = new RealmList<>();
    /**
     * RealmSequenceSkill.setSkill does not append to this list, so this list and the skill field
     * of those rows stay in step only if both are written.
     */
    private RealmList<RealmSequenceSkill> sequencesSkills = new RealmList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public void setLocalizedTitle(String localizedTitle) {
        this.localizedTitle = localizedTitle;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public RealmSkill getParent() {
        return parent;
    }

    public void setParent(RealmSkill parent) {
        this.parent = parent;
    }

    public RealmList<RealmSkill> getChildren() {
        return children;
    }

    public void setChildren(RealmList<RealmSkill> children) {
        this.children = children;
    }

    public RealmList<RealmSequenceSkill> getSequencesSkills() {
        return sequencesSkills;
    }

    public void setSequencesSkills(RealmList<RealmSequenceSkill> sequencesSkills) {
        this.sequencesSkills = sequencesSkills;
    }
}
