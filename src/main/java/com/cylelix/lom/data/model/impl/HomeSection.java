package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.realm.RealmHomeSection;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.Sort;

/**
 * A section of the apps tab: a title and its items.
 */
public class HomeSection extends Entity<RealmHomeSection> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmHomeSection.class;

    private static final String POSITION_KEY = "position";

    public HomeSection(RealmHomeSection realmObject) {
        super(realmObject);
    }

    /**
     * The sections in their order.
     */
    public static List<HomeSection> allHomeSections(Realm realm) {
        List<HomeSection> sections = new ArrayList<>();
        // The list itself is plain, but each section still reads its managed row, so the Realm
        // must stay open and be used on its own thread.
        for (RealmHomeSection section : realm.where(RealmHomeSection.class).sort(POSITION_KEY, Sort.ASCENDING).findAll()) {
            sections.add(new HomeSection(section));
        }
        return sections;
    }

    public String getTitle() {
        return realmObject.getTitle();
    }

    /**
     * The items of the section (the "items" of its data): an ArchivableList of ArchivableMap, each
     * with a "title", an "image" or a "picto", a "type" and its "data" (an empty list without items).
     */
    public ArchivableObject getContent() {
        ArchivableObject content = ArchivableObject.unarchive(realmObject.getData());
        // The stored data is either a map that holds the list under "items" or the list itself. A
        // map without "items" ends up as null here.
        if (content instanceof ArchivableMap) {
            content = (ArchivableObject) ((ArchivableMap<?>) content).get("items");
        }
        // Never null: missing or unreadable data gives an empty list.
        return content != null ? content : new ArchivableList<>();
    }
}
