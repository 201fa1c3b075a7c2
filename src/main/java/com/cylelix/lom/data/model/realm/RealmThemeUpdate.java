// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * An available update of a theme.
 */
public class RealmThemeUpdate extends RealmObject {
    private String uid;
    /**
     * This version and theme's version are stored apart. Nothing here compares them or changes the
     * theme when an update is saved.
     */
    private int version;
    private String status;
    private String archiveUrl;
    /**
     * Reads back null once the linked theme is deleted.
     */
    private RealmTheme theme;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getArchiveUrl() {
        return archiveUrl;
    }

    public void setArchiveUrl(String archiveUrl) {
        this.archiveUrl = archiveUrl;
    }

    public RealmTheme getTheme() {
        return theme;
    }

    public void setTheme(RealmTheme theme) {
        this.theme = theme;
    }
}
