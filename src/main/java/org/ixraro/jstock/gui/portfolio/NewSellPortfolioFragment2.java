/*
 * A form for editing one sell entry: date, units, price and, when fee calculation is enabled,
 * broker, clearing and stamp duty fees, with a live summary of value, cost, profit and profit
 * percentage. onCreate fetches the entry from the application's object store by the id in its
 * arguments and finishes the activity if it is gone, so later callbacks test the entry for null
 * first. onCreateView fills the fields from the entry, and refreshSummary runs from onCreateView,
 * onResume and the currency loader's result. hasChanges compares the form with the entry, and the
 * static parseAmount is shared with EditSellSaveClickListener.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.dividend.DividendLoader;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public class NewSellPortfolioFragment2 extends Fragment implements OnDateSelectedListener, LoaderManager.LoaderCallbacks<Currency> {
    /**
     * The entry being edited; null when the id in the arguments no longer resolves.
     */
    public PortfolioEntry transaction;
    /**
     * Starts from the arguments and may be replaced by the currency loader in onLoadFinished; a
     * null value starts that loader in onResume.
     */
    public Currency currency;
    public Country country;

    // UI members.
    public Spinner codeOrSymbolSpinner;
    public TextView dateTextView;
    public EditText unitEditText;
    public EditText priceEditText;
    /**
     * The three fee fields stay null when fee calculation is disabled.
     */
    public EditText brokerEditText;
    public EditText stampDutyEditText;
    public EditText clearingEditText;
    public TextView valueTextView;
    public TextView costTextView;
    public TextView profitTextView;
    public TextView profitPercentageTextView;
    // End of UI members.

    public int positiveColor;
    /**
     * The three colors are resolved from theme attributes in onCreate; which of positive and
     * negative marks a gain depends on the country's reversed-color setting.
     */
    public int negativeColor;
    public int nilColor;

    /**
     * When true the spinner shows the stock code and the label beside it the symbol; when false
     * the two swap.
     */
    public boolean showStockCode;

    public static final int REQUEST_CODE = 0;

    /**
     * DateFormat is not thread safe, so each thread gets its own, built on first use from the
     * activity's date settings.
     */
    public final ThreadLocal<DateFormat> dateFormatThreadLocal = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return android.text.format.DateFormat.getDateFormat(NewSellPortfolioFragment2.this.getActivity());
        }
    };

    /**
     * Restored from saved state when recreated, otherwise taken from the entry's own date.
     */
    public SimpleDate selectedDate = null;

    /**
     * Read by refreshSummary as the sale's cost; this class only sets it to 0.0, which makes the
     * profit percentage 0.
     */
    public double cost = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JStockApplication jStockApplication = JStockApplication.instance;
        final Context context = this.getActivity();
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = context.getTheme();
        // The same TypedValue is reused, so data is copied out after each resolve, before the next
        // one overwrites it.
        theme.resolveAttribute(R.attr.newSellPortfolioPositiveTextViewColor, typedValue, true);
        this.positiveColor = typedValue.data;
        theme.resolveAttribute(R.attr.newSellPortfolioNegativeTextViewColor, typedValue, true);
        this.negativeColor = typedValue.data;
        theme.resolveAttribute(R.attr.newSellPortfolioNilTextViewColor, typedValue, true);
        this.nilColor = typedValue.data;

        Bundle bundle = this.getArguments();
        // The key matches the extra that EditSellSaveClickListener puts in its result.
        this.transaction = (PortfolioEntry)jStockApplication.getObject(bundle.getLong("INTENT_EXTRA_SELECTED_SELL_TRANSACTION_ID"));
        this.currency = bundle.getParcelable("INTENT_EXTRA_CURRENCY");
        this.country = bundle.getParcelable("INTENT_EXTRA_COUNTRY");

        this.showStockCode = JStockApplication.instance.options.isShowStockCodeEnable(this.country);

        // A missing entry closes the screen; the null checks in onCreateView and onResume rely on
        // this early return leaving transaction null.
        if (this.transaction == null) {
            this.getActivity().finish();
            return;
        }

        if (savedInstanceState != null) {
            this.selectedDate = (SimpleDate)savedInstanceState.getParcelable("SELECTED_DATE_KEY");
        } else {
            this.selectedDate = this.transaction.transaction.date;
        }

        // A date picker dialog that survived recreation is found by its tag and given this
        // instance as its target.
        final DatePickerFragment datePickerFragment = (DatePickerFragment)this.getFragmentManager().findFragmentByTag("DATE_PICKER_DIALOG_FRAGMENT");
        if (datePickerFragment != null) {
            datePickerFragment.setTargetFragment(this, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves no view while the activity finishes after onCreate found no entry.
        if (this.transaction == null) {
            return null;
        }

        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.new_sell_portfolio_fragment, container, false);

        final TextView codeOrSymbolTextView = rootView.findViewById(R.id.code_or_symbol_text_view);
        this.codeOrSymbolSpinner = rootView.findViewById(R.id.code_or_symbol_spinner);
        this.dateTextView = rootView.findViewById(R.id.date_text_view);
        this.unitEditText = rootView.findViewById(R.id.unit_edit_text);
        this.priceEditText = rootView.findViewById(R.id.price_edit_text);
        this.valueTextView = rootView.findViewById(R.id.value_text_view);
        this.costTextView = rootView.findViewById(R.id.cost_text_view);
        this.profitTextView = rootView.findViewById(R.id.profit_text_view);
        this.profitPercentageTextView = rootView.findViewById(R.id.profit_percentage_text_view);

        GuiUtils.setTypefaceRecursive(this.dateTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(this.unitEditText, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(this.priceEditText, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(this.valueTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(this.costTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(this.profitTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(this.profitPercentageTextView, GuiUtils.robotoLight);

        GuiUtils.setTypefaceRecursive(rootView.findViewById(R.id.value_label_text_view), GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(rootView.findViewById(R.id.cost_label_text_view), GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(rootView.findViewById(R.id.profit_label_text_view), GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(rootView.findViewById(R.id.profit_percentage_label_text_view), GuiUtils.robotoLight);

        // Fee fields are wired only when fee calculation is on; otherwise the fee block is hidden
        // and price becomes the last field, so its keyboard shows Done.
        if (JStockOptions.isFeeCalculationEnabled()) {
            this.brokerEditText = rootView.findViewById(R.id.broker_edit_text);
            this.clearingEditText = rootView.findViewById(R.id.clearing_edit_text);
            this.stampDutyEditText = rootView.findViewById(R.id.stamp_duty_edit_text);
            GuiUtils.setTypefaceRecursive(this.brokerEditText, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(this.clearingEditText, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(this.stampDutyEditText, GuiUtils.robotoLight);

            this.brokerEditText.addTextChangedListener(new PriceTextWatcher(this));
            this.clearingEditText.addTextChangedListener(new PriceTextWatcher(this));
            this.stampDutyEditText.addTextChangedListener(new PriceTextWatcher(this));

            this.brokerEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
            this.clearingEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
            this.stampDutyEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});

            this.brokerEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
            this.clearingEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
            this.stampDutyEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});

            // Fees start from the entry, formatted to four decimal places just as hasChanges
            // formats them, so an untouched form compares equal.
            this.brokerEditText.setText(PortfolioUtils.formatDecimal(DecimalPlace.Four, this.transaction.broker));
            this.clearingEditText.setText(PortfolioUtils.formatDecimal(DecimalPlace.Four, this.transaction.clearingFee));
            this.stampDutyEditText.setText(PortfolioUtils.formatDecimal(DecimalPlace.Four, this.transaction.stampDuty));

            this.stampDutyEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        } else {
            final View feeContainer = rootView.findViewById(R.id.fee_container);
            feeContainer.setVisibility(View.GONE);
            this.brokerEditText = null;
            this.clearingEditText = null;
            this.stampDutyEditText = null;
            this.priceEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        }

        final AmountTextWatcher amountTextWatcher = new AmountTextWatcher(this);
        this.unitEditText.addTextChangedListener(amountTextWatcher);
        this.priceEditText.addTextChangedListener(new PriceTextWatcher(this));

        this.unitEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
        this.priceEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});

        // The spinner holds a single item, so the stock can't be changed here.
        final List<String> spinnerArray = new ArrayList<String>();
        if (this.showStockCode)
            spinnerArray.add(this.transaction.transaction.stockInfo.code.toString());
        else
            spinnerArray.add(this.transaction.transaction.stockInfo.symbol.toString());

        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.codeOrSymbolSpinner.setAdapter(spinnerArrayAdapter);

        final DateFormat dateFormat = dateFormatThreadLocal.get();
        // selectedDate, not the entry's date, is shown, so a date picked before recreation
        // survives.
        final String currentDateString = dateFormat.format(this.selectedDate.getTime());

        // The label shows whichever of symbol and code the spinner does not.
        if (this.showStockCode) {
            codeOrSymbolTextView.setText(this.transaction.transaction.stockInfo.symbol.toString());
        } else {
            codeOrSymbolTextView.setText(this.transaction.transaction.stockInfo.code.toString());
        }
        this.dateTextView.setText(currentDateString);
        this.unitEditText.setText(PortfolioUtils.formatUnits(this.transaction.transaction.units));
        this.priceEditText.setText(PortfolioUtils.formatDecimal(DecimalPlace.Four, this.transaction.transaction.price));
        // Fields are filled before this call so the first summary reflects the entry's values.
        this.refreshSummary();

        this.dateTextView.setOnClickListener(new DatePickerClickListener(this));

        return rootView;
    }

    /**
     * Reads an amount from a field, returning 0.0 for a null field, blank text or text
     * Double.parseDouble rejects; for example " 12.5 " gives 12.5 and "1.2.3" gives 0.0.
     */
    public static double parseAmount(EditText editText) {
        if (editText == null) return 0.0;
        final String priceString = editText.getText().toString().trim();
        double price = 0.0;
        if (priceString.isEmpty()) {
            return price;
        }
        try {
            Double pv = Double.parseDouble(priceString);
            if (pv != null) {
                price = pv.doubleValue();
            }
        } catch (NumberFormatException ex) {
        }
        return price;
    }

    /**
     * Reports whether the form differs from the edited entry. An incomplete form, with units not
     * above zero or a blank price, counts as unchanged. Numbers are compared as formatted text, so
     * values that format alike count as equal.
     */
    public boolean hasChanges() {
        final double unit = NewSellPortfolioFragment2.parseAmount(this.unitEditText);
        if (unit <= 0.0) {
            return false;
        }

        if (this.priceEditText.getText().toString().trim().length() <= 0) {
            return false;
        }

        if (!this.transaction.transaction.date.equals(this.selectedDate)) {
            return true;
        }

        // Units are compared through formatUnits, the same formatter that filled the field.
        if (!PortfolioUtils.formatUnits(unit).equals(PortfolioUtils.formatUnits(this.transaction.transaction.units))) {
            return true;
        }

        // Price is compared at four decimal places, matching how onCreateView filled it.
        if (!PortfolioUtils.formatDecimal(DecimalPlace.Four, NewSellPortfolioFragment2.parseAmount(this.priceEditText)).equals(PortfolioUtils.formatDecimal(DecimalPlace.Four, this.transaction.transaction.price))) {
            return true;
        }

        // Fees are compared only when their fields exist.
        if (JStockOptions.isFeeCalculationEnabled()) {
            if (!PortfolioUtils.formatDecimal(DecimalPlace.Four, NewSellPortfolioFragment2.parseAmount(this.brokerEditText)).equals(PortfolioUtils.formatDecimal(DecimalPlace.Four, this.transaction.broker))) {
                return true;
            }

            if (!PortfolioUtils.formatDecimal(DecimalPlace.Four, NewSellPortfolioFragment2.parseAmount(this.clearingEditText)).equals(PortfolioUtils.formatDecimal(DecimalPlace.Four, this.transaction.clearingFee))) {
                return true;
            }

            if (!PortfolioUtils.formatDecimal(DecimalPlace.Four, NewSellPortfolioFragment2.parseAmount(this.stampDutyEditText)).equals(PortfolioUtils.formatDecimal(DecimalPlace.Four, this.transaction.stampDuty))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Recomputes the summary from the form: value is price times units, less the three fees when
     * fee calculation is on; cost is the cost field, and profit is value minus cost. For example,
     * price 2.50 and 1000 units give 2500; with fees 10, 1 and 2.50 the value is 2486.50.
     */
    public void refreshSummary() {
        final boolean isFeeCalculationEnabled = JStockOptions.isFeeCalculationEnabled();

        final double unit = NewSellPortfolioFragment2.parseAmount(this.unitEditText);
        double revenue = NewSellPortfolioFragment2.parseAmount(this.priceEditText) * unit;
        double cost = this.cost;

        if (isFeeCalculationEnabled) {
            double broker = NewSellPortfolioFragment2.parseAmount(this.brokerEditText);
            double clearing = NewSellPortfolioFragment2.parseAmount(this.clearingEditText);
            double stampDuty = NewSellPortfolioFragment2.parseAmount(this.stampDutyEditText);

            revenue = revenue - broker - clearing - stampDuty;
        }

        // For a subunit currency both amounts are divided by 100, so 248650 in the subunit shows
        // as 2486.50.
        if (PortfolioUtils.isSubunitCurrency(this.currency)) {
            cost /= 100.0;
            revenue /= 100.0;
        }

        // With a cost of 2000, a value of 2486.50 gives a profit of 486.50 and a percentage of
        // 486.50 / 2000 * 100 = 24.325.
        final double profit = revenue - cost;
        // A zero cost gives 0 percent instead of dividing by zero.
        final double profitPercentage = ((cost == 0.0) ? 0.0 : (profit / cost * 100.0));

        // Formatting uses the country of the stock code, while the colors below use the fragment's
        // country.
        final Country country = CountryUtils.getCountry(this.transaction.transaction.stockInfo.code);

        final String revenueString = PriceFormatter.formatPriceForCountry(country, DecimalPlace.Four, false, false, revenue).toString();
        final String costString = PriceFormatter.formatPriceForCountry(country, DecimalPlace.Four, false, false, cost).toString();
        final String profitString = PriceFormatter.formatPriceForCountry(country, DecimalPlace.Four, true, false, profit).toString();
        final String profitPercentageString = PortfolioUtils.formatPercentage(profitPercentage, false, false);

        int color = nilColor;
        // With reversed colors a gain uses the negative color and a loss the positive one; zero
        // uses the nil color.
        boolean reverse = CountryUtils.useReversedColors(this.country);

        if (profit > 0.0) {
            color = reverse ? negativeColor : positiveColor;
        } else if (profit < 0.0) {
            color = reverse ? positiveColor : negativeColor;
        }

        this.profitTextView.setTextColor(color);

        color = nilColor;
        reverse = CountryUtils.useReversedColors(this.country);

        if (profitPercentage > 0.0) {
            color = reverse ? negativeColor : positiveColor;
        } else if (profitPercentage < 0.0) {
            color = reverse ? positiveColor : negativeColor;
        }

        this.profitPercentageTextView.setTextColor(color);

        this.valueTextView.setText(revenueString);
        this.costTextView.setText(costString);
        this.profitTextView.setText(profitString);
        this.profitPercentageTextView.setText(profitPercentageString);
    }

    @Override
    public void onLoadFinished(Loader<Currency> loader, Currency data) {
        final Currency currency = data;

        if (currency != null) {
            this.currency = currency;
            refreshSummary();
        }
    }

    @Override
    public void onLoaderReset(Loader<Currency> loader) {
    }

    @Override
    public Loader<Currency> onCreateLoader(int id, Bundle args) {
        // Supplies the currency for the stock code; the loader id 0 comes from onResume.
        return new DividendLoader(1, getActivity(), transaction.transaction.stockInfo.code);
    }

    @Override
    public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        // Only the date changes; it is not part of the summary, so no refresh follows.
        this.selectedDate = new SimpleDate(year, monthOfYear, dayOfMonth);

        final DateFormat dateFormat = dateFormatThreadLocal.get();
        final String currentDateString = dateFormat.format(this.selectedDate.getTime());

        this.dateTextView.setText(currentDateString);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.transaction == null) {
            return;
        }

        // Without a currency the loader fetches it and onLoadFinished refreshes the summary;
        // otherwise the summary is refreshed now.
        if (this.currency == null) {
            LoaderManager currencyManager = LoaderManager.getInstance(this);
            currencyManager.initLoader(0, null, this);
        } else {
            this.currency = currency;
            refreshSummary();
        }

        this.unitEditText.requestFocus();
        GuiUtils.moveCursorToEnd(this.unitEditText);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the selected date is saved here; the entry, currency and country are read from the
        // arguments again in onCreate.
        outState.putParcelable("SELECTED_DATE_KEY", this.selectedDate);
    }
}
