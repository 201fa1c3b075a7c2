/*
 * Creates the Communication class, gives gap-fill sentences a position, and builds the sushi game
 * category and item classes with links between them and Sequence. A class must exist before any
 * field that points to it can be added, so the two new game classes are created with plain fields
 * first and their cross links come afterwards. Sequence also gains three nullable image strings,
 * set to null on existing rows.
 */
package com.cylelix.lom.data.realm

import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceGapFillSentence
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategory
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategoryItem

import io.realm.RealmSchema

import java.util.Date

class MigrationToVersion15 : RealmManager.RealmManagerMigration(14) {
    override fun onMigration(schema: RealmSchema) {
        schema.let { realmSchema ->

            realmSchema.run {

                // Unlike the get calls, create returns the new schema directly, so no null check
                // follows.
                create(Communication.REALM_CLASS.simpleName).run {
                    addField("authorAvatarImage", String::class.java)
                    addField("date", Date::class.java)
                    addField("shareEnabled", Boolean::class.java)
                    addField("shared", Boolean::class.java)
                    addField("data", String::class.java)
                    addField("sharesCount", Long::class.java)
                    addField("authorDisplayName", String::class.java)
                    addField("title", String::class.java)
                    addField("type", String::class.java)
                    addField("liked", Boolean::class.java)
                    addField("likesCount", Long::class.java)
                    addField("uid", String::class.java)
                    addField("likeEnabled", Boolean::class.java)
                    addField("shareUrl", String::class.java)
                    addField("position", Int::class.java)
                    addField("featured", Boolean::class.java)
                    // Fills every field with null, false or zero; uid and the text fields are
                    // strings and can therefore hold null.
                    transform { obj ->
                        obj.run {
                            set("authorAvatarImage", null)
                            set("date", null)
                            set("shareEnabled", false)
                            set("shared", false)
                            set("data", null)
                            set("sharesCount", 0)
                            set("authorDisplayName", null)
                            set("title", null)
                            set("type", null)
                            set("liked", false)
                            set("likesCount", 0)
                            set("uid", null)
                            set("likeEnabled", false)
                            set("shareUrl", null)
                            set("position", 0)
                            set("featured", false)
                        }
                    }
                }

            }

            // Existing gap-fill sentences all start at position 0.
            realmSchema.get(SequenceGapFillSentence.REALM_CLASS.simpleName)?.let {
                it.addField("position", Int::class.java)
                it.transform { obj -> obj.set("position", 0)  }
            }

            realmSchema.run {

                create(SequenceSushiGameCategory.REALM_CLASS.simpleName).apply {
                    addField("uid", String::class.java)
                    addField("image", String::class.java)
                    addField("name", String::class.java)
                    addField("position", Int::class.java)
                    addField("itemsCount", Long::class.java)
                    // Links each category back to one Sequence; the !! throws if the schema has no
                    // Sequence class.
                    addRealmObjectField("sequence", realmSchema.get(Sequence.REALM_CLASS.simpleName)!!)
                }

                // Created with plain fields only; its link to a category is added once both
                // classes exist.
                create(SequenceSushiGameCategoryItem.REALM_CLASS.simpleName).apply {
                    addField("uid", String::class.java)
                    addField("type", String::class.java)
                    addField("value", String::class.java)
                }

                get(SequenceSushiGameCategory.REALM_CLASS.simpleName)?.apply {
                    // The items list on a category and the category link on an item are added only
                    // here, because each field needs the other class's schema to exist.
                    addRealmListField("items", realmSchema.get(SequenceSushiGameCategoryItem.REALM_CLASS.simpleName)!!)
                }

                get(SequenceSushiGameCategoryItem.REALM_CLASS.simpleName)?.apply {
                    addRealmObjectField("category", realmSchema.get(SequenceSushiGameCategory.REALM_CLASS.simpleName)!!)
                }

                get(Sequence.REALM_CLASS.simpleName)?.apply {
                    // With this list, Sequence and category point at each other: a list in one
                    // direction and a single object in the other.
                    addRealmListField("sushiGameCategories", realmSchema.get(SequenceSushiGameCategory.REALM_CLASS.simpleName)!!)
                    addField("backgroundTopImage", String::class.java)
                    addField("backgroundBottomImage", String::class.java)
                    addField("itemsImages", String::class.java)
                    // Only the three image strings are set; the new list field is left untouched.
                    transform { obj ->
                        obj.run {
                            set("backgroundTopImage", null)
                            set("backgroundBottomImage", null)
                            set("itemsImages", null)
                        }
                    }
                }

            }

        }
    }
}
