package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.realm.RealmSequence;

import io.realm.RealmModel;

/**
 * A sequence opening an address (SequenceType.OPEN_URL), usually in another application; when
 * that application is missing, missingApplicationMessage is shown.
 */
public class SequenceOpenURL extends Sequence {

    /**
     * Stored as a RealmSequence like the other sequence types.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    public SequenceOpenURL(RealmSequence realmObject) {
        super(realmObject);
    }

    public String getUrl() {
        return realmObject.getUrl();
    }

    /**
     * The name of the application the address is meant for.
     */
    public String getAndroidRequestedApplicationName() {
        // Returned as stored; nothing here checks whether that application is installed.
        return realmObject.getAndroidRequestedApplicationName();
    }

    public String getMissingApplicationMessage() {
        // Shown when the requested application is missing; there is no fallback text here.
        return realmObject.getMissingApplicationMessage();
    }
}
