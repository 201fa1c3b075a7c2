package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.lom.data.model.realm.RealmSequence;

import java.io.File;

import io.realm.RealmModel;

/**
 * A web content (SequenceType.WEB_CONTENT): a site unpacked under the real file names in the
 * training's assets, in the folder rootPath, starting at indexFilename; it reports its progress and
 * result through the page's script.
 */
public class SequenceWebContent extends Sequence {

    /**
     * Shares RealmSequence with the other sequence kinds, so the Realm class alone cannot tell a
     * web content apart.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmSequence.class;

    static final String DEFAULT_INDEX_FILENAME = "index.html";

    public SequenceWebContent(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The folder the site is served from.
     */
    public File getRootFolder() {
        // With an empty rootPath the site is served straight from the training's update folder,
        // not from a subfolder.
        File trainingFolder = getTraining().updatedAssetsFolder();
        String rootPath = getRootPath();
        return TextUtils.isEmpty(rootPath) ? trainingFolder : new File(trainingFolder, rootPath);
    }

    /**
     * A web content without a folder of its own is in the folder named after its uid, and starts at
     * index.html.
     */
    @Override
    public void configureDefaultAssets() {
        // Only empty values are filled, so a folder or index file set on the row is kept; writes
        // to the row need a Realm transaction.
        if (TextUtils.isEmpty(realmObject.getRootPath())) {
            realmObject.setRootPath(getUid());
        }
        if (TextUtils.isEmpty(realmObject.getIndexFilename())) {
            realmObject.setIndexFilename(DEFAULT_INDEX_FILENAME);
        }
    }
}
