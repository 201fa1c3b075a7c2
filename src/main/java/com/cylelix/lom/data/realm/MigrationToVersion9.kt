/*
 * Adds step-generation settings to Training, a tester flag to Learner, and first/last markers to
 * Sequence and Coaching. Each addition is followed by a transform that writes a starting value
 * into every existing row of that class.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema

class MigrationToVersion9 : RealmManager.RealmManagerMigration(8L) {

    override fun onMigration(schema: RealmSchema) {
        schema.get(Training.REALM_CLASS.simpleName)?.apply {
            addField("generatedStepsPeriod", Int::class.javaPrimitiveType)
            addField("generateStepsDuringWeekEnd", Boolean::class.javaPrimitiveType)
            addField("trainingPathGenerated", Boolean::class.javaPrimitiveType)
        }?.transform {
            // Unlike the other new fields, these two get non-zero starting values: existing
            // trainings begin with a period of 1 and with weekend generation set to true, while
            // trainingPathGenerated starts false.
            it.set("generatedStepsPeriod", 1)
            it.set("generateStepsDuringWeekEnd", true)
            it.set("trainingPathGenerated", false)
        }
        schema.get(Learner.REALM_CLASS.simpleName)?.apply {
            addField("sandboxTester", Boolean::class.javaPrimitiveType)
        }?.transform {
            it.set("sandboxTester", false)
        }
        schema.get(Sequence.REALM_CLASS.simpleName)?.apply {
            addField("firstSequence", Boolean::class.javaPrimitiveType)
            addField("quizMode", String::class.java)
        }?.transform {
            it.set("firstSequence", false)
            // quizMode is a nullable string, so existing sequences start with no value, unlike the
            // two boolean markers, which get false.
            it.set("quizMode", null)
        }
        schema.get(Coaching.REALM_CLASS.simpleName)?.apply {
            addField("firstCoaching", Boolean::class.javaPrimitiveType)
            addField("lastCoaching", Boolean::class.javaPrimitiveType)
        }?.transform {
            it.set("firstCoaching", false)
            it.set("lastCoaching", false)
        }
    }
}
