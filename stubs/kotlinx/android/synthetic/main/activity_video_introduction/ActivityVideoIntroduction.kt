// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// activity_video_introduction (the plugin no longer exists): one property per view id, looking the
// view up by id in the activity.
package kotlinx.android.synthetic.main.activity_video_introduction

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.cylelix.lom.R
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.button.MaterialButton

/**
 * Each access calls findViewById again, unlike the plugin, which cached the views.
 */
val Activity.exoView: PlayerView get() = findViewById(R.id.exoView)
val Activity.placeholderImageView: SimpleDraweeView get() = findViewById(R.id.placeholderImageView)
val Activity.gradientView: View get() = findViewById(R.id.gradientView)
val Activity.logoImageView: SimpleDraweeView get() = findViewById(R.id.logoImageView)
val Activity.animationView: ImageView get() = findViewById(R.id.animationView)
val Activity.loadingView: LottieAnimationView get() = findViewById(R.id.loadingView)
val Activity.startButton: MaterialButton get() = findViewById(R.id.startButton)
