/*
 * Extends the alert dialog view with one text field whose typed text is mirrored into value and
 * passed to separate positive and negative edit callbacks. The hint, captions and actions are
 * stored first and take effect only when configure runs. After that, the buttons or the keyboard's
 * Done key pass the current text to the callback and hide the keyboard.
 */
package com.cylelix.lom.dialogs.views

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import butterknife.BindView
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.R
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.visible

class EditDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AlertDialogView(context, attrs, defStyle) {

    @BindView(R.id.edit_text)
    lateinit var editText: EditText
    /**
     * Kept until configure runs, then applied as the field's hint; a null or empty value leaves
     * the layout's own hint in place.
     */
    private var editHint: String? = null
    /**
     * The text watcher below keeps this in step with the field; it stays null until the watcher
     * first fires.
     */
    var value: String? = null
    var positiveEditAction: Action? = null
    var negativeEditAction: Action? = null

    /**
     * The var properties above already generate JVM setters with these names, so these functions
     * get other JVM names to avoid a signature clash.
     */
    @JvmName("assignPositiveEditAction") fun setPositiveEditAction(action: Action?) { positiveEditAction = action }
    @JvmName("assignNegativeEditAction") fun setNegativeEditAction(action: Action?) { negativeEditAction = action }

    override fun getLayoutResourceID(): Int {
        return R.layout.view_dialog_edit
    }

    override fun configureStyle() {
        super.configureStyle()
        editText.style("popup.description.text")
    }

    override fun configure() {
        super.configure()
        configureEditText(editHint)
    }

    override fun configureNegativeButton() {
        if (TextUtils.isEmpty(negativeCaption)) {
            negativeButton.gone()
        } else {
            negativeButton.visible()
            negativeButton.setText(negativeCaption)
            negativeButton.setOnClickListener {
                negativeEditAction?.executeAction(value)
                UIUtils.hideSoftKeyboard(editText)
            }
        }
    }

    override fun configurePositiveButton() {
        if (TextUtils.isEmpty(positiveCaption)) {
            positiveButton.gone()
        } else {
            positiveButton.visible()
            positiveButton.setText(positiveCaption)
            positiveButton.setOnClickListener {
                positiveEditAction?.executeAction(value)
                UIUtils.hideSoftKeyboard(editText)
            }
        }
    }

    private fun configureEditText(editHint: String?) {
        if (!TextUtils.isEmpty(editHint)) {
            editText.setHint(editHint)
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                value = charSequence.toString()
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // Only the Done action is consumed by returning true; other IME actions return false so
        // default handling still runs. Unlike the buttons, this hides the keyboard before calling
        // the callback.
        editText.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                UIUtils.hideSoftKeyboard(editText)
                positiveEditAction?.executeAction(value)
                true
            } else {
                false
            }
        }
        editText.setText("")
    }

    /**
     * Treats the argument as a key and stores its localized text, while setEditHintText stores the
     * text unchanged; either only applies at the next configure.
     */
    fun setEditHint(editHintKey: String?) {
        editHint = editHintKey?.localized()
    }

    fun setEditHintText(editHint: String?) {
        this.editHint = editHint
    }

    /**
     * Reads the field directly, so unlike value it is never null.
     */
    val data: String
        get() = editText.text.toString()

    interface Action {
        fun executeAction(editTextValue: String?)
    }
}
