/*
 * Stores a training with one card of five blocks in Realm and shows the blocks in a block list
 * inside a bare activity. It then checks the views' order and text, how the image is sized, what
 * the buttons run and how the video plays. A test action is registered with the blocks actions
 * manager before the list is configured, so the button block that names its code runs it. Realm is
 * deleted after the test so its stored objects do not reach the next one.
 */
package com.cylelix.lom.sequences

import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cylelix.lom.R
import com.cylelix.lom.blocksList.BlocksList
import com.cylelix.lom.blocksList.blocks.BlockButtonView
import com.cylelix.lom.blocksList.blocks.BlockImageView
import com.cylelix.lom.blocksList.blocks.BlockTextView
import com.cylelix.lom.blocksList.blocks.BlockVideoView
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.blockUtils.BlocksActionsManager
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.realm.RealmBlock
import com.cylelix.lom.data.model.realm.RealmCard
import com.cylelix.lom.data.model.realm.RealmCoaching
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.players.video.VideoPlayerActivity
import com.cylelix.lom.utils.configuration.StyleManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.button.MaterialButton
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A card's blocks as the learner sees them in a block list.
 */
@RunWith(RobolectricTestRunner::class)
class BlocksListTest {

    /**
     * Fresco is initialized before any image block is built, and Realm before any realm is opened.
     */
    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        Fresco.initialize(context)
        Realm.init(context)
    }

    @After
    fun tearDown() {
        RealmManager.deleteRealm()
    }

    @Test
    fun textImageButtonAndVideoBlocksAreShownInTheirOrderAndRunTheirActions() {
        RealmManager.getDefaultRealm().executeTransaction { r ->
            val training = r.createObject(RealmTraining::class.java, "t1").apply { title = "Negotiation"; currentLanguageCode = "en" }
            val coaching = r.createObject(RealmCoaching::class.java).apply { uid = "c1"; type = "standard"; this.training = training }
            val sequence = r.createObject(RealmSequence::class.java).apply {
                uid = "s1"; typeName = "standard"; this.training = training; this.coaching = coaching; cardsCount = 1
            }
            val card = r.createObject(RealmCard::class.java).apply { uid = "card1"; type = "info"; this.sequence = sequence }
            // Creates a block on the card and appends it to the card's blocks, so the stored order
            // is creation order, not position order.
            fun block(uid: String, type: String, position: Int, setup: RealmBlock.() -> Unit) =
                    r.createObject(RealmBlock::class.java).apply {
                        this.uid = uid; this.type = type; this.position = position; this.card = card; setup()
                        card.cardBlocks.add(this)
                    }
            // Stored out of order: the list follows the positions.
            block("b3", "button", 3) { text = "Read the guide"; action = "test.openGuide" }
            block("b1", "text", 1) { text = "Welcome to <b>negotiation</b>" }
            block("b2", "image", 2) { image = "images/handshake.jpg"; imageWidth = 300.0; imageHeight = 200.0; isZoomable = true }
            // An action of the app's own: its caption when the block has none.
            block("b4", "button", 4) { text = ""; action = "global.openDocument" }
            block("b5", "video", 5) { file = "intro.mp4" }
            sequence.cards.add(card)
            training.sequences.add(sequence)
            coaching.sequences.add(sequence)
        }
        val opened = mutableListOf<String?>()
        // Registered under the code that the first button block names. It records the text of each
        // block it runs for, so the click can be checked afterwards.
        BlocksActionsManager.registerAction(object : BlocksActionsManager.Action {
            override fun actionCode() = "test.openGuide"
            override fun executeAction(context: Context, block: BlockInterface, assetsManager: AssetsManager) {
                opened.add(block.text)
            }
            override fun getPicto(context: Context, block: BlockInterface) = 0
            override fun getDefaultLocaKey(context: Context, block: BlockInterface) = "globals.open"
            override fun getStyleKey(context: Context, block: BlockInterface) = "buttonBordered"
        })

        val sequence = Sequence.sequenceForTraining("s1", "t1")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val blocksList = BlocksList(activity)
        activity.setContentView(blocksList)
        // The blocks are passed in their stored order, together with the training's assets and the
        // sequence's style.
        blocksList.configureWithBlocks(sequence.cards.first().cardBlocks, Color.WHITE,
                AssetsManager.forTraining(sequence.training), StyleManager.styleManagerForSequence(sequence), false)
        // Runs the main-thread work posted so far, so the layout is done before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        val content = blocksList.scrollViewContentLayout
        // One view per block, in position order: text, image, button, document button, video.
        assertEquals(5, content.childCount)

        val text = content.getChildAt(0) as BlockTextView
        // The <b> tag becomes styling, and only its words stay in the text.
        assertEquals("Welcome to negotiation", text.findViewById<TextView>(R.id.blockText).text.toString())

        // The image is sized once laid out, within the list's width, and offers its zoom.
        val image = content.getChildAt(1) as BlockImageView
        // The width is only known after layout. It is positive and never wider than the list.
        assertTrue(image.blockImage.layoutParams.width in 1..blocksList.width)
        assertEquals(View.VISIBLE, image.findViewById<ImageView>(R.id.blockZoom).visibility)

        val button = (content.getChildAt(2) as BlockButtonView).findViewById<MaterialButton>(R.id.blockButton)
        assertEquals("Read the guide", button.text.toString())
        button.performClick()
        // The click ran the registered action once, for this block.
        assertEquals(listOf("Read the guide"), opened)

        val document = (content.getChildAt(3) as BlockButtonView).findViewById<MaterialButton>(R.id.blockButton)
        // The block's empty text is replaced by the localized caption of the app's document
        // action.
        assertEquals("block.button.openDocument".localized(), document.text.toString())

        // A video not downloaded plays in the player, streamed from the platform.
        (content.getChildAt(4) as BlockVideoView).blockPlayButton.performClick()
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, player.component!!.className)
        // The stream address is built from the training uid "t1" and the block's file name.
        assertTrue(player.data.toString().endsWith("content/training/t1/stream-video/assets/intro.mp4"))
    }
}
