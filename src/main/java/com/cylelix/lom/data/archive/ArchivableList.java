package com.cylelix.lom.data.archive;

import com.cylelix.framework.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list kept in a Realm row as a JSON array (see {@link ArchivableObject}): training UIDs, the
 * subtitles of a video block, ...
 */
public class ArchivableList<T> extends ArrayList<T> implements ArchivableObject {

    public ArchivableList() {
        super();
    }

    public ArchivableList(Collection<? extends T> collection) {
        // A null collection gives an empty list instead of throwing.
        super(collection == null ? new ArrayList<T>() : collection);
    }

    @Override
    public String archivedString() {
        // Elements are written by JSONUtils, nested lists and maps included.
        return JSONUtils.javaListToJSONArray(this).toString();
    }
}
