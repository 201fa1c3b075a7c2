// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm.internal;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The expected schema of every class of a module. */
public final class OsSchemaInfo {
    private final Map<String, OsObjectSchemaInfo> infos = new LinkedHashMap<>();

    public OsSchemaInfo(Collection<OsObjectSchemaInfo> objectSchemaInfos) {
        for (OsObjectSchemaInfo info : objectSchemaInfos) {
            infos.put(info.getClassName(), info);
        }
    }

    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        OsObjectSchemaInfo info = infos.get(className);
        if (info == null) throw new IllegalArgumentException("No class named '" + className + "' in the schema");
        return info;
    }

    public Collection<OsObjectSchemaInfo> getObjectSchemaInfos() {
        return infos.values();
    }
}
