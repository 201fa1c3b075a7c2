package com.cylelix.lom.data.blockUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.markupParser.ColorUtils;
import com.cylelix.lom.markupParser.MarkupParser;
import com.cylelix.lom.utils.configuration.StyleManager;

import java.util.Collection;
import java.util.Map;

/**
 * A block made in memory rather than stored with a card: the blocks of the dashboard screens (read
 * from a JSON file), the gaps, separators, pictos and captions added around stored blocks, or a
 * stored block shown with another text style. Its text is styled with its own style key and style
 * manager.
 */
public class BlockElement implements BlockInterface {

    // Keys of a block described by a map (the same names as the fields of a stored block).
    private static final String TYPE_KEY = "type";
    private static final String TEXT_KEY = "text";
    private static final String IMAGE_KEY = "image";
    private static final String FILE_KEY = "file";
    private static final String URL_KEY = "url";
    private static final String ACTION_KEY = "action";
    private static final String VALUE_KEY = "value";
    private static final String SUBTITLES_KEY = "subtitles";
    private static final String IMAGE_WIDTH_KEY = "imageWidth";
    private static final String IMAGE_HEIGHT_KEY = "imageHeight";
    private static final String GAP_KEY = "gap";
    private static final String FIT_WIDTH_KEY = "fitWidth";
    private static final String ZOOMABLE_KEY = "zoomable";
    private static final String VIDEO_TYPE_KEY = "videoType";
    private static final String PICTO_KEY = "picto";
    private static final String PICTO_COLOR_KEY = "pictoColor";
    private static final String BACKGROUND_COLOR_KEY = "backgroundColor";
    private static final String BACKGROUND_INSETS_KEY = "backgroundInsets";

    // Keys of the value of a training block.
    private static final String TRAINING_ID_KEY = "training";
    private static final String TRAINING_DESCRIPTION_KEY = "description";

    private static final String VIDEO_TYPE_360 = "360";
    private static final String VIDEO_TYPE_3D = "3d";

    public static final int NO_PICTO = -1;

    private final String styleKey;
    private final StyleManager styleManager;

    private BlockType blockType;
    private String text;
    private String image;
    private String file;
    private String url;
    private String action;
    private Object value;
    private Object subtitles;
    private double imageWidth;
    private double imageHeight;
    private double gap;
    private boolean fitWidth;
    private boolean zoomable;
    private String videoType;
    private int pictoRes = NO_PICTO;
    private int pictoColor;
    private int backgroundColor;
    private Rect backgroundInsets;
    // Set when the element copies a training block; otherwise read from the value.
    private String trainingID;
    private String trainingDescription;

    protected BlockElement(BlockType blockType, String styleKey, StyleManager styleManager) {
        this.blockType = blockType;
        this.styleKey = styleKey;
        // styleManager is never null after this, so colours and text always have a manager to
        // resolve style keys.
        this.styleManager = styleManager != null ? styleManager : StyleManager.sharedInstance();
    }

    //region FACTORIES

    /**
     * A copy of block whose text is styled with styleKey.
     */
    public static BlockElement blockElementFromBlock(BlockInterface block, String styleKey, StyleManager styleManager) {
        BlockElement element = new BlockElement(block.blockType(), styleKey, styleManager);
        element.text = block.getText();
        element.image = block.getImage();
        element.file = block.getFile();
        element.url = block.getUrl();
        element.action = block.getAction();
        element.value = block.getValue();
        element.subtitles = block.getSubtitles();
        element.imageWidth = block.getImageWidth();
        element.imageHeight = block.getImageHeight();
        element.gap = block.getGap();
        element.fitWidth = block.isFitWidth();
        element.zoomable = block.isZoomable();
        // Only the two video kinds are carried. A block reporting both is copied as 360.
        element.videoType = block.is360Video() ? VIDEO_TYPE_360 : (block.is3DVideo() ? VIDEO_TYPE_3D : null);
        element.pictoRes = block.getPictoRes();
        element.pictoColor = block.getPictoColor();
        element.backgroundColor = block.backgroundColor();
        element.backgroundInsets = block.backgroundInsetsValue();
        // The training id and description are copied, so the copy keeps them even when its value
        // does not carry them.
        element.trainingID = block.trainingID();
        element.trainingDescription = block.trainingDescription();
        return element;
    }

    /**
     * A block described by a map with the keys of a stored block ("type", "text", "image", ...);
     * colours are style keys, colour names or hexadecimal codes, insets "{top, left, bottom, right}"
     * in dp.
     */
    public static BlockElement blockElementFromMap(Map<String, ?> map, String styleKey, StyleManager styleManager) {
        BlockElement element = new BlockElement(BlockType.fromString(stringOrNull(map.get(TYPE_KEY))), styleKey, styleManager);
        element.text = stringOrNull(map.get(TEXT_KEY));
        element.image = stringOrNull(map.get(IMAGE_KEY));
        element.file = stringOrNull(map.get(FILE_KEY));
        element.url = stringOrNull(map.get(URL_KEY));
        element.action = stringOrNull(map.get(ACTION_KEY));
        // Nested maps and lists, such as those read from a JSON file, become ArchivableMap and
        // ArchivableList.
        element.value = ArchivableObject.archivableValue(map.get(VALUE_KEY));
        element.subtitles = ArchivableObject.archivableValue(map.get(SUBTITLES_KEY));
        element.imageWidth = ValuesUtils.doubleFromObject(map.get(IMAGE_WIDTH_KEY));
        element.imageHeight = ValuesUtils.doubleFromObject(map.get(IMAGE_HEIGHT_KEY));
        element.gap = ValuesUtils.doubleFromObject(map.get(GAP_KEY));
        element.fitWidth = ValuesUtils.booleanFromObject(map.get(FIT_WIDTH_KEY));
        element.zoomable = ValuesUtils.booleanFromObject(map.get(ZOOMABLE_KEY));
        element.videoType = stringOrNull(map.get(VIDEO_TYPE_KEY));
        element.pictoRes = drawableResource(stringOrNull(map.get(PICTO_KEY)));
        // Uses the resolved element.styleManager, so style keys are found even when the caller
        // passed null.
        element.pictoColor = color(stringOrNull(map.get(PICTO_COLOR_KEY)), element.styleManager);
        element.backgroundColor = color(stringOrNull(map.get(BACKGROUND_COLOR_KEY)), element.styleManager);
        element.backgroundInsets = insets(stringOrNull(map.get(BACKGROUND_INSETS_KEY)));
        return element;
    }

    /**
     * An empty space of height dp (-1 takes the free space).
     */
    public static BlockElement gapBlockElement(int height, StyleManager styleManager) {
        BlockElement element = new BlockElement(BlockType.GAP, null, styleManager);
        element.gap = height;
        return element;
    }

    /**
     * A separator line of the colour.
     */
    public static BlockElement separatorBlockElement(int color, StyleManager styleManager) {
        BlockElement element = new BlockElement(BlockType.SEPARATOR, null, styleManager);
        element.backgroundColor = color;
        return element;
    }

    /**
     * An image block showing the drawable resource tinted with color, at width x height px.
     */
    public static BlockElement pictoBlockElement(int pictoRes, int color, int width, int height, StyleManager styleManager) {
        BlockElement element = new BlockElement(BlockType.IMAGE, null, styleManager);
        element.pictoRes = pictoRes;
        element.pictoColor = color;
        element.imageWidth = width;
        element.imageHeight = height;
        return element;
    }

    /**
     * A text block styled with styleKey.
     */
    public static BlockElement textBlockElement(String text, String styleKey, StyleManager styleManager) {
        BlockElement element = new BlockElement(BlockType.TEXT, styleKey, styleManager);
        element.text = text;
        return element;
    }
    //endregion

    //region CONVERSIONS (shared with the stored blocks)

    /**
     * The colour a block field names: a style key of styleManager, a colour name or a hexadecimal
     * code; 0 for none or an unknown one.
     */
    public static int color(String color, StyleManager styleManager) {
        // 0 is the colour int for fully transparent.
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        // Style keys are checked before colour names, so a key spelled like a colour name wins.
        if (styleManager != null && styleManager.hasValueForKey(color)) {
            return styleManager.colorForKey(color);
        }
        Integer represented = ColorUtils.INSTANCE.representedColor(color);
        return represented != null ? represented : 0;
    }

    /**
     * The insets a block field describes as "{top, left, bottom, right}" (dp), in px; null for none.
     */
    public static Rect insets(String insets) {
        if (TextUtils.isEmpty(insets)) {
            return null;
        }
        // Braces and whitespace are removed: "{8, 16, 8, 16}" gives ["8", "16", "8", "16"].
        String[] values = insets.replaceAll("[{}\\s]", "").split(",");
        // Any count other than four gives no insets.
        if (values.length != 4) {
            return null;
        }
        try {
            int top = dpToPixels(Double.parseDouble(values[0]));
            int left = dpToPixels(Double.parseDouble(values[1]));
            int bottom = dpToPixels(Double.parseDouble(values[2]));
            int right = dpToPixels(Double.parseDouble(values[3]));
            // The text is ordered top, left, bottom, right, while Rect takes left, top, right,
            // bottom.
            return new Rect(left, top, right, bottom);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The drawable resource of the application named name, or -1 for none.
     */
    public static int drawableResource(String name) {
        Context context = LOMCoreApplication.get();
        // Without the application context no drawable can be looked up.
        if (TextUtils.isEmpty(name) || context == null) {
            return NO_PICTO;
        }
        int resource = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, which becomes NO_PICTO, so 0 is never used
        // as a picto.
        return resource != 0 ? resource : NO_PICTO;
    }

    private static int dpToPixels(double dp) {
        Context context = LOMCoreApplication.get();
        // Without the application context the system density is used.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        // Rounded to the nearest pixel: 1.5 dp at density 2 is 3 px, and 0.3 dp at density 1.5 is
        // 0.45, which gives 0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, resources.getDisplayMetrics()));
    }

    private static String stringOrNull(Object value) {
        return value == null ? null : value.toString();
    }
    //endregion

    @Override
    public BlockType blockType() {
        return blockType;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Spannable spannableText() {
        // Styled again on every call with this element's style key and manager.
        return MarkupParser.INSTANCE.spannedString(styleKey, text, styleManager, false, null);
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String getFile() {
        return file;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object getSubtitles() {
        return subtitles;
    }

    @Override
    public boolean hasSubtitles() {
        // Subtitles count only as a non-empty collection. A string or a map does not.
        return subtitles instanceof Collection && !((Collection<?>) subtitles).isEmpty();
    }

    @Override
    public double getImageWidth() {
        return imageWidth;
    }

    @Override
    public double getImageHeight() {
        return imageHeight;
    }

    @Override
    public double getGap() {
        return gap;
    }

    @Override
    public boolean isFitWidth() {
        return fitWidth;
    }

    @Override
    public boolean isZoomable() {
        return zoomable;
    }

    @Override
    public int getPictoRes() {
        return pictoRes;
    }

    @Override
    public int getPictoColor() {
        return pictoColor;
    }

    @Override
    public int backgroundColor() {
        return backgroundColor;
    }

    @Override
    public Rect backgroundInsetsValue() {
        return backgroundInsets;
    }

    @Override
    public boolean is360Video() {
        // Compared ignoring case, so "3D" is a 3D video.
        return VIDEO_TYPE_360.equalsIgnoreCase(videoType);
    }

    @Override
    public boolean is3DVideo() {
        return VIDEO_TYPE_3D.equalsIgnoreCase(videoType);
    }

    @Override
    public String trainingID() {
        // A copied id wins over the one in the value.
        if (trainingID != null) {
            return trainingID;
        }
        // Read from the "training" key of a map value. Any other value gives null.
        return value instanceof Map ? stringOrNull(((Map<?, ?>) value).get(TRAINING_ID_KEY)) : null;
    }

    @Override
    public String trainingDescription() {
        if (trainingDescription != null) {
            return trainingDescription;
        }
        return value instanceof Map ? stringOrNull(((Map<?, ?>) value).get(TRAINING_DESCRIPTION_KEY)) : null;
    }
}
