// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * A content block of a card (text, image, video, audio, button, ...).
 */
public class RealmBlock extends RealmObject {
    private String uid;
    /**
     * Block kind kept as free text; which of the fields below are filled depends on it, and fields
     * a kind does not use stay null, zero or false.
     */
    private String type;
    /**
     * Order value of the block; each RealmBlock list on RealmCard keeps its own insertion order,
     * so list order and this number can differ.
     */
    private int position;
    /**
     * The string fields from text through value are nullable and are not checked here for any
     * format; a reader must expect null for any of them.
     */
    private String text;
    private String image;
    private String file;
    private String url;
    private String action;
    private String value;
    private String subtitles;
    /**
     * Width and height default to 0.0 when never set, so a reader that divides one by the other to
     * get an aspect ratio must handle a zero height.
     */
    private double imageWidth;
    private double imageHeight;
    /**
     * A double with no unit or range enforced in this class.
     */
    private double gap;
    private boolean fitWidth;
    private boolean zoomable;
    /**
     * Video kind as a free string, relevant only to blocks whose type uses it.
     */
    private String videoType;
    private String picto;
    private String pictoColor;
    /**
     * Colours and insets are stored as raw strings; no parsing or validation happens in this
     * class, so a malformed value is kept as given.
     */
    private String backgroundColor;
    private String backgroundInsets;
    private String style;
    /**
     * One-way link to a card; adding the block to one of the card's block lists does not set it,
     * so both sides must be written to stay consistent.
     */
    private RealmCard card;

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public double getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
    }

    public double getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
    }

    public double getGap() {
        return gap;
    }

    public void setGap(double gap) {
        this.gap = gap;
    }

    public boolean isFitWidth() {
        return fitWidth;
    }

    /**
     * Same field as isFitWidth; either accessor gives the same value.
     */
    public boolean getFitWidth() {
        return fitWidth;
    }

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
    }

    public boolean isZoomable() {
        return zoomable;
    }

    /**
     * Same field as isZoomable; both accessors return the same value.
     */
    public boolean getZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getPicto() {
        return picto;
    }

    public void setPicto(String picto) {
        this.picto = picto;
    }

    public String getPictoColor() {
        return pictoColor;
    }

    public void setPictoColor(String pictoColor) {
        this.pictoColor = pictoColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundInsets() {
        return backgroundInsets;
    }

    public void setBackgroundInsets(String backgroundInsets) {
        this.backgroundInsets = backgroundInsets;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public RealmCard getCard() {
        return card;
    }

    public void setCard(RealmCard card) {
        this.card = card;
    }
}
