/*
 * Edits one stored buy entry. onCreate fetches the entry by the id in its arguments and finishes
 * the activity if none is found, then takes the date from saved state or from the entry.
 * onCreateView fills the symbol, date, unit, price and optional fee fields from the entry, and a
 * ValueTextWatcher on each number field calls updateValue after every edit to show the total cost.
 * When no currency came in the arguments, onResume starts a loader whose result sets it and
 * refreshes the value. The date is picked in a DatePickerFragment that reports to onDateSelected,
 * while hasChanges, getSymbol and the public fields let the host and SaveClickListener check and
 * read the form.
 */
package org.ixraro.jstock.gui.portfolio;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.dividend.DividendLoader;

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public class BuyTransactionFormFragment extends Fragment implements OnDateSelectedListener, LoaderManager.LoaderCallbacks {
    /**
     * Key used to store the selected date between calls to onSaveInstanceState and onCreate.
     */
    private static final String SELECTED_DATE_KEY = "SELECTED_DATE_KEY";

    /**
     * Is a {@link ThreadLocal} containing the {@link java.text.DateFormat} that is used to display and update the date.
     */
    public final ThreadLocal dateFormats = new ThreadLocal() {
        @Override
        public Object initialValue() {
            // Built lazily on the first get from a thread, so getActivity() must already be
            // non-null; the first get happens in onCreateView, after the fragment is attached.
            return DateFormat.getDateFormat(getActivity());
        }
    };

    /**
     * Fields are public because SaveClickListener reads them directly when saving.
     */
    public TextView valueTextView;
    public TextView dateTextView;

    public EditText symbolEditText;
    public EditText unitEditText;
    public EditText priceEditText;
    /**
     * The three fee fields are null when fee calculation is disabled, and parseAmount then reads
     * each as 0.0.
     */
    public EditText brokerEditText;
    public EditText clearingEditText;
    public EditText stampDutyEditText;

    static public final int DEFAULT_INDEX = 0;

    /**
     * The date the entry will be saved with; it starts as the saved-state value or the entry's
     * date and afterwards changes only in onDateSelected.
     */
    public SimpleDate selectedDate = null;
    /**
     * Used by updateValue to decide on the subunit division; it comes from the arguments, or else
     * from the loader result.
     */
    public Currency currency;

    /**
     * Stays null if the id in the arguments found no object, in which case onCreateView and
     * onResume do nothing.
     */
    public PortfolioEntry buyTransaction = null;

    // Returns 0.0 if the input field is missing, blank or not a number.
    public static double parseAmount(EditText editText) {
        // Fee fields are null when fees are disabled, so a null field must give 0.0 instead of
        // throwing.
        if (editText == null) {
            return 0.0;
        }

        final String text = editText.getText().toString().trim();

        if (!text.isEmpty()) {
            try {
                // Example: " 12.5 " is trimmed and gives 12.5, while "1.2.3" throws and falls
                // through to 0.0.
                Double v = Double.parseDouble(text);

                if (v != null) {
                    return v;
                }

            } catch (NumberFormatException nfe) {
                // Any input error, we just ignore.
            }
        }

        return 0.0;
    }

    public final Symbol getSymbol() {
        // Blank text means no symbol; callers treat the null result as invalid input.
        final String text = symbolEditText.getText().toString().trim();
        if (text.isEmpty()) {
            return null;
        }

        return Symbol.newInstance(text);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        // Loads data for the entry's stock code; onLoadFinished casts the result to Currency.
        return new DividendLoader(1,
                BuyTransactionFormFragment.this.getActivity(),
                buyTransaction.transaction.stockInfo.code);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        final Currency currency = (Currency) data;
        // A null result leaves both the current currency and the shown value as they were.
        if (currency != null) {
            this.currency = currency;
            updateValue();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // No need to call updateValue function.
    }

    public final boolean hasChanges() {
        // The result is true only when the form is valid and also differs from the stored entry;
        // any invalid field gives false, so a half-filled form never counts as changed.
        final double unit = parseAmount(unitEditText);
        final Symbol symbol = getSymbol();

        // To save people's sanity, the condition for properly constructing a
        // Transaction is more strict than Transaction's meaningfulness self
        // check.
        if (unit <= 0.0) {
            return false;
        }

        if (this.priceEditText.getText().toString().trim().length() <= 0) {
            return false;
        }

        if (symbol == null) {
            return false;
        }

        if (!this.buyTransaction.transaction.date.equals(this.selectedDate)) {
            return true;
        }

        if (!symbol.equals(this.buyTransaction.transaction.stockInfo.symbol)) {
            return true;
        }

        // Numbers are compared as formatted strings, so two values that format the same count as
        // unchanged.
        if (!PortfolioUtils.formatUnits(unit).equals(PortfolioUtils.formatUnits(this.buyTransaction.transaction.units))) {
            return true;
        }

        if (!PortfolioUtils.formatDecimal(DecimalPlace.Four, parseAmount(priceEditText)).equals(
                PortfolioUtils.formatDecimal(DecimalPlace.Four, this.buyTransaction.transaction.price))) {
            return true;
        }

        // Fees are compared only when the fee fields exist; with fees disabled, the stored fees
        // are ignored.
        if (JStockOptions.isFeeCalculationEnabled()) {
            if (!PortfolioUtils.formatDecimal(DecimalPlace.Four, parseAmount(brokerEditText)).equals(
                    PortfolioUtils.formatDecimal(DecimalPlace.Four, this.buyTransaction.broker))) {
                return true;
            }

            if (!PortfolioUtils.formatDecimal(DecimalPlace.Four, parseAmount(clearingEditText)).equals(
                    PortfolioUtils.formatDecimal(DecimalPlace.Four, this.buyTransaction.clearingFee))) {
                return true;
            }
            if (!PortfolioUtils.formatDecimal(DecimalPlace.Four, parseAmount(stampDutyEditText)).equals(
                    PortfolioUtils.formatDecimal(DecimalPlace.Four, this.buyTransaction.stampDuty))) {
                return true;
            }
        }

        return false;
    }

    public final void updateValue() {
        // Example: 100 units at 2.5 with fees of 1, 0 and 0 give a cost of 100 × 2.5 + 1 = 251.
        final double unit = parseAmount(unitEditText);
        final double price = parseAmount(priceEditText);
        // Fee fields are null when fee calculation is disabled, and then count as 0.0.
        final double brokerFee = parseAmount(brokerEditText);
        final double clearingFee = parseAmount(clearingEditText);
        final double stampDuty = parseAmount(stampDutyEditText);
        final double cost = (unit * price) + brokerFee + clearingFee + stampDuty;

        final double value;

        // For a subunit currency the cost is divided by 100, so a cost of 25010 is shown as
        // 250.10.
        if (PortfolioUtils.isSubunitCurrency(currency)) {
            value = cost / 100.0;
        } else {
            value = cost;
        }

        // Formatted for the country that CountryUtils derives from the stock code, with four
        // decimal places.
        valueTextView.setText(PriceFormatter.formatPriceForCountry(
                CountryUtils.toCountry(buyTransaction.transaction.stockInfo.code),
                DecimalPlace.Four,
                false,
                false,
                value));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The entry is not in the bundle itself; the bundle carries an id into the application's
        // object store.
        buyTransaction = (PortfolioEntry) JStockApplication.instance.getObject(this.getArguments().getLong("INTENT_EXTRA_SELECTED_BUY_TRANSACTION_ID"));

        Bundle bundle = this.getArguments();
        // This may be null, in which case onResume starts the loader to fetch the currency.
        this.currency = (Currency) bundle.getParcelable("INTENT_EXTRA_CURRENCY");

        if (buyTransaction == null) {
            // With no entry there is nothing to edit. This early return leaves selectedDate null,
            // so onCreateView and onResume both check buyTransaction before doing anything.
            getActivity().finish();
            return;
        }

        if (savedInstanceState != null) {
            // A saved date takes priority, so a date that was picked but not yet saved survives
            // recreation.
            selectedDate = savedInstanceState.getParcelable(SELECTED_DATE_KEY);
        } else {
            selectedDate = buyTransaction.transaction.date;
        }

        // Re-attach this fragment to a date picker dialog that is still shown
        // after a configuration change.
        final FragmentManager fragmentManager = getFragmentManager();
        // This tag must match the one used when the dialog is shown from the date click listener.
        final DatePickerFragment datePickerFragment = (DatePickerFragment) fragmentManager.findFragmentByTag("DATE_PICKER_DIALOG_FRAGMENT");
        if (datePickerFragment != null) {
            datePickerFragment.setTargetFragment(this, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Returning null matches the finish() call in onCreate when there is no entry.
        if (buyTransaction == null) {
            return null;
        }


        View view = inflater.inflate(R.layout.new_buy_portfolio_fragment, container, false);

        final TextView codeTextView = view.findViewById(R.id.code_text_view);
        this.symbolEditText = view.findViewById(R.id.symbol_edit_text);
        this.dateTextView = view.findViewById(R.id.date_text_view);
        this.unitEditText = view.findViewById(R.id.unit_edit_text);
        this.priceEditText = view.findViewById(R.id.price_edit_text);
        this.valueTextView = view.findViewById(R.id.value_text_view);

        Typeface typeFace = GuiUtils.robotoLight;

        GuiUtils.setTypefaceRecursive(this.symbolEditText, typeFace);
        GuiUtils.setTypefaceRecursive(this.dateTextView, typeFace);
        GuiUtils.setTypefaceRecursive(this.unitEditText, typeFace);
        GuiUtils.setTypefaceRecursive(this.priceEditText, typeFace);
        GuiUtils.setTypefaceRecursive(this.valueTextView, typeFace);

        final View valueLabelTextView = view.findViewById(R.id.value_label_text_view);
        GuiUtils.setTypefaceRecursive(valueLabelTextView, typeFace);

        // With fees enabled, the fee fields are filled from the entry. Otherwise the fee container
        // is hidden and the fields are set to null.
        if (JStockOptions.isFeeCalculationEnabled()) {
            this.brokerEditText = view.findViewById(R.id.broker_edit_text);
            this.clearingEditText = view.findViewById(R.id.clearing_edit_text);
            this.stampDutyEditText = view.findViewById(R.id.stamp_duty_edit_text);

            GuiUtils.setTypefaceRecursive(this.brokerEditText, typeFace);
            GuiUtils.setTypefaceRecursive(this.clearingEditText, typeFace);
            GuiUtils.setTypefaceRecursive(this.stampDutyEditText, typeFace);

            // Watchers are attached before setText, so each setText below already runs
            // updateValue; every field it reads has been assigned by this point.
            this.brokerEditText.addTextChangedListener(new ValueTextWatcher(this));
            this.clearingEditText.addTextChangedListener(new ValueTextWatcher(this));
            this.stampDutyEditText.addTextChangedListener(new ValueTextWatcher(this));

            this.brokerEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
            this.clearingEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
            this.stampDutyEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});

            this.brokerEditText.setText(PortfolioUtils.formatDecimal(DecimalPlace.Four, buyTransaction.broker));
            this.clearingEditText.setText(PortfolioUtils.formatDecimal(DecimalPlace.Four, buyTransaction.clearingFee));
            this.stampDutyEditText.setText(PortfolioUtils.formatDecimal(DecimalPlace.Four, buyTransaction.stampDuty));

            // The last visible field gets the done action: stamp duty here, or price when the fees
            // are hidden.
            this.stampDutyEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        } else {
            final View feeContainer = view.findViewById(R.id.fee_container);
            feeContainer.setVisibility(View.GONE);
            // Set to null explicitly so that parseAmount and hasChanges see the fields as missing,
            // even if the view is built again with fees turned off.
            this.brokerEditText = null;
            this.clearingEditText = null;
            this.stampDutyEditText = null;

            this.priceEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }

        this.unitEditText.addTextChangedListener(new ValueTextWatcher(this));
        this.priceEditText.addTextChangedListener(new ValueTextWatcher(this));

        this.unitEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
        this.priceEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});

        // Formatted with the locale date format held in dateFormats.
        final String dateString = ((java.text.DateFormat) dateFormats.get()).format(selectedDate.getTime());
        codeTextView.setText(buyTransaction.transaction.stockInfo.code.toString());
        this.symbolEditText.setText(buyTransaction.transaction.stockInfo.symbol.toString());
        this.dateTextView.setText(dateString);
        this.unitEditText.setText(PortfolioUtils.formatUnits(buyTransaction.transaction.units));
        this.priceEditText.setText(PortfolioUtils.formatDecimal(DecimalPlace.Four, buyTransaction.transaction.price));
        updateValue();

        this.dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // The picker opens at the current selection; setting this fragment as target is
                // what links the dialog back to onDateSelected.
                final DatePickerFragment dialog = DatePickerFragment.newInstance(selectedDate);
                dialog.setTargetFragment(BuyTransactionFormFragment.this, 0);
                // The tag is what onCreate looks up to reconnect the dialog after a configuration
                // change.
                dialog.show(fragmentManager, "DATE_PICKER_DIALOG_FRAGMENT");
            }
        });

        return view;
    }

    /**
     * Updates the selected and the displayed date.
     */
    @Override
    public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        // The picked values go to SimpleDate unchanged, and hasChanges then reports a change if
        // the result differs from the entry's date.
        selectedDate = new SimpleDate(year, monthOfYear, dayOfMonth);
        final String dateString = ((java.text.DateFormat) dateFormats.get()).format(selectedDate.getTime());
        this.dateTextView.setText(dateString);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (buyTransaction == null) {
            return;
        }

        if (this.currency == null) {
            // The first time, loader id 0 calls onCreateLoader, and onLoadFinished then sets the
            // currency and refreshes the value. When a currency is already known, the value is
            // only refreshed.
            LoaderManager.getInstance(this).initLoader(0, null, this);
        } else {
            this.currency = currency;
            updateValue();
        }
        // On each resume, focus goes to the units field with the cursor at its end.
        this.unitEditText.requestFocus();
        GuiUtils.moveCursorToEnd(this.unitEditText);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate, so the picked date survives recreation.
        outState.putParcelable(SELECTED_DATE_KEY, selectedDate);
    }
}
