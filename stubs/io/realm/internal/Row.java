// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm.internal;

/** Where a managed object is stored: its class's table and its object key in the file. */
public final class Row {
    private final String className;
    private final long objectKey;

    /**
     * In Realm, Row is an interface over a stored row; this holds only a class name and key.
     */
    public Row(String className, long objectKey) {
        this.className = className;
        this.objectKey = objectKey;
    }

    public String getClassName() {
        return className;
    }

    public long getObjectKey() {
        return objectKey;
    }
}
