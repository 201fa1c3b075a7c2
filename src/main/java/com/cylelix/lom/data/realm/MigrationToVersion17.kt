/*
 * Adds the skill-assessment model to the schema. It first creates Skill, SkillAssessmentResult and
 * SequenceSkill with their scalar fields, then adds flags to Training and Coaching, and last wires
 * the link and list fields between the new and existing classes. The classes must be created
 * before any link is added, because each link target is looked up with !!, and a missing class
 * throws a NullPointerException and stops the migration. SequenceSkillAssessment is not created
 * here, so it must already be in the schema.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceSkill
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment
import com.cylelix.lom.data.model.impl.Skill
import com.cylelix.lom.data.model.impl.SkillAssessmentResult
import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema

class MigrationToVersion17 : RealmManager.RealmManagerMigration(16) {
    override fun onMigration(schema: RealmSchema) {
        schema.create(Skill.REALM_CLASS.simpleName).apply {
            addField("uid", String::class.java)
            addField("title", String::class.java)
            addField("localizedTitle", String::class.java)
            addField("timestamp", Long::class.java)
        }

        schema.create(SkillAssessmentResult.REALM_CLASS.simpleName).apply {
            addField("uid", String::class.java)
            addField("from", Int::class.java)
            addField("position", Int::class.java)
            addField("text", String::class.java)
            addField("to", Int::class.java)
            addField("title", String::class.java)
        }

        // New classes hold no stored rows, so unlike the existing classes below they need no
        // transform to seed values.
        schema.create(SequenceSkill.REALM_CLASS.simpleName).apply {
            addField("uid", String::class.java)
            addField("maxPoints", Int::class.java)
            addField("successText", String::class.java)
            addField("threshold", Double::class.java)
            addField("failureText", String::class.java)
            addField("position", Int::class.java)
            addField("recommendedTrainings", String::class.java)
        }

        schema[Training.REALM_CLASS.simpleName]?.apply {
            addField("certificationEnabled", Boolean::class.java)
            addField("certified", Boolean::class.java)
            addField("recommended", Boolean::class.java)
            // Runs over every stored Training, so older trainings read as not recommended, not
            // certification-enabled and not certified.
            transform { obj ->
                obj.set("recommended", false)
                obj.set("certificationEnabled", false)
                obj.set("certified", false)
            }
        }

        schema[Sequence.REALM_CLASS.simpleName]?.apply {
            addRealmListField("skillResults",
                              schema[SkillAssessmentResult.REALM_CLASS.simpleName]!!)
            addRealmListField("sequencesSkills",
                              schema[SequenceSkill.REALM_CLASS.simpleName]!!)
        }

        schema[Coaching.REALM_CLASS.simpleName]?.apply {
            addField("certification", Boolean::class.java)
            transform { obj -> obj.set("certification", false) }
        }

        // Skill was created above, so this branch always runs; parent and children make Skill link
        // to itself.
        schema[Skill.REALM_CLASS.simpleName]?.apply {
            addRealmObjectField("parent",
                                schema[Skill.REALM_CLASS.simpleName]!!)
            addRealmListField("children",
                              schema[Skill.REALM_CLASS.simpleName]!!)
            addRealmListField("sequencesSkills",
                              schema[SequenceSkill.REALM_CLASS.simpleName]!!)
        }

        schema[SkillAssessmentResult.REALM_CLASS.simpleName]?.apply {
            addRealmObjectField("sequenceSkillAssessment",
                                schema[SequenceSkillAssessment.REALM_CLASS.simpleName]!!)
        }

        schema[SequenceSkill.REALM_CLASS.simpleName]?.apply {
            // As in the lookups above, the !! here throws if SequenceSkillAssessment or Skill is
            // missing from the schema.
            addRealmObjectField("sequence", schema[SequenceSkillAssessment.REALM_CLASS.simpleName]!!)
            addRealmObjectField("skill", schema[Skill.REALM_CLASS.simpleName]!!)
        }
    }
}
