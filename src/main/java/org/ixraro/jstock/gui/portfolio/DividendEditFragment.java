/*
 * Edits an existing dividend. onCreate fetches it from the application's object store by the id in
 * the arguments and picks the working date, onCreateView builds the form around it, and a date
 * picker dialog reports back through onDateSelected. The chosen date lives in selectedDate and
 * survives recreation through the saved state bundle, while getAmount reads the amount back from
 * the text field on demand. hasChanges compares both against the stored dividend. If the dividend
 * is not found, the activity is finished and no view is built.
 */
package org.ixraro.jstock.gui.portfolio;

import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.Dividend;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public class DividendEditFragment extends Fragment implements OnDateSelectedListener {
    public Spinner codeOrSymbolSpinner;
    public TextView dateTextView;
    public SimpleDate selectedDate = null;
    public EditText dividendEditText;

    public Dividend dividend = null;

    public final static String TAG = DividendFragment2.class.getSimpleName();

    /**
     * Each thread gets its own formatter, built on first use from the activity's date settings, so
     * an activity must be attached by then.
     */
    public final ThreadLocal<java.text.DateFormat> dateFormatThreadLocal = new ThreadLocal<java.text.DateFormat>() { @Override public java.text.DateFormat initialValue() { return android.text.format.DateFormat.getDateFormat(getActivity()); } };

    /**
     * Parses the trimmed field text: "12.5" yields 12.5, while empty or non-numeric input such as
     * "12a" is logged and yields 0.
     */
    public double getAmount() {
        final String input = dividendEditText.getText().toString().trim();
        double value = 0;

        try {
            value = Double.parseDouble(input);
        } catch (NumberFormatException exp) {
            Log.e(TAG, "", exp);
            value = 0;
        }

        return value;
    }

    /**
     * A zero or negative amount never counts as a change, even with a new date. Otherwise a
     * different date is a change, and the amounts are compared after both go through the same
     * four-place formatting, so values whose formatted strings match count as unchanged.
     */
    public boolean hasChanges() {
        if (getAmount() <= 0.0) {
            return false;
        }

        if (this.dividend.date.equals(this.selectedDate) == false) {
            return true;
        }

        {
            final DecimalPlace decimalPlace = DecimalPlace.Four;
            final String userInputHasChangedStr = PortfolioUtils.formatDecimal(decimalPlace, getAmount());
            final String existingHasChangedStr = PortfolioUtils.formatDecimal(decimalPlace, this.dividend.amount);

            if (userInputHasChangedStr.equals(existingHasChangedStr) == false) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        final long dividendId = args.getLong("INTENT_EXTRA_SELECTED_DIVIDEND_ID");

        this.dividend = (Dividend)JStockApplication.instance.getObject(dividendId);

        if (this.dividend == null) {
            getActivity().finish();
            return;
        }

        // After recreation, the date the user picked is restored instead of falling back to the
        // stored dividend date.
        if (savedInstanceState != null) {
            this.selectedDate = savedInstanceState.getParcelable(SELECTED_DATE_KEY);
        } else {
            this.selectedDate = this.dividend.date;
        }

        {
            // A date picker left open across recreation is found by the tag used when it was shown
            // and is pointed at this new instance, so its result still reaches onDateSelected.
            final DatePickerFragment datePickerFragment = (DatePickerFragment)getParentFragmentManager().findFragmentByTag("DATE_PICKER_DIALOG_FRAGMENT");
            if (datePickerFragment != null) {
                datePickerFragment.setTargetFragment(this, 0);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (this.dividend == null) {
            return null;
        }

        final View v = inflater.inflate(R.layout.new_dividend_fragment, container, false);

        final TextView codeOrSymbolTextView = (TextView)v.findViewById(R.id.code_or_symbol_text_view);

        this.codeOrSymbolSpinner = (Spinner)v.findViewById(R.id.code_or_symbol_spinner);
        this.dateTextView       = (TextView)v.findViewById(R.id.date_text_view);

        final boolean display_code;
        // When the first dividend column shows codes, the spinner holds the code and the label
        // holds the symbol; otherwise the two swap.
        if (JStockApplication.instance.options.getDividendColumnType(0) == DividendSectionedAdapter.ColumnType.Code) {
            display_code = true;
        } else {
            display_code = false;
        }

        // The spinner holds exactly one item, the current stock.
        final List<String> spinnerItems = new ArrayList<>();
        if (display_code) {
            spinnerItems.add(this.dividend.stockInfo.code.toString());
        } else {
            spinnerItems.add(this.dividend.stockInfo.symbol.toString());
        }

        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, spinnerItems);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.codeOrSymbolSpinner.setAdapter(spinnerArrayAdapter);

        final String dateTextViewString = this.dateFormatThreadLocal.get().format(this.selectedDate.getTime());
        this.dateTextView.setText(dateTextViewString);

        this.dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // The picker opens at the current selection and uses the same tag that onCreate
                // looks for.
                final DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(selectedDate);
                datePickerFragment.setTargetFragment(DividendEditFragment.this, 0);
                datePickerFragment.show(fragmentManager, "DATE_PICKER_DIALOG_FRAGMENT");
            }
        });

        this.dividendEditText = (EditText)v.findViewById(R.id.dividend_edit_text);
        {
            // setFilters replaces any filters the layout set on the field with this single one.
            final InputFilter amountDecimalDigitsKeyListener = new DecimalDigitsKeyListener(4);
            dividendEditText.setFilters(new InputFilter[] { amountDecimalDigitsKeyListener });
        }

        if (display_code) {
            codeOrSymbolTextView.setText(dividend.stockInfo.symbol.toString());
        } else {
            codeOrSymbolTextView.setText(dividend.stockInfo.code.toString());
        }
        // Prefills the stored amount with the same four-place formatting that hasChanges uses,
        // then places the cursor after it.
        this.dividendEditText.setText(PortfolioUtils.formatDecimal(DecimalPlace.Four, dividend.amount));
        GuiUtils.moveCursorToEnd(this.dividendEditText);

        GuiUtils.setTypefaceRecursive(dateTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(dividendEditText, GuiUtils.robotoLight);

        return v;
    }

    private static final String SELECTED_DATE_KEY = "SELECTED_DATE_KEY";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the selected date is saved here; the dividend itself is looked up again by its id
        // in onCreate.
        outState.putParcelable(SELECTED_DATE_KEY, this.selectedDate);
    }

    @Override
    public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        // The date picker calls this through its target fragment. The three values go into
        // SimpleDate as received, and the label is redrawn with the per-thread formatter.
        this.selectedDate = new SimpleDate(year, monthOfYear, dayOfMonth);
        final String dateTextViewString = this.dateFormatThreadLocal.get().format(this.selectedDate.getTime());
        this.dateTextView.setText(dateTextViewString);
    }
}
