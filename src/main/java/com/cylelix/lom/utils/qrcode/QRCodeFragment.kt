/*
 * Scans QR codes with the camera and turns each decoded text into a deeplink. Placeholders in the
 * decoded text are resolved asynchronously, then the fragment navigates back and posts a
 * DeeplinkEvent on the default EventBus. onViewCreated builds the CodeScanner and wires its
 * callbacks. onResume starts the camera preview and onPause releases it, so both rely on
 * codeScanner having been assigned in onViewCreated first.
 */
package com.cylelix.lom.utils.qrcode

import android.os.Bundle
import android.view.View
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.google.zxing.BarcodeFormat
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.events.DeeplinkEvent
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import org.greenrobot.eventbus.EventBus

class QRCodeFragment : AbstractFragment() {

	companion object {
		@JvmStatic
		private val TAG= "javaClass"

		fun newInstance(): QRCodeFragment {
			return QRCodeFragment()
		}
	}

	private lateinit var codeScanner: CodeScanner
	override fun getLayoutResource(): Int =
		R.layout.fragment_qrcode

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val activity = requireActivity()
		val scannerView = view.findViewById<CodeScannerView>(R.id.scannerView)
		codeScanner = CodeScanner(activity, scannerView)
		codeScanner.apply {
			// Only QR codes are decoded, so other barcode types in view never reach
			// decodeCallback.
			formats = listOf(BarcodeFormat.QR_CODE)
		}

		codeScanner.isAutoFocusEnabled=false
		codeScanner.autoFocusMode = AutoFocusMode.SAFE

		scannerView.setAutoFocusButtonVisible(false)
		scannerView.setFlashButtonVisible(true)

		codeScanner.decodeCallback = DecodeCallback {
			// runOnUiThread moves placeholder resolution and navigation onto the UI thread,
			// whichever thread the scanner calls back on.
			activity.runOnUiThread {
				// it.text is the raw decoded content; inserted placeholder values are URL-encoded
				// because the result is used as a link.
				StringUtils.resolvePlaceholdersAsync(activity, it.text, null, null, StringUtils.EscapingMethod.URLEncode, false, object : StringUtils.PlaceholderCompletion {
					override fun onAllPlaceholdersReplaced(urlWithPlaceholders: String?, success: Boolean) {
						// This fragment is left before the deeplink event goes out, so the
						// receiver handles the link from the previous screen; the event is posted
						// even when placeholder resolution reports failure, as long as there is a
						// link.
						NavigationUtils.goBack()
						urlWithPlaceholders?.let { EventBus.getDefault().post(DeeplinkEvent(it)) }
					}
				})
			}
		}

		// Camera failures are only logged; the scanner view stays on screen and the user gets no
		// message.
		codeScanner.errorCallback = ErrorCallback {
			activity.runOnUiThread {
				LogUtils.e(TAG, "Camera initialization error: ${it.message}")
			}
		}

		// Tapping the view starts the preview again without leaving the screen.
		scannerView.setOnClickListener {
			codeScanner.startPreview()
		}
	}

	override fun onResume() {
		super.onResume()
		codeScanner.startPreview()
	}

	override fun onPause() {
		// The camera is released before super.onPause while the fragment leaves the foreground;
		// onResume starts the preview again.
		codeScanner.releaseResources()
		super.onPause()
	}

	/**
	 * Left empty: this screen applies no extra styling.
	 */
	override fun configureStyle() {
	}
}
