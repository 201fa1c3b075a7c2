package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSkill;

import io.realm.RealmModel;

/**
 * A skill, in a tree of skills, that skill assessment sequences evaluate.
 */
public class Skill extends Entity<RealmSkill> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmSkill.class;

    public Skill(RealmSkill realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public String getTitle() {
        return realmObject.getTitle();
    }

    public String getLocalizedTitle() {
        return realmObject.getLocalizedTitle();
    }

    public long getTimestamp() {
        return realmObject.getTimestamp();
    }

    /**
     * The skill this one belongs to, null for a root skill.
     */
    public Skill getParent() {
        // A new wrapper on each call: compare skills by uid, not by identity.
        return realmObject.getParent() == null ? null : new Skill(realmObject.getParent());
    }

    public EntityList<Skill> getChildren() {
        // Wraps the row's list, so it follows changes to the stored children.
        return new EntityList<>(realmObject.getChildren());
    }

    /**
     * The sequences evaluating this skill, with their thresholds.
     */
    public EntityList<SequenceSkill> getSequencesSkills() {
        return new EntityList<>(realmObject.getSequencesSkills());
    }
}
