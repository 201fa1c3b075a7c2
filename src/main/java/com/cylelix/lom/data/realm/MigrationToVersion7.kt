/*
 * Adds live-session and launch-tracking columns to Sequence, Session, Training and Learner, then
 * fills every existing row through transform: the booleans start false, and the new ids and codes
 * start null.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.Training
import io.realm.RealmSchema
import java.util.Date

class MigrationToVersion7 : RealmManager.RealmManagerMigration(6L) {

    override fun onMigration(schema: RealmSchema) {
        // If a class is not in the schema, get returns null and ?. skips both the field additions
        // and the transform.
        schema.get(Sequence.REALM_CLASS.simpleName)?.apply {
            addField("liveEnabled", Boolean::class.javaPrimitiveType)
            addField("succeeded", Boolean::class.javaPrimitiveType)
        }?.transform {
            it.set("liveEnabled", false)
            it.set("succeeded", false)
        }
        schema.get(Session.REALM_CLASS.simpleName)?.apply {
            addField("liveSessionId", String::class.java)
        }?.transform {
            it.set("liveSessionId", null)
        }
        schema.get(Training.REALM_CLASS.simpleName)?.apply {
            addField("liveEnabled", Boolean::class.javaPrimitiveType)
            addField("liveSessionId", String::class.java)
            addField("liveSessionCode", String::class.java)
        }?.transform {
            it.set("liveEnabled", false)
            it.set("liveSessionId", null)
            it.set("liveSessionCode", null)
        }
        schema.get(Learner.REALM_CLASS.simpleName)?.apply {
            addField("userNotifiedOfAvatarConfigurationOnLive", Boolean::class.javaPrimitiveType)
            // lastLaunch is a primitive long, and existing learners get the time of the migration;
            // for example 12_345_678 ms divided by 1000 gives 12_345, because integer division
            // drops the remainder.
            addField("lastLaunch", Long::class.javaPrimitiveType)
        }?.transform {
            it.set("userNotifiedOfAvatarConfigurationOnLive", false)
            // current time in seconds
            it.set("lastLaunch", Date().time / 1000)
        }

    }

}
