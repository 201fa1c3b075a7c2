/*
 * Plays a board under libGDX and draws it anew each frame. create() sets up the camera, batches,
 * font and colours, then hooks touches. render() moves the board on, rebuilds every rectangle from
 * its current items and targets, and draws in two passes: filled boxes, then images and text.
 * touch() hit-tests with the same layout functions as render(), so the areas that react are the
 * areas drawn. Textures are loaded on first use, kept by image name, and freed in dispose().
 */
package com.badlogic.gdx.backends.android

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.utils.Align
import kotlin.math.ceil

/**
 * Draws a [SequenceGameBoard] with libGDX and plays it: the board moves on at each frame, and a
 * touch on an item or a target is passed to it. The header (with the time left and the score) is
 * at the top, the targets at the bottom, the items in between. Images are asset files, opened with
 * [fileHandleForImage].
 */
class SequenceGameBoardRenderer(
        private val board: SequenceGameBoard,
        private val colors: Colors,
        private val fileHandleForImage: (String) -> FileHandle?
) : ApplicationAdapter() {

    /**
     * The colours of the board, as ARGB ints.
     */
    class Colors(val background: Int, val text: Int, val item: Int, val selectedItem: Int, val target: Int, val targetText: Int)

    private lateinit var camera: OrthographicCamera
    private lateinit var batch: SpriteBatch
    private lateinit var shapes: ShapeRenderer
    private lateinit var font: BitmapFont
    private val layout = GlyphLayout()
    /**
     * Image name to loaded texture; a null entry means the image could not be opened.
     */
    private val textures = HashMap<String, Texture?>()

    private val backgroundColor = Color()
    private val textColor = Color()
    private val itemColor = Color()
    private val selectedItemColor = Color()
    private val targetColor = Color()
    private val targetTextColor = Color()

    override fun create() {
        camera = OrthographicCamera()
        batch = SpriteBatch()
        shapes = ShapeRenderer()
        // Flipped, as the camera's y grows downwards.
        font = BitmapFont(true)
        // Scales with screen density but never below 1: density 2 gives 2.4, density 0.5 gives 1.
        font.data.setScale(maxOf(Gdx.graphics.density * FONT_SCALE, 1f))
        Color.argb8888ToColor(backgroundColor, colors.background)
        Color.argb8888ToColor(textColor, colors.text)
        Color.argb8888ToColor(itemColor, colors.item)
        Color.argb8888ToColor(selectedItemColor, colors.selectedItem)
        Color.argb8888ToColor(targetColor, colors.target)
        Color.argb8888ToColor(targetTextColor, colors.targetText)
        // Called by hand so the projection is set before the first frame; it needs the batch and
        // shapes created above.
        resize(Gdx.graphics.width, Gdx.graphics.height)
        // libGDX delivers touch events on its render thread, the same thread render() updates the
        // board on; returning true marks the touch as handled.
        Gdx.input.inputProcessor = object : InputAdapter() {
            override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
                touch(screenX.toFloat(), screenY.toFloat())
                return true
            }
        }
    }

    override fun resize(width: Int, height: Int) {
        // y grows downwards, as in the board and the touches.
        camera.setToOrtho(true, width.toFloat(), height.toFloat())
        camera.update()
        batch.projectionMatrix = camera.combined
        shapes.projectionMatrix = camera.combined
    }

    override fun render() {
        // Capping the step keeps a long stall from eating the clock: a 0.5 s gap counts as 0.1 s.
        board.update(minOf(Gdx.graphics.deltaTime, MAX_FRAME_TIME))
        Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        // Computed again every frame, so items added, removed or moved by the board show at once.
        val items = board.items()
        val targets = board.targets()
        val itemRects = items.map { itemRect(it) }
        val targetRects = targetRects(targets.size)

        shapes.begin(ShapeRenderer.ShapeType.Filled)
        items.forEachIndexed { index, item ->
            if (item.image == null || item.text.isNotEmpty()) {
                shapes.color = if (item.id == board.selectedItemId) selectedItemColor else itemColor
                itemRects[index].let { shapes.rect(it.x, it.y, it.width, it.height) }
            }
        }
        shapes.color = targetColor
        targetRects.forEach { shapes.rect(it.x, it.y, it.width, it.height) }
        shapes.end()

        // The shape pass has ended before the batch begins, since the two cannot draw at once;
        // this order puts images and text over the boxes.
        batch.begin()
        drawHeader()
        items.forEachIndexed { index, item ->
            val rect = itemRects[index]
            val texture = item.image?.let { texture(it) }
            if (texture != null) {
                // flipY is true because the camera's y grows downwards; otherwise the image would
                // be drawn upside down.
                batch.draw(texture, rect.x, rect.y, rect.width, rect.height, 0, 0, texture.width, texture.height, false, true)
            }
            drawText(item.text, rect, textColor)
        }
        targets.forEachIndexed { index, target ->
            val rect = targetRects[index]
            val texture = target.image?.let { texture(it) }
            if (texture != null) {
                // A square half the cell's shorter side, centred across and PADDING below the top:
                // a 500×200 cell gives a 100 px image at x + 200.
                val size = minOf(rect.width, rect.height) / 2f
                batch.draw(texture, rect.x + (rect.width - size) / 2f, rect.y + PADDING, size, size, 0, 0, texture.width, texture.height, false, true)
            }
            drawText(target.text, rect, targetTextColor)
        }
        batch.end()
    }

    private fun drawHeader() {
        val width = camera.viewportWidth
        // Time rounded up, then the score: 4.2 s left and 3 right answers give "5s   3"; without a
        // time limit only "3".
        val status = listOfNotNull(board.remainingTime?.let { "${ceil(it).toInt()}s" }, board.score.toString()).joinToString("   ")
        font.color = textColor
        layout.setText(font, status, textColor, width - 2 * PADDING, Align.right, false)
        font.draw(batch, layout, PADDING, PADDING)
        if (board.headerText.isNotEmpty()) {
            layout.setText(font, board.headerText, textColor, width - 2 * PADDING, Align.center, true)
            // One line height plus padding below the status line, wrapped to the width.
            font.draw(batch, layout, PADDING, PADDING * 2 + font.lineHeight)
        }
    }

    private fun drawText(text: String, rect: Rectangle, color: Color) {
        if (text.isEmpty()) {
            return
        }
        layout.setText(font, text, color, rect.width - PADDING, Align.center, true)
        // Centred vertically using the wrapped height just measured.
        font.draw(batch, layout, rect.x + PADDING / 2f, rect.y + (rect.height - layout.height) / 2f)
    }

    private fun headerHeight(): Float = camera.viewportHeight * HEADER_SHARE

    private fun targetsHeight(count: Int): Float = if (count == 0) 0f else camera.viewportHeight * TARGETS_SHARE

    private fun itemRect(item: SequenceGameBoard.Item): Rectangle {
        val top = headerHeight()
        // The items' area lies between the header and the targets; with no targets it runs to the
        // bottom.
        val height = camera.viewportHeight - top - targetsHeight(board.targets().size)
        val width: Float
        val itemHeight: Float
        if (item.text.isEmpty() && item.image != null) {
            // Image-only items are squares sized from the smaller of the viewport width and the
            // area height.
            width = minOf(camera.viewportWidth, height) * IMAGE_SHARE
            itemHeight = width
        } else {
            layout.setText(font, item.text)
            // Natural text width plus padding, capped at 80% of the viewport; the line count is
            // then estimated from that width. A 900 px text on a 1000 px screen gives width
            // min(948, 800) = 800, ceil(900 / 776) = 2 lines, height 2 × lineHeight + 48.
            width = minOf(layout.width + PADDING * 2, camera.viewportWidth * 0.8f)
            itemHeight = font.lineHeight * (ceil(layout.width / (width - PADDING)).coerceAtLeast(1f)) + PADDING * 2
        }
        // The item's x and y place its centre: y = 0.5 on a 1000 px screen gives area height 560
        // and centre 220 + 280 = 500.
        return Rectangle(item.x * camera.viewportWidth - width / 2f, top + item.y * height - itemHeight / 2f, width, itemHeight)
    }

    private fun targetRects(count: Int): List<Rectangle> {
        if (count == 0) {
            return emptyList()
        }
        // Up to three targets sit in one row; more take two columns: 5 targets give 2 columns and
        // 3 rows, the last row holding only the left cell.
        val columns = if (count > 3) 2 else count
        val rows = (count + columns - 1) / columns
        val areaTop = camera.viewportHeight - targetsHeight(count)
        val cellWidth = camera.viewportWidth / columns
        val cellHeight = targetsHeight(count) / rows
        return (0 until count).map { index ->
            Rectangle((index % columns) * cellWidth + PADDING / 2f, areaTop + (index / columns) * cellHeight + PADDING / 2f, cellWidth - PADDING, cellHeight - PADDING)
        }
    }

    /**
     * Targets first (they are on top of the items' area), then items, the last drawn first.
     */
    private fun touch(x: Float, y: Float) {
        val targets = board.targets()
        targetRects(targets.size).forEachIndexed { index, rect ->
            if (rect.contains(x, y)) {
                board.onTargetTouched(targets[index].id)
                return
            }
        }
        board.items().asReversed().forEach { item ->
            if (itemRect(item).contains(x, y)) {
                board.onItemTouched(item.id)
                return
            }
        }
    }

    private fun texture(image: String): Texture? = textures.getOrPut(image) {
        // runCatching turns a failed load into null, and the image is then left out of the
        // drawing.
        runCatching { fileHandleForImage(image)?.let { Texture(it) } }.getOrNull()
    }

    override fun dispose() {
        // Frees the textures this renderer created; null entries are skipped.
        textures.values.forEach { it?.dispose() }
        textures.clear()
        batch.dispose()
        shapes.dispose()
        font.dispose()
    }

    companion object {
        /**
         * Sizes are in screen pixels, since the camera maps one unit to one pixel.
         */
        private const val PADDING = 24f
        private const val FONT_SCALE = 1.2f
        /**
         * The header and the targets' area each take this share of the screen height; the targets
         * take none when there are none.
         */
        private const val HEADER_SHARE = 0.22f
        private const val TARGETS_SHARE = 0.22f
        private const val IMAGE_SHARE = 0.35f
        private const val MAX_FRAME_TIME = 0.1f
    }
}
