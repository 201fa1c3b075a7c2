/*
 * Shows a text message as an alert inside the main activity, with an icon taken from a named
 * asset, from a remote image fetched through Fresco, or from a default push icon with a coloured
 * dot. showMessage stores the dismiss listener on the instance and then picks the icon source.
 * Every branch ends in createAndShow, which builds an AlertEvent from the message, action label
 * and click listener. For a context that is not an AbstractMainActivity, nothing is shown and the
 * dismiss listener is not called.
 */
package com.cylelix.lom.utils.messages

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View

import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.events.AlertEvent
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager

class MessageDescriptionAlerter(
        var iconName: String?,
        var iconUrl: String?,
        var message: String,
        var actionLabel: String?,
        var action: View.OnClickListener?)
    : MessageDescription() {

    /**
     * Set at the start of each showMessage call. The asynchronous image callbacks read it from
     * here once the fetch completes.
     */
    var dismissListener: DialogInterface.OnDismissListener? = null

    override fun showMessage(context: Context, dismissListener: DialogInterface.OnDismissListener) {

        this.dismissListener = dismissListener

        val styleManager = StyleManager.sharedInstance()

        // Returns after the listener has already been stored, so no alert appears and no dismissal
        // is reported.
        if (context !is AbstractMainActivity) {
            return
        }

        // Only the named-asset branch uses this size, to give its drawable square bounds.
        val iconSize = context.resources.getDimensionPixelSize(R.dimen.snackbar_icon_size)

        // iconName takes priority, so when both iconName and iconUrl are set the URL is ignored.
        if (!TextUtils.isEmpty(iconName)) {

            val icon = AssetsManager.sharedInstance().imageForFile(iconName)
            // If imageForFile returns null, the alert is still shown, without an icon.
            icon?.setBounds(0, 0, iconSize, iconSize)
            createAndShow(context, icon, dismissListener)

        } else {

            if (!TextUtils.isEmpty(iconUrl)) {

                val imagePipeline = Fresco.getImagePipeline()
                // AssetsManager first turns the URL into the descriptor that Fresco loads.
                val request = ImageRequest.fromUri(AssetsManager.sharedInstance().frescoDescriptorForFile(iconUrl))
                val dataSource = imagePipeline.fetchDecodedImage(request, context.getApplicationContext())

                // CallerThreadExecutor runs these callbacks on whichever thread delivers the
                // result, so the alert is created from that thread.
                dataSource.subscribe(object : BaseBitmapDataSubscriber() {

                    override fun onNewResultImpl(bitmap: Bitmap?) {
                        // On success the bitmap becomes an avatar marked with a dot in the
                        // "alert.dot.info" colour.
                        val avatar = DrawableUtils.getAvatarWithPoint(context, bitmap!!, styleManager.colorForKey("alert.dot.info"))
                        createAndShow(context, avatar, this@MessageDescriptionAlerter.dismissListener)
                    }

                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                        // A failed fetch falls back to the same default push icon that is used
                        // when no icon is given at all.
                        createAndShow(context, DrawableUtils.getIconWithPoint(R.drawable.ic_alert_push, styleManager.colorForKey("alert.dot.info")), this@MessageDescriptionAlerter.dismissListener)
                    }
                }, CallerThreadExecutor.getInstance())

            } else {
                createAndShow(context, DrawableUtils.getIconWithPoint(R.drawable.ic_alert_push, styleManager.colorForKey("alert.dot.info")), this.dismissListener)
            }
        }
    }

    /**
     * The listener is wrapped in a lambda that calls onDismiss with null, because this alert has
     * no DialogInterface to pass. A null listener makes dismissal a no-op.
     */
    private fun createAndShow(context: Activity, icon: Drawable?,dismissListener: DialogInterface.OnDismissListener?) {
        AlertsUtils.activityShowAlert(context, AlertEvent(
                iconDrawable = icon,
                message = this@MessageDescriptionAlerter.message,
                actionLabel = this@MessageDescriptionAlerter.actionLabel,
                actionClickListener = this@MessageDescriptionAlerter.action,
                dismissListener = { dismissListener?.onDismiss(null) }))
    }
}
