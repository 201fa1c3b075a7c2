package com.cylelix.lom.data.archive;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * A structured value (an {@link ArchivableMap} or an {@link ArchivableList}, nested at will) that a
 * Realm row keeps in one String field as JSON text: a session's data, a learner's metadata, a
 * sequence's previous result, a block's value or subtitles. {@link #archive} writes the text and
 * {@link #unarchive} reads it back, every JSON object becoming an ArchivableMap and every JSON array
 * an ArchivableList, at any depth.
 */
public interface ArchivableObject {

    /**
     * The JSON text of this value.
     */
    String archivedString();

    /**
     * The JSON text of value, or null for no value (the Realm field is then cleared).
     */
    static String archive(ArchivableObject value) {
        return value == null ? null : value.archivedString();
    }

    /**
     * The value archived in text: an ArchivableMap for a JSON object, an ArchivableList for a JSON
     * array; null when the text is empty or holds neither.
     */
    static ArchivableObject unarchive(String archive) {
        // Null or "" gives no value.
        if (TextUtils.isEmpty(archive)) {
            return null;
        }
        try {
            // Only the first JSON value is read. A bare number or string is not archivable and
            // gives null.
            Object value = archivableValue(new JSONTokener(archive).nextValue());
            return value instanceof ArchivableObject ? (ArchivableObject) value : null;
        } catch (JSONException e) {
            // Malformed text gives null rather than an exception.
            return null;
        }
    }

    /**
     * value with every JSON object or map in it turned into an ArchivableMap and every JSON array or
     * collection into an ArchivableList; JSONObject.NULL becomes null and the other values stay.
     */
    @SuppressWarnings("unchecked")
    static Object archivableValue(Object value) {
        // JSON null becomes a Java null inside maps and lists.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            ArchivableMap<Object> map = new ArchivableMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, archivableValue(json.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            ArchivableList<Object> list = new ArchivableList<>();
            for (int index = 0; index < json.length(); index++) {
                list.add(archivableValue(json.opt(index)));
            }
            return list;
        }
        // An archivable value is returned as it is, not copied, so the same instance is shared.
        if (value instanceof ArchivableObject) {
            return value;
        }
        if (value instanceof Map) {
            ArchivableMap<Object> map = new ArchivableMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Entries with a null key are dropped. Other keys are turned to text, so 1 becomes
                // "1".
                if (entry.getKey() != null) {
                    map.put(entry.getKey().toString(), archivableValue(entry.getValue()));
                }
            }
            return map;
        }
        if (value instanceof Collection) {
            ArchivableList<Object> list = new ArchivableList<>();
            for (Object element : (Collection<Object>) value) {
                list.add(archivableValue(element));
            }
            return list;
        }
        return value;
    }
}
