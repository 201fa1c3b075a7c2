package com.cylelix.lom.data.archive;

import com.cylelix.framework.utils.JSONUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map with String keys kept in a Realm row as a JSON object (see {@link ArchivableObject}). Its
 * values are numbers, strings, booleans, null, lists and maps (read back as ArchivableList and
 * ArchivableMap); the key order is kept.
 */
public class ArchivableMap<V> extends LinkedHashMap<String, V> implements ArchivableObject {

    public ArchivableMap() {
        super();
    }

    public ArchivableMap(Map<String, ? extends V> map) {
        super();
        // A null map gives an empty map.
        if (map != null) {
            // The entries keep the source map's iteration order.
            putAll(map);
        }
    }

    @Override
    public String archivedString() {
        return JSONUtils.javaMapToJSONObject(this).toString();
    }
}
