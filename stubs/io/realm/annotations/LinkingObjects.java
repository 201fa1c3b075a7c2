// Stand-in for io.realm:realm-android-library (its native engine cannot load on the JVM): see io/realm/Realm.java.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a RealmResults field: the objects of the field's element class whose link (or list) named by the value
 * points to this object. Computed, never stored.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LinkingObjects {
    String value();
}
