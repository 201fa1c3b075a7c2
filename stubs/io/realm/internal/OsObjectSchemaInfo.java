// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The fields a model class expects in the schema, as its proxy reports them. */
public final class OsObjectSchemaInfo {
    private final String className;
    private final List<Property> properties;

    public OsObjectSchemaInfo(String className, List<Property> properties) {
        this.className = className;
        this.properties = Collections.unmodifiableList(new ArrayList<>(properties));
    }

    public String getClassName() {
        return className;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public Property getProperty(String name) {
        for (Property property : properties) {
            if (property.name.equals(name)) return property;
        }
        return null;
    }
}
