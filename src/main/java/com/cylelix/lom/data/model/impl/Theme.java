package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.realm.RealmTheme;
import com.cylelix.lom.utils.Utils;

import java.io.File;

import io.realm.RealmModel;

/**
 * The graphic theme of the application: its assets (pictures, the prepopulated database, ...) live
 * in the "theme" folder of the application's assets, and their updates in the files folder; the
 * theme's assets manager falls back on the shared assets.
 */
public class Theme extends Entity<RealmTheme> implements AssetsManager.AssetsManagerSource {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmTheme.class;

    private static final String THEME_DIRECTORY = "theme";
    private static final String UPDATED_ASSETS_DIRECTORY = "assets";

    public Theme(RealmTheme realmObject) {
        super(realmObject);
    }

    @Override
    public String rootDirectory() {
        // The same name serves as the APK assets folder and as the manager's identity.
        return THEME_DIRECTORY;
    }

    @Override
    public String assetsManagerID() {
        return THEME_DIRECTORY;
    }

    /**
     * Updated files go to assets/&lt;md5 of the root directory&gt; in the files folder, as for the
     * trainings.
     */
    @Override
    public File updatedAssetsFolder() {
        File assetsFolder = new File(LOMCoreApplication.get().getFilesDir(), UPDATED_ASSETS_DIRECTORY);
        // The folder name is the md5 of the root directory, so it does not change while the root
        // directory stays the same.
        return new File(assetsFolder, Utils.INSTANCE.md5(rootDirectory()));
    }
}
