// Stands in for what the kotlin-android-extensions compiler plugin generated for the layout
// fragment_dialog_picto (the plugin no longer exists): one property per view id, looking the view
// up by id in the activity or in the fragment's view.
package kotlinx.android.synthetic.main.fragment_dialog_picto

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.cylelix.lom.R

val Activity.viewFlipper: ViewFlipper get() = findViewById(R.id.viewFlipper)
val Activity.pictoLayout: ViewGroup? get() = findViewById(R.id.pictoLayout)
val Activity.pictoView: ImageView? get() = findViewById(R.id.pictoView)
val Activity.animationView: LottieAnimationView get() = findViewById(R.id.animationView)

/**
 * Throws while the fragment has no view, unlike the plugin's lookup, which gave null.
 */
val Fragment.viewFlipper: ViewFlipper get() = view!!.findViewById(R.id.viewFlipper)
val Fragment.pictoLayout: ViewGroup? get() = view!!.findViewById(R.id.pictoLayout)
val Fragment.pictoView: ImageView? get() = view!!.findViewById(R.id.pictoView)
val Fragment.animationView: LottieAnimationView get() = view!!.findViewById(R.id.animationView)
