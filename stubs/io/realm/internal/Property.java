// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm.internal;

import io.realm.RealmFieldType;

/** One field of a class in a schema. */
public final class Property {
    public final String name;
    public final RealmFieldType type;
    /** Class name of the target for OBJECT, LIST and LINKING_OBJECTS, else null. */
    public final String linkedClassName;
    public final boolean nullable;
    public final boolean primaryKey;
    public final boolean indexed;

    public Property(String name, RealmFieldType type, String linkedClassName, boolean nullable, boolean primaryKey, boolean indexed) {
        this.name = name;
        this.type = type;
        this.linkedClassName = linkedClassName;
        this.nullable = nullable;
        this.primaryKey = primaryKey;
        this.indexed = indexed;
    }

    public Property renamed(String newName) {
        return new Property(newName, type, linkedClassName, nullable, primaryKey, indexed);
    }

    public Property withFlags(boolean nullable, boolean primaryKey, boolean indexed) {
        return new Property(name, type, linkedClassName, nullable, primaryKey, indexed);
    }

    @Override
    public String toString() {
        return name + ":" + type + (linkedClassName != null ? "<" + linkedClassName + ">" : "") + (nullable ? "?" : "")
                + (primaryKey ? " (primary key)" : "");
    }
}
