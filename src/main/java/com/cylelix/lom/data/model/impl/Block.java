/*
 * Adapts a stored block row to BlockInterface for the views that draw blocks. Plain fields read
 * through to the row, while derived values are computed on each call. The value and subtitles are
 * unarchived from their stored text. Colours resolve through the style of the card's sequence.
 * Training blocks take their training id and description from entries of the value map. Setting
 * the card writes the link on the row.
 */
package com.cylelix.lom.data.model.impl;

import android.graphics.Rect;
import android.text.Spannable;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.blockUtils.BlockInterface;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmBlock;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.markupParser.MarkupParser;
import com.cylelix.lom.utils.configuration.StyleManager;

import java.util.Collection;
import java.util.Map;

import io.realm.RealmModel;

/**
 * A stored block of a card: a text, an image, a video, a button... (BlockType, stored as type). Its
 * value and subtitles are archived JSON (a map, a list of maps); its colours name style keys, colour
 * names or codes, read with the style of its card's sequence.
 */
public class Block extends Entity<RealmBlock> implements BlockInterface {

    public static final Class<? extends RealmModel> REALM_CLASS = RealmBlock.class;

    /**
     * These constants are compared case-insensitively with the stored video type, so "360", "3d"
     * and "3D" all match.
     */
    private static final String VIDEO_TYPE_360 = "360";
    private static final String VIDEO_TYPE_3D = "3d";
    /**
     * These are the keys that valueEntry reads from the value map of a training block.
     */
    private static final String TRAINING_ID_KEY = "training";
    private static final String TRAINING_DESCRIPTION_KEY = "description";

    public Block(RealmBlock realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    public int getPosition() {
        return realmObject.getPosition();
    }

    public Card getCard() {
        return EntitiesFactory.entityForRealmObject(realmObject.getCard());
    }

    public void setCard(Card card) {
        // A null card clears the link; otherwise the card's own row is stored.
        realmObject.setCard(card == null ? null : card.getRealmObject());
    }

    /**
     * The style of the sequence the block is shown in.
     */
    private StyleManager styleManager() {
        // Falls back to the shared style when the block has no card or its card has no sequence.
        // Otherwise a style manager is built for that sequence on every call.
        RealmCard card = realmObject.getCard();
        RealmSequence sequence = card == null ? null : card.getSequence();
        return sequence == null ? StyleManager.sharedInstance() : StyleManager.styleManagerForSequence(new Sequence(sequence));
    }

    @Override
    public BlockType blockType() {
        return BlockType.fromString(realmObject.getType());
    }

    @Override
    public String getText() {
        return realmObject.getText();
    }

    /**
     * The text with its markups, in the block's text style.
     */
    @Override
    public Spannable spannableText() {
        return MarkupParser.INSTANCE.spannedString(realmObject.getStyle(), realmObject.getText(), styleManager(), false, null);
    }

    @Override
    public String getImage() {
        return realmObject.getImage();
    }

    @Override
    public String getFile() {
        return realmObject.getFile();
    }

    @Override
    public String getUrl() {
        return realmObject.getUrl();
    }

    @Override
    public String getAction() {
        return realmObject.getAction();
    }

    @Override
    public Object getValue() {
        // The stored text is unarchived anew on each call, so callers that read the value often
        // should keep the result.
        return ArchivableObject.unarchive(realmObject.getValue());
    }

    @Override
    public Object getSubtitles() {
        return ArchivableObject.unarchive(realmObject.getSubtitles());
    }

    @Override
    public boolean hasSubtitles() {
        Object subtitles = getSubtitles();
        // Only a non-empty collection counts; null, a map or an empty list give false.
        return subtitles instanceof Collection && !((Collection<?>) subtitles).isEmpty();
    }

    @Override
    public double getImageWidth() {
        return realmObject.getImageWidth();
    }

    @Override
    public double getImageHeight() {
        return realmObject.getImageHeight();
    }

    @Override
    public double getGap() {
        return realmObject.getGap();
    }

    @Override
    public boolean isFitWidth() {
        return realmObject.isFitWidth();
    }

    @Override
    public boolean isZoomable() {
        return realmObject.isZoomable();
    }

    @Override
    public int getPictoRes() {
        return BlockElement.drawableResource(realmObject.getPicto());
    }

    @Override
    public int getPictoColor() {
        // Resolved with the same style as backgroundColor, so both follow the sequence that the
        // block's card belongs to.
        return BlockElement.color(realmObject.getPictoColor(), styleManager());
    }

    @Override
    public int backgroundColor() {
        return BlockElement.color(realmObject.getBackgroundColor(), styleManager());
    }

    @Override
    public Rect backgroundInsetsValue() {
        return BlockElement.insets(realmObject.getBackgroundInsets());
    }

    @Override
    public boolean is360Video() {
        // The constant is the receiver, so a null video type gives false rather than failing.
        return VIDEO_TYPE_360.equalsIgnoreCase(realmObject.getVideoType());
    }

    @Override
    public boolean is3DVideo() {
        return VIDEO_TYPE_3D.equalsIgnoreCase(realmObject.getVideoType());
    }

    /**
     * The training a training block presents (the "training" of its value).
     */
    @Override
    public String trainingID() {
        return valueEntry(TRAINING_ID_KEY);
    }

    @Override
    public String trainingDescription() {
        return valueEntry(TRAINING_DESCRIPTION_KEY);
    }

    /**
     * Unarchives the value and reads the key from it when the value is a map. A non-map value or a
     * missing key gives null, and any other entry is turned into text; for example, a number 12
     * becomes "12".
     */
    private String valueEntry(String key) {
        Object value = getValue();
        Object entry = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return entry == null ? null : entry.toString();
    }
}
