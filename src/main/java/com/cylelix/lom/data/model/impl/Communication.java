package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.realm.RealmCommunication;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.ArticleLayoutType;
import com.cylelix.lom.data.types.WallItemType;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.internal.android.ISO8601Utils;

/**
 * A communication of the wall (text, image, video, link, training, push, quiz duel or article) with
 * its author and social counters. Setters write through to the Realm row, so they run inside a Realm
 * transaction.
 */
public class Communication extends Entity<RealmCommunication> {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmCommunication.class;

    // Names of the stored fields, also the keys of the server's description and of convertToMap.
    private static final String ID_KEY = "id";
    private static final String UID_KEY = "uid";
    private static final String TYPE_KEY = "type";
    private static final String LAYOUT_KEY = "layout";
    private static final String TITLE_KEY = "title";
    private static final String DATA_KEY = "data";
    private static final String DATE_KEY = "date";
    private static final String POSITION_KEY = "position";
    private static final String FEATURED_KEY = "featured";
    private static final String AUTHOR_DISPLAY_NAME_KEY = "authorDisplayName";
    private static final String AUTHOR_AVATAR_IMAGE_KEY = "authorAvatarImage";
    private static final String SHARE_URL_KEY = "shareUrl";
    private static final String SHARE_ENABLED_KEY = "shareEnabled";
    private static final String SHARED_KEY = "shared";
    private static final String SHARES_COUNT_KEY = "sharesCount";
    private static final String LIKE_ENABLED_KEY = "likeEnabled";
    private static final String LIKED_KEY = "liked";
    private static final String LIKES_COUNT_KEY = "likesCount";
    private static final String FAVORITE_KEY = "favorite";
    private static final String VIEWED_KEY = "viewed";
    private static final String VIEWS_COUNT_KEY = "viewsCount";
    private static final String VIEWS_ENABLED_KEY = "viewsEnabled";
    private static final String COMMENT_ENABLED_KEY = "commentEnabled";
    private static final String COMMENTS_COUNT_KEY = "commentsCount";
    private static final String SOCIAL_ACTIVITY_ID_KEY = "socialActivityId";

    // Keys of the data holding the picture of a featured communication, by preference.
    private static final String[] FEATURED_IMAGE_KEYS = {"featuredImage", "image", "thumbnail"};

    public Communication(RealmCommunication realmObject) {
        super(realmObject);
    }

    //region FINDERS

    /**
     * The communications shown in the featured carousel, in their order.
     */
    public static RealmResults<RealmCommunication> featuredCommunications(Realm realm) {
        // Live results tied to the Realm, sorted by ascending position.
        return realm.where(RealmCommunication.class)
                .equalTo(FEATURED_KEY, true)
                .sort(POSITION_KEY, Sort.ASCENDING)
                .findAll();
    }

    /**
     * Copies (detached from the Realm) of the communications the learner bookmarked, in wall order.
     */
    public static List<Communication> bookmarkedCommunicationsUnmanaged(Realm realm) {
        // Detached copies; the setters of these entities change only the copy, never the stored
        // rows.
        return unmanaged(realm, realm.where(RealmCommunication.class)
                .equalTo(FAVORITE_KEY, true)
                .sort(POSITION_KEY, Sort.ASCENDING)
                .findAll());
    }

    /**
     * Copies (detached from the Realm) of the communications of the wall feed, in wall order.
     */
    public static List<Communication> nonFeaturedCommunicationsUnmanaged(Realm realm) {
        // Every communication not flagged featured, by ascending position.
        return unmanaged(realm, realm.where(RealmCommunication.class)
                .equalTo(FEATURED_KEY, false)
                .sort(POSITION_KEY, Sort.ASCENDING)
                .findAll());
    }

    private static List<Communication> unmanaged(Realm realm, RealmResults<RealmCommunication> results) {
        ArrayList<Communication> communications = new ArrayList<>();
        // copyFromRealm detaches all the results at once, so the entities can still be read after
        // the Realm is closed.
        for (RealmCommunication communication : realm.copyFromRealm(results)) {
            communications.add(new Communication(communication));
        }
        return communications;
    }

    /**
     * The stored communication whose comments thread is socialActivityId, or null.
     */
    public static Communication getCommunicationBySocialActivityId(Realm realm, String socialActivityId) {
        // Both null and "" return null without querying.
        if (TextUtils.isEmpty(socialActivityId)) {
            return null;
        }
        RealmCommunication communication = realm.where(RealmCommunication.class)
                .equalTo(SOCIAL_ACTIVITY_ID_KEY, socialActivityId)
                .findFirst();
        return communication == null ? null : new Communication(communication);
    }

    /**
     * A communication detached from the Realm, filled from its description by the server (its uid
     * under "id", the other fields under their own names; "data" an object, "date" seconds since
     * the epoch or an ISO 8601 text). It starts from a copy of the stored communication with the same
     * uid when there is one, so the fields the description leaves out keep their stored values; its
     * row is then stored with realm.copyToRealmOrUpdate(communication.getRealmObject()).
     */
    public static Communication getOrCreateCommunicationWithParams(JSONObject params) {
        // "id" takes precedence over "uid". With neither key present, the uid is "".
        String uid = params.optString(ID_KEY, params.optString(UID_KEY));
        RealmCommunication communication = null;
        // Without a uid, no lookup is made and a fresh row is built.
        if (!TextUtils.isEmpty(uid)) {
            Realm realm = RealmManager.getDefaultRealm();
            RealmCommunication stored = realm.where(RealmCommunication.class).equalTo(UID_KEY, uid).findFirst();
            if (stored != null) {
                // The stored row is copied, not edited, so nothing here writes to the Realm. The
                // fields the description leaves out keep their stored values until the caller
                // stores the copy.
                communication = realm.copyFromRealm(stored);
            }
        }
        if (communication == null) {
            communication = new RealmCommunication();
            communication.setUid(uid);
        }

        // Each field is set only when its key is present; a missing key leaves the value as it
        // was. A JSON null in a text field stores null.
        if (params.has(TYPE_KEY)) communication.setType(stringValue(params, TYPE_KEY));
        if (params.has(LAYOUT_KEY)) communication.setLayout(stringValue(params, LAYOUT_KEY));
        if (params.has(TITLE_KEY)) communication.setTitle(stringValue(params, TITLE_KEY));
        if (params.has(DATA_KEY)) {
            // Data that does not come back as an ArchivableObject clears the stored data rather
            // than keeping the old value.
            Object data = ArchivableObject.archivableValue(params.opt(DATA_KEY));
            communication.setData(data instanceof ArchivableObject ? ((ArchivableObject) data).archivedString() : null);
        }
        // A date that is null, empty or unparsable clears the stored date.
        if (params.has(DATE_KEY)) communication.setDate(dateValue(params.opt(DATE_KEY)));
        // optInt, optLong and optBoolean give 0 or false for a JSON null or a value they cannot
        // convert.
        if (params.has(POSITION_KEY)) communication.setPosition(params.optInt(POSITION_KEY));
        if (params.has(FEATURED_KEY)) communication.setFeatured(params.optBoolean(FEATURED_KEY));
        if (params.has(AUTHOR_DISPLAY_NAME_KEY)) communication.setAuthorDisplayName(stringValue(params, AUTHOR_DISPLAY_NAME_KEY));
        if (params.has(AUTHOR_AVATAR_IMAGE_KEY)) communication.setAuthorAvatarImage(stringValue(params, AUTHOR_AVATAR_IMAGE_KEY));
        if (params.has(SHARE_URL_KEY)) communication.setShareUrl(stringValue(params, SHARE_URL_KEY));
        if (params.has(SHARE_ENABLED_KEY)) communication.setShareEnabled(params.optBoolean(SHARE_ENABLED_KEY));
        if (params.has(SHARED_KEY)) communication.setShared(params.optBoolean(SHARED_KEY));
        if (params.has(SHARES_COUNT_KEY)) communication.setSharesCount(params.optLong(SHARES_COUNT_KEY));
        if (params.has(LIKE_ENABLED_KEY)) communication.setLikeEnabled(params.optBoolean(LIKE_ENABLED_KEY));
        if (params.has(LIKED_KEY)) communication.setLiked(params.optBoolean(LIKED_KEY));
        if (params.has(LIKES_COUNT_KEY)) communication.setLikesCount(params.optLong(LIKES_COUNT_KEY));
        if (params.has(FAVORITE_KEY)) communication.setFavorite(params.optBoolean(FAVORITE_KEY));
        if (params.has(VIEWED_KEY)) communication.setViewed(params.optBoolean(VIEWED_KEY));
        if (params.has(VIEWS_COUNT_KEY)) communication.setViewsCount(params.optLong(VIEWS_COUNT_KEY));
        if (params.has(VIEWS_ENABLED_KEY)) {
            // viewsEnabled is the one nullable flag: an explicit null keeps "not said" instead of
            // turning into false.
            communication.setViewsEnabled(params.isNull(VIEWS_ENABLED_KEY) ? null : params.optBoolean(VIEWS_ENABLED_KEY));
        }
        if (params.has(COMMENT_ENABLED_KEY)) communication.setCommentEnabled(params.optBoolean(COMMENT_ENABLED_KEY));
        // Unlike the other counters, which are long, the comments count is an int.
        if (params.has(COMMENTS_COUNT_KEY)) communication.setCommentsCount(params.optInt(COMMENTS_COUNT_KEY));
        if (params.has(SOCIAL_ACTIVITY_ID_KEY)) communication.setSocialActivityId(stringValue(params, SOCIAL_ACTIVITY_ID_KEY));
        return new Communication(communication);
    }

    private static String stringValue(JSONObject params, String key) {
        // isNull is checked first so that a JSON null is stored as null, not converted to a string
        // by optString. A missing key is already ruled out by the caller's has().
        return params.isNull(key) ? null : params.optString(key);
    }

    private static Date dateValue(Object value) {
        if (value instanceof Number) {
            // The number is in seconds; for example 1500000000 becomes 1500000000000 ms. longValue
            // drops any fraction of a second.
            return new Date(((Number) value).longValue() * 1000L);
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            try {
                // Parsing starts at the first character. A text that does not parse gives null
                // instead of throwing.
                return ISO8601Utils.parse((String) value, new ParsePosition(0));
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The picture of a featured communication: the first of its data's "featuredImage", "image" and
     * "thumbnail"; null without any.
     */
    public static String getImageFeaturedForCommunication(Communication communication) {
        Object data = communication.getData();
        // Data that is null or not a map (a list, for instance) has no picture.
        if (!(data instanceof Map)) {
            return null;
        }
        for (String key : FEATURED_IMAGE_KEYS) {
            String image = ValuesUtils.stringFromObject(((Map<?, ?>) data).get(key));
            // An empty value moves on to the next key in FEATURED_IMAGE_KEYS.
            if (!image.isEmpty()) {
                return image;
            }
        }
        return null;
    }
    //endregion

    //region FIELDS
    public String getUid() {
        return realmObject.getUid();
    }

    /**
     * The title ("" without one).
     */
    public String getTitle() {
        String title = realmObject.getTitle();
        // Never null, so callers and convertToMap can use it directly.
        return title == null ? "" : title;
    }

    public WallItemType communicationType() {
        return WallItemType.fromString(realmObject.getType());
    }

    /**
     * How an article lays out its picture and text.
     */
    public ArticleLayoutType layoutType() {
        return ArticleLayoutType.fromString(realmObject.getLayout());
    }

    public String getLayout() {
        return realmObject.getLayout();
    }

    /**
     * The content of the communication (an ArchivableMap whose keys depend on its type), or null.
     */
    public ArchivableObject getData() {
        // Decoded from the stored text on every call; changes made to the returned object are not
        // stored.
        return ArchivableObject.unarchive(realmObject.getData());
    }

    public Date getDate() {
        return realmObject.getDate();
    }

    public String getAuthorDisplayName() {
        return realmObject.getAuthorDisplayName();
    }

    public String getAuthorAvatarImage() {
        return realmObject.getAuthorAvatarImage();
    }

    /**
     * The id of its comments thread on the social service, or null.
     */
    public String getSocialActivityId() {
        return realmObject.getSocialActivityId();
    }

    public int getCommentsCount() {
        return realmObject.getCommentsCount();
    }

    public void setCommentsCount(int commentsCount) {
        realmObject.setCommentsCount(commentsCount);
    }

    public long getLikesCount() {
        return realmObject.getLikesCount();
    }

    public long getSharesCount() {
        return realmObject.getSharesCount();
    }

    public long getViewsCount() {
        return realmObject.getViewsCount();
    }

    public boolean isLiked() {
        return realmObject.isLiked();
    }

    public boolean isLikeEnabled() {
        return realmObject.isLikeEnabled();
    }

    public boolean isShared() {
        return realmObject.isShared();
    }

    public boolean isShareEnabled() {
        return realmObject.isShareEnabled();
    }

    public boolean isFavorite() {
        return realmObject.isFavorite();
    }

    public boolean getFavorite() {
        return realmObject.isFavorite();
    }

    public boolean isViewed() {
        return realmObject.isViewed();
    }

    public boolean getViewed() {
        return realmObject.isViewed();
    }

    /**
     * Whether the views count is shown; null when the server did not say.
     */
    public Boolean isViewsEnabled() {
        // Boxed Boolean: callers must handle null before unboxing.
        return realmObject.isViewsEnabled();
    }

    public boolean isCommentEnabled() {
        return realmObject.isCommentEnabled();
    }
    //endregion

    /**
     * The communication as the web content reads it (dates in seconds since the epoch).
     */
    public Map<String, Object> convertToMap(Realm realm) {
        // LinkedHashMap keeps the keys in insertion order. The uid goes under "uid", whereas the
        // parser prefers "id".
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(UID_KEY, getUid());
        map.put(TYPE_KEY, realmObject.getType());
        map.put(LAYOUT_KEY, realmObject.getLayout());
        map.put(TITLE_KEY, getTitle());
        // The decoded data object, not the stored text.
        map.put(DATA_KEY, getData());
        // Milliseconds back to seconds, the unit the parser reads. For example 1500000123456 ms
        // gives 1500000123, so the milliseconds are lost on a round trip.
        map.put(DATE_KEY, getDate() == null ? null : getDate().getTime() / 1000L);
        map.put(POSITION_KEY, realmObject.getPosition());
        map.put(FEATURED_KEY, realmObject.isFeatured());
        map.put(AUTHOR_DISPLAY_NAME_KEY, getAuthorDisplayName());
        map.put(AUTHOR_AVATAR_IMAGE_KEY, getAuthorAvatarImage());
        map.put(SHARE_URL_KEY, realmObject.getShareUrl());
        map.put(SHARE_ENABLED_KEY, isShareEnabled());
        map.put(SHARED_KEY, isShared());
        map.put(SHARES_COUNT_KEY, getSharesCount());
        map.put(LIKE_ENABLED_KEY, isLikeEnabled());
        map.put(LIKED_KEY, isLiked());
        map.put(LIKES_COUNT_KEY, getLikesCount());
        map.put(FAVORITE_KEY, isFavorite());
        map.put(VIEWED_KEY, isViewed());
        map.put(VIEWS_COUNT_KEY, getViewsCount());
        // This value may be null.
        map.put(VIEWS_ENABLED_KEY, isViewsEnabled());
        map.put(COMMENT_ENABLED_KEY, isCommentEnabled());
        map.put(COMMENTS_COUNT_KEY, getCommentsCount());
        map.put(SOCIAL_ACTIVITY_ID_KEY, getSocialActivityId());
        return map;
    }
}
