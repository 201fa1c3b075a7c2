// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.Date;

/**
 * A communication of the wall (article, image, video, link, ...) with its social counters.
 */
public class RealmCommunication extends RealmObject {
    /**
     * Realm keeps uid unique among RealmCommunication rows; insertOrUpdate and copyToRealmOrUpdate
     * match an existing row by it and overwrite that row, and changing the key of a managed object
     * makes Realm throw.
     */
    @PrimaryKey
    private String uid;
    private String type;
    private String layout;
    private String title;
    /**
     * Opaque string payload whose format depends on type; it is not parsed or checked in this
     * class.
     */
    private String data;
    private Date date;
    /**
     * Ordering value on the wall, stored independently of date.
     */
    private int position;
    /**
     * Stored flag with no effect on position here.
     */
    private boolean featured;
    private String authorDisplayName;
    private String authorAvatarImage;
    private String shareUrl;
    /**
     * The share flag, the shared state and the share count are separate fields; setting shared
     * does not change sharesCount, so a caller updating one must update the other itself.
     */
    private boolean shareEnabled;
    private boolean shared;
    /**
     * A long counter, like likesCount and viewsCount, while commentsCount below is an int.
     */
    private long sharesCount;
    private boolean likeEnabled;
    /**
     * The like flag and likesCount are not tied together here, so toggling one leaves the other
     * unchanged.
     */
    private boolean liked;
    private long likesCount;
    private boolean favorite;
    private boolean viewed;
    private long viewsCount;
    /**
     * The only boxed flag in the class, so null means unset and differs from false. Unboxing a
     * null from isViewsEnabled or getViewsEnabled into a boolean throws NullPointerException.
     */
    private Boolean viewsEnabled;
    private boolean commentEnabled;
    /**
     * An int, so its range is narrower than the long counters above.
     */
    private int commentsCount;
    /**
     * Free string identifier; nothing here checks it against other records.
     */
    private String socialActivityId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean getFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName;
    }

    public void setAuthorDisplayName(String authorDisplayName) {
        this.authorDisplayName = authorDisplayName;
    }

    public String getAuthorAvatarImage() {
        return authorAvatarImage;
    }

    public void setAuthorAvatarImage(String authorAvatarImage) {
        this.authorAvatarImage = authorAvatarImage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean getShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean getShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public long getSharesCount() {
        return sharesCount;
    }

    public void setSharesCount(long sharesCount) {
        this.sharesCount = sharesCount;
    }

    public boolean isLikeEnabled() {
        return likeEnabled;
    }

    public boolean getLikeEnabled() {
        return likeEnabled;
    }

    public void setLikeEnabled(boolean likeEnabled) {
        this.likeEnabled = likeEnabled;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(long likesCount) {
        this.likesCount = likesCount;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isViewed() {
        return viewed;
    }

    public boolean getViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public long getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(long viewsCount) {
        this.viewsCount = viewsCount;
    }

    /**
     * Returns Boolean, not boolean, so callers must test for null before using the value in a
     * condition.
     */
    public Boolean isViewsEnabled() {
        return viewsEnabled;
    }

    public Boolean getViewsEnabled() {
        return viewsEnabled;
    }

    public void setViewsEnabled(Boolean viewsEnabled) {
        this.viewsEnabled = viewsEnabled;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public boolean getCommentEnabled() {
        return commentEnabled;
    }

    public void setCommentEnabled(boolean commentEnabled) {
        this.commentEnabled = commentEnabled;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getSocialActivityId() {
        return socialActivityId;
    }

    public void setSocialActivityId(String socialActivityId) {
        this.socialActivityId = socialActivityId;
    }
}
