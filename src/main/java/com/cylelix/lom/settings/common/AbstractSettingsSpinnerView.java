package com.cylelix.lom.settings.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylelix.lom.R;
import com.cylelix.lom.profile.account.SpinnerItemView;
import com.cylelix.lom.profile.account.SpinnerView;
import com.cylelix.lom.profile.account.SpinnerViewSingleTraining;
import com.cylelix.lom.utils.configuration.StyleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings row choosing one value out of several with a spinner (R.id.spinner): the subclass
 * fills valueNames (shown) and valueCodes (same order), then calls configureSpinner. The row may
 * also hold a button (R.id.actionButton) whose caption setButton sets.
 */
public abstract class AbstractSettingsSpinnerView extends AbstractSettingsView {

    protected final List<String> valueNames = new ArrayList<>();
    /**
     * Same order as valueNames: the name at index i is shown for the code at index i.
     */
    protected final List<String> valueCodes = new ArrayList<>();

    public AbstractSettingsSpinnerView(Context context) {
        this(context, null);
    }

    public AbstractSettingsSpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractSettingsSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Spinner getSpinner() {
        return findViewById(R.id.spinner);
    }

    /**
     * Shows valueNames in the spinner with selectedIndex selected (none when out of range), then
     * reports the values the learner chooses to listener. A spinner that is not enabled shows its
     * value as a button and cannot be opened.
     */
    public void configureSpinner(boolean enabled, int selectedIndex, AdapterView.OnItemSelectedListener listener) {
        Spinner spinner = getSpinner();
        // A layout without a spinner gets nothing configured.
        if (spinner == null) {
            return;
        }
        // Detached first, so setting the adapter and selection below is not reported as a choice.
        spinner.setOnItemSelectedListener(null);
        // A copy: later changes to valueNames show only after configureSpinner runs again.
        spinner.setAdapter(new ValuesAdapter(getContext(), new ArrayList<>(valueNames), enabled));
        if (selectedIndex >= 0 && selectedIndex < valueNames.size()) {
            spinner.setSelection(selectedIndex, false);
        }
        spinner.setEnabled(enabled);
        // Told the configured index so the spinner's own first report of it is dropped.
        spinner.setOnItemSelectedListener(new ChoiceListener(selectedIndex, listener));
    }

    /**
     * Hands listener the values chosen: the spinner also reports, on its first layout, the value it
     * was configured with, which is not a choice.
     */
    private static class ChoiceListener implements AdapterView.OnItemSelectedListener {
        private final AdapterView.OnItemSelectedListener listener;
        private int configuredIndex;

        ChoiceListener(int configuredIndex, AdapterView.OnItemSelectedListener listener) {
            this.configuredIndex = configuredIndex;
            this.listener = listener;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only the first report is filtered. After any report, choosing the configured value
            // again reaches the listener.
            if (position == configuredIndex) {
                configuredIndex = AdapterView.INVALID_POSITION;
                return;
            }
            configuredIndex = AdapterView.INVALID_POSITION;
            if (listener != null) {
                listener.onItemSelected(parent, view, position, id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            if (listener != null) {
                listener.onNothingSelected(parent);
            }
        }
    }

    public void setButton(String title) {
        Button button = findViewById(R.id.actionButton);
        if (button != null) {
            button.setText(title);
            // Styled each time the caption is set.
            StyleManager.sharedInstance().configureButton(button, "settings.button");
        }
    }

    /**
     * The values: the closed spinner shows a SpinnerView (or a SpinnerViewSingleTraining when it
     * cannot be opened), the open list a SpinnerItemView per value.
     */
    private static class ValuesAdapter extends ArrayAdapter<String> {
        private final boolean enabled;

        ValuesAdapter(Context context, List<String> values, boolean enabled) {
            super(context, 0, values);
            this.enabled = enabled;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused. The adapter's enabled flag never changes, so it is
            // always the same kind.
            TextView view = convertView instanceof TextView ? (TextView) convertView
                    : enabled ? new SpinnerView(getContext()) : new SpinnerViewSingleTraining(getContext());
            view.setText(getItem(position));
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            SpinnerItemView view = convertView instanceof SpinnerItemView ? (SpinnerItemView) convertView : new SpinnerItemView(getContext());
            // 16 dp in pixels, e.g. 32 px at density 2.
            int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setText(getItem(position));
            if (parent instanceof AdapterView) {
                // Checks the row of the spinner's current selection.
                view.setChecked(((AdapterView<?>) parent).getSelectedItemPosition() == position);
            }
            return view;
        }
    }
}
