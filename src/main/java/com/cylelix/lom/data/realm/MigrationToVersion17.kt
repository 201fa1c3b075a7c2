package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceSkill
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment
import com.cylelix.lom.data.model.impl.Skill
import com.cylelix.lom.data.model.impl.SkillAssessmentResult
import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema

/**
 * Creates the skill classes before any link field, because a link needs its target class to exist
 * in the schema already.
 */
class MigrationToVersion17 : RealmManager.RealmManagerMigration(16) {
    override fun onMigration(schema: RealmSchema) {
        schema.create(Skill.REALM_CLASS.simpleName).apply {
            addField(Skill::uid.name, String::class.java)
            addField(Skill::title.name, String::class.java)
            addField(Skill::localizedTitle.name, String::class.java)
            addField(Skill::timestamp.name, Long::class.java)
        }

        schema.create(SkillAssessmentResult.REALM_CLASS.simpleName).apply {
            addField(SkillAssessmentResult::uid.name, String::class.java)
            // "from" and "to" are written as plain strings rather than property references, so
            // renaming those properties will not update this migration.
            addField("from", Int::class.java)
            addField(SkillAssessmentResult::position.name, Int::class.java)
            addField(SkillAssessmentResult::text.name, String::class.java)
            addField("to", Int::class.java)
            addField(SkillAssessmentResult::title.name, String::class.java)
        }

        schema.create(SequenceSkill.REALM_CLASS.simpleName).apply {
            addField(SequenceSkill::uid.name, String::class.java)
            addField(SequenceSkill::maxPoints.name, Int::class.java)
            addField(SequenceSkill::successText.name, String::class.java)
            addField(SequenceSkill::threshold.name, Double::class.java)
            addField(SequenceSkill::failureText.name, String::class.java)
            addField(SequenceSkill::position.name, Int::class.java)
            addField(SequenceSkill::recommendedTrainings.name, String::class.java)
        }

        // The safe call skips this block when the class is absent, leaving the new flags unadded.
        schema[Training.REALM_CLASS.simpleName]?.apply {
            addField(Training::certificationEnabled.name, Boolean::class.java)
            addField(Training::certified.name, Boolean::class.java)
            addField(Training::recommended.name, Boolean::class.java)
            transform { obj ->
                obj.set(Training::recommended.name, false)
                obj.set(Training::certificationEnabled.name, false)
                obj.set(Training::certified.name, false)
            }
        }

        // The "!!" lookups rely on the classes created above in this same step; moving these lines
        // earlier would throw.
        schema[Sequence.REALM_CLASS.simpleName]?.apply {
            addRealmListField(Sequence::skillResults.name,
                              schema[SkillAssessmentResult.REALM_CLASS.simpleName]!!)
            addRealmListField(Sequence::sequencesSkills.name,
                              schema[SequenceSkill.REALM_CLASS.simpleName]!!)
        }

        schema[Coaching.REALM_CLASS.simpleName]?.apply {
            addField(Coaching::certification.name, Boolean::class.java)
            transform { obj -> obj.set(Coaching::certification.name, false) }
        }

        // Self-links are added after creation because a class cannot reference itself while it is
        // being created.
        schema[Skill.REALM_CLASS.simpleName]?.apply {
            addRealmObjectField(Skill::parent.name,
                                schema[Skill.REALM_CLASS.simpleName]!!)
            addRealmListField(Skill::children.name,
                              schema[Skill.REALM_CLASS.simpleName]!!)
            addRealmListField(Skill::sequencesSkills.name,
                              schema[SequenceSkill.REALM_CLASS.simpleName]!!)
        }

        schema[SkillAssessmentResult.REALM_CLASS.simpleName]?.apply {
            addRealmObjectField(SkillAssessmentResult::sequenceSkillAssessment.name,
                                schema[SequenceSkillAssessment.REALM_CLASS.simpleName]!!)
        }

        schema[SequenceSkill.REALM_CLASS.simpleName]?.apply {
            // The field named after the sequence links to the sequence skill assessment class, not
            // to the sequence class.
            addRealmObjectField(SequenceSkill::sequence.name, schema[SequenceSkillAssessment.REALM_CLASS.simpleName]!!)
            addRealmObjectField(SequenceSkill::skill.name, schema[Skill.REALM_CLASS.simpleName]!!)
        }
    }
}
