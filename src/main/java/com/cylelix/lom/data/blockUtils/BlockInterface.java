package com.cylelix.lom.data.blockUtils;

import android.graphics.Rect;
import android.text.Spannable;

import com.cylelix.lom.data.types.BlockType;

/**
 * What a block list shows of a block, whether it is a stored block of a card (impl.Block) or one
 * made in memory ({@link BlockElement}). Kotlin reads the getters as properties (block.image,
 * block.isZoomable, ...).
 */
public interface BlockInterface {

    /**
     * The kind of block, which decides the view that shows it.
     */
    BlockType blockType();

    /**
     * The text with its markups, or null.
     */
    String getText();

    /**
     * The text styled for display (markups applied with the block's text style).
     */
    Spannable spannableText();

    /**
     * An asset path or URL of the block's image, or null.
     */
    String getImage();

    /**
     * The media or document file (asset path) of the block, or null.
     */
    String getFile();

    /**
     * The URL of the media or document, or null.
     */
    String getUrl();

    /**
     * The code of the BlocksActionsManager action a button block runs, or null.
     */
    String getAction();

    /**
     * Extra data of the block (an ArchivableMap, e.g. the author of a quote), or null.
     */
    Object getValue();

    /**
     * The subtitles of a video block: an ArchivableList of ArchivableMap, or null.
     */
    Object getSubtitles();

    /**
     * Saves callers from inspecting the untyped Object that getSubtitles returns to learn whether
     * there are subtitles.
     */
    boolean hasSubtitles();

    /**
     * The width and height are read as a pair; a block without an image has no meaningful size
     * here.
     */
    double getImageWidth();

    double getImageHeight();

    /**
     * The height in dp of a gap block (-1 stretches it over the free space), or the spacing under a
     * banner.
     */
    double getGap();

    boolean isFitWidth();

    boolean isZoomable();

    /**
     * A drawable resource shown instead of the image, or -1 for none.
     */
    int getPictoRes();

    /**
     * Used with getPictoRes, so it has no effect when that returns -1.
     */
    int getPictoColor();

    /**
     * The background colour, 0 for none.
     */
    int backgroundColor();

    /**
     * The insets (px) of the background colour inside the block, null to fill the whole block.
     */
    Rect backgroundInsetsValue();

    boolean is360Video();

    boolean is3DVideo();

    /**
     * The uid of the training a training block presents, or null.
     */
    String trainingID();

    /**
     * The description a training block shows when its training is not stored, or null.
     */
    String trainingDescription();
}
