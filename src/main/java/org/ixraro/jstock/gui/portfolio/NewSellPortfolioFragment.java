/*
 * Builds the screen for selling shares from a set of buy transactions, then shows the sale's
 * value, cost, profit and profit percentage as the user types. onCreate looks up the buy list in
 * the application's object store by an id from the fragment arguments, reads currency and country,
 * and sums the units. onCreateView binds the views and attaches watchers constructed with this
 * fragment; updateProfitDisplay recomputes every result field from the current inputs. When no
 * currency was passed, onStart starts a loader, and onLoadFinished stores its result and refreshes
 * the display. The date picker dialog reports back through onDateSelected, and only the selected
 * date survives recreation through the saved state.
 */
package org.ixraro.jstock.gui.portfolio;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.dividend.DividendLoader;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.PortfolioEntry;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public class NewSellPortfolioFragment extends Fragment implements OnDateSelectedListener, LoaderManager.LoaderCallbacks<Currency> {

    public static final int REQUEST_CODE = 0;

    /**
     * Returns 0.0 when the field is null, its trimmed text is blank or the text does not parse as
     * a double, so callers can treat a missing or half-typed number as zero. For example, " 12.5 "
     * gives 12.5 and "1.2.3" gives 0.0.
     */
    public static double getEditTextValue(@Nullable final EditText editText) {
        if (editText == null) {
            return 0.0;
        }

        final String string = editText.getText().toString().trim();
        if (string.isEmpty()) {
            return 0.0;
        }

        try {
            final Double value = Double.parseDouble(string);
            if (value != null) {
                return value;
            } else {
                return 0.0;
            }
        } catch (NumberFormatException ex) {
            return 0.0;
        }
    }

    /**
     * Scales value by newNumOfUnit / oldNumOfUnit and rounds to three decimals by formatting and
     * parsing back. For example, value 10 with new 3 and old 4 gives 10 * 0.75 = 7.5. When the
     * counts are equal, value is returned as is, with no rounding.
     */
    public static double scaleByRatio(double value, double newNumOfUnit, double oldNumOfUnit) {
        if (PortfolioUtils.isEqual(newNumOfUnit, oldNumOfUnit)) {
            return value;
        }

        final double ratio = newNumOfUnit / oldNumOfUnit;
        return Double.parseDouble(PortfolioUtils.formatDecimal(DecimalPlace.Three, value * ratio));
    }

    /**
     * View references bound in onCreateView; they stay null if the buy list was missing and no
     * view was built.
     */
    public TextView codeOrSymbolTextView;
    public Spinner codeOrSymbolSpinner;
    public TextView dateTextView;
    public EditText unitEditText;
    public EditText priceEditText;
    public TextView valueTextView;
    public TextView costTextView;
    public TextView profitTextView;
    public TextView profitPercentageTextView;
    // Color for profitTextView and profitPercentageTextView.
    public int positiveColor;
    // Color for profitTextView and profitPercentageTextView.
    public int negativeColor;
    // Color for profitTextView and profitPercentageTextView.
    public int nilColor;

    /**
     * Set only when fee calculation is enabled and null otherwise; getEditTextValue returns 0.0
     * for a null field.
     */
    public EditText brokerEditText = null;
    public EditText clearingEditText = null;
    public EditText stampDutyEditText = null;

    // Used for formatting date, wrapped as a ThreadLocal since it is not thread
    // safe.
    public final ThreadLocal<java.text.DateFormat> dateFormatCache = new ThreadLocal<java.text.DateFormat>() {

        // Calls requireActivity, so the first get() on a thread must happen while the fragment is
        // attached.
        @Override
        protected java.text.DateFormat initialValue() {
            return DateFormat.getDateFormat(requireActivity());
        }

    };

    /**
     * Element 0 supplies the stock code and symbol in several methods, so an empty list would
     * throw there.
     */
    public List<PortfolioEntry> buyTransactions;
    /**
     * May arrive null from the arguments; onStart then loads it and onLoadFinished fills it in.
     */
    public Currency currency;
    /**
     * Decides whether the stock code is shown first, and whether profit colors are inverted.
     */
    public Country country;

    // Cached result of JStockOptions.isShowStockCodeEnable.
    public boolean showStockCode;

    // Date selected by the user.
    public SimpleDate selectedDate = null;

    // Total units across all buy transactions.
    public double totalUnits;

    // Cost basis of all buy transactions.
    public double costBasis = 0.0d;

    /**
     * @param savedInstanceState If the fragment is being re-created from a
     * previous saved state, this is the state.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final JStockApplication jStockApplication = JStockApplication.instance;
        // One TypedValue is reused for all three attributes; this works because each color is
        // copied out before the next resolveAttribute call overwrites it.
        final Resources.Theme theme = requireActivity().getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.newSellPortfolioPositiveTextViewColor, typedValue, true);
        this.positiveColor = typedValue.data;
        theme.resolveAttribute(R.attr.newSellPortfolioNegativeTextViewColor, typedValue, true);
        this.negativeColor = typedValue.data;
        theme.resolveAttribute(R.attr.newSellPortfolioNilTextViewColor, typedValue, true);
        this.nilColor = typedValue.data;

        final Bundle bundle = getArguments();

        // The arguments carry only a long id, and the application's object store maps that id to
        // the buy list; the cast is unchecked.
        this.buyTransactions = (List<PortfolioEntry>) jStockApplication.getObject(
                bundle.getLong("INTENT_EXTRA_SELECTED_BUY_TRANSACTIONS_ID")
        );

        this.currency = bundle.getParcelable("INTENT_EXTRA_CURRENCY");
        this.country = bundle.getParcelable("INTENT_EXTRA_COUNTRY");
        this.showStockCode = JStockApplication.instance.options.isShowStockCodeEnable(country);

        // Finishing the activity and returning early leaves totalUnits and selectedDate unset;
        // onCreateView checks the same condition and returns no view.
        if (this.buyTransactions == null) {
            requireActivity().finish();
            return;
        }

        // Sum the units of all buy transactions.
        this.totalUnits = 0.0;
        for (PortfolioEntry buyTransaction :  buyTransactions) {
            this.totalUnits += buyTransaction.transaction.units;
        }

        // On first creation a default-constructed date is used; after recreation the date comes
        // back under the key written in onSaveInstanceState.
        if (savedInstanceState == null) {
            this.selectedDate = new SimpleDate();
        }
        else {
            this.selectedDate = savedInstanceState.getParcelable("SELECTED_DATE_KEY");
        }

        // A date picker left open across recreation is found by the tag used in the click listener
        // and retargeted at this new instance, so its result reaches the live fragment.
        FragmentManager fm = getParentFragmentManager();
        DatePickerFragment dialog = (DatePickerFragment)fm.findFragmentByTag("DATE_PICKER_DIALOG_FRAGMENT");
        if (dialog != null) {
            dialog.setTargetFragment(this, 0);        
        }
        
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (this.buyTransactions == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.new_sell_portfolio_fragment, container, false);
        this.codeOrSymbolTextView = rootView.findViewById(R.id.code_or_symbol_text_view);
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

        // The last fee field gets the Done action when fees are shown; otherwise the price field
        // is the last input and gets it.
        if (JStockOptions.isFeeCalculationEnabled()) {
            this.brokerEditText = rootView.findViewById(R.id.broker_edit_text);
            this.clearingEditText = rootView.findViewById(R.id.clearing_edit_text);
            this.stampDutyEditText = rootView.findViewById(R.id.stamp_duty_edit_text);

            GuiUtils.setTypefaceRecursive(this.brokerEditText, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(this.clearingEditText, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(this.stampDutyEditText, GuiUtils.robotoLight);

            this.brokerEditText.addTextChangedListener(new RecalculateTextWatcher(this));
            this.clearingEditText.addTextChangedListener(new RecalculateTextWatcher(this));
            this.stampDutyEditText.addTextChangedListener(new RecalculateTextWatcher(this));

            this.brokerEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
            this.clearingEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
            this.stampDutyEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});

            this.brokerEditText.setFilters(new InputFilter[] {new DecimalDigitsKeyListener(4)});
            this.clearingEditText.setFilters(new InputFilter[] {new DecimalDigitsKeyListener(4)});
            this.stampDutyEditText.setFilters(new InputFilter[] {new DecimalDigitsKeyListener(4)});

            this.stampDutyEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
          }
          else {
            rootView.findViewById(R.id.fee_container).setVisibility(View.GONE);
            this.brokerEditText = null;
            this.clearingEditText = null;
            this.stampDutyEditText = null;
            this.priceEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
          }

        // The unit field has its own watcher type, while price and fee fields share the
        // recalculating watcher.
        this.unitEditText.addTextChangedListener(new UnitTextWatcher(this));
        this.priceEditText.addTextChangedListener(new RecalculateTextWatcher(this));

        this.unitEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
        this.priceEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});

        // The spinner holds one entry, the code when showStockCode is set and the symbol
        // otherwise; the text view below shows the other one. With showStockCode true, the spinner
        // shows the code and the text view the symbol.
        List<String> codeOrSymbol2List = new ArrayList<String>();
        if (this.showStockCode) {
            codeOrSymbol2List.add(this.buyTransactions.get(0).transaction.stockInfo.code.toString());
        }
        else {
            codeOrSymbol2List.add(this.buyTransactions.get(0).transaction.stockInfo.symbol.toString());
        }

        final ArrayAdapter dataAdapter = new ArrayAdapter<String>(
                requireActivity(),
                android.R.layout.simple_spinner_item,
                codeOrSymbol2List
                );
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.codeOrSymbolSpinner.setAdapter(dataAdapter);

        // The first get() on this thread builds the locale date format from the activity.
        final String dateString = this.dateFormatCache.get().format(this.selectedDate.getTime());
        if (this.showStockCode) {
            this.codeOrSymbolTextView.setText(this.buyTransactions.get(0).transaction.stockInfo.symbol.toString());
        }
        else {
            this.codeOrSymbolTextView.setText(this.buyTransactions.get(0).transaction.stockInfo.code.toString());
        }
        this.dateTextView.setText(dateString);

        // This runs before the unit field is filled, so getEditTextValue reads units as 0.0 here.
        updateProfitDisplay();

        this.dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentManager fm = requireActivity().getSupportFragmentManager();
                final DatePickerFragment dt = DatePickerFragment.newInstance(selectedDate);
                dt.setTargetFragment(NewSellPortfolioFragment.this, 0);
                dt.show(fm, "DATE_PICKER_DIALOG_FRAGMENT");
            }
        });

        // The unit field is pre-filled with the whole holding, so by default the user sells every
        // unit.
        String units = PortfolioUtils.formatUnits(this.totalUnits);
        this.unitEditText.setText(units);

        return rootView;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Currency> loader, final Currency data) {
        // A null result leaves the current currency and display as they are.
        if (data != null) {
            this.currency = data;
            this.updateProfitDisplay();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Currency> loader) {

    }

    /**
     * Units must parse to more than zero; blank or unparseable text counts as 0.0 and fails. The
     * price is only checked for non-blank text.
     */
    public boolean isInputValid() {
        final double unit = getEditTextValue(this.unitEditText);
        if (unit <= 0.0) {
            return false;
        }

        final String priceString = this.priceEditText.getText().toString().trim();
        if (priceString.isEmpty()) {
            return false;
        }

        return true;
    }

    public void updateProfitDisplay() {
        final boolean isFeeCalculationEnabled = JStockOptions.isFeeCalculationEnabled();
        // customers are allowed to sell more than their "avg. cost unit"
        // units. In this case, they try to sell "total unit".
        final double sellUnit = Math.min(getEditTextValue(this.unitEditText), this.totalUnits);
        final double sellPrice = getEditTextValue(this.priceEditText);
        final double totalCostBasis = this.costBasis;
        final double clearingCost;
        final double brokerCost;
        final double stampDutyCost;
        final double value;
        if (isFeeCalculationEnabled) {
            clearingCost = getEditTextValue(this.clearingEditText);
            brokerCost = getEditTextValue(this.brokerEditText);
            stampDutyCost = getEditTextValue(this.stampDutyEditText);
            // Fees are subtracted from gross proceeds. For example, 100 units at 2.5 with broker
            // 5, clearing 1 and stamp duty 0.5 gives 250 - 6.5 = 243.5.
            value = sellUnit * sellPrice - brokerCost - clearingCost - stampDutyCost;
        } else {
            value = sellUnit * sellPrice;
        }
        double adjTotalCostBasis = totalCostBasis;
        double adjValue = value;
        // For a subunit currency, both value and cost basis are divided by 100 before profit is
        // computed, so all four figures are shown in the main unit.
        if (PortfolioUtils.isSubunitCurrency(this.currency)) {
            adjTotalCostBasis = adjTotalCostBasis / 100.0;
            adjValue = adjValue / 100.0;
        }
        final double totalValue = adjValue - adjTotalCostBasis;
        final double percentage;
        // A zero cost basis gives a percentage of 0 instead of dividing by zero. With cost 200 and
        // value 243.5, profit is 43.5 and the percentage is 43.5 / 200 * 100 = 21.75.
        if (adjTotalCostBasis == 0.0) {
            percentage = 0;
        } else {
            percentage = totalValue / adjTotalCostBasis * 100.0;
        }

        // The country for price formatting comes from the first buy transaction's stock code, not
        // from the country field.
        Country defaultCountry = CountryUtils.getCountryByCode(this.buyTransactions.get(0).transaction.stockInfo.code);
        final String valueString = PriceFormatter.formatPriceForCountry(defaultCountry, DecimalPlace. Four, false, false, adjValue).toString();
        final String costString = PriceFormatter.formatPriceForCountry(defaultCountry, DecimalPlace. Four, false, false, adjTotalCostBasis).toString();
        final String totalValueString = PriceFormatter.formatPriceForCountry(defaultCountry, DecimalPlace.Four, true, false, totalValue).toString();
        final String percentageString = PortfolioUtils.formatPercentage(percentage, false, false);

        // A profit above zero gets positiveColor, one below zero gets negativeColor, and exactly
        // zero gets nilColor; in inverted-color countries the positive and negative colors swap.
        // The percentage follows the same rule.
        final boolean invertedForValue = CountryUtils.isInvertedColorCountry(this.country);
        this.profitTextView.setTextColor(totalValue > 0 ? (invertedForValue ? negativeColor : positiveColor) : (totalValue < 0 ? (invertedForValue ? positiveColor : negativeColor) : nilColor));
        final boolean invertedForPercentage = CountryUtils.isInvertedColorCountry(this.country);
        this.profitPercentageTextView.setTextColor(percentage > 0 ? (invertedForPercentage ? negativeColor : positiveColor) : (percentage < 0 ? (invertedForPercentage ? positiveColor : negativeColor) : nilColor));

        this.valueTextView.setText(valueString);
        this.costTextView.setText(costString);
        this.profitTextView.setText(totalValueString);
        this.profitPercentageTextView.setText(percentageString);
    }

    @Override
    public void onDateSelected(int year, int month, int dayOfMonth) {
        this.selectedDate = new SimpleDate(year, month, dayOfMonth);

        final String dateString = this.dateFormatCache.get().format(this.selectedDate.getTime());

        this.dateTextView.setText(dateString);
    }

    /**
     * A cancelled selection keeps the previous date.
     */
    public void onDateSelectionCancelled() {
    }

    @Override
    public void onStart() {
        super.onStart();

        // initLoader with id 0 reconnects to an existing loader after recreation instead of
        // starting a new one, and its result arrives in onLoadFinished.
        if (this.currency == null) {
            //  Prepare the loader.  Either re-connect with an existing one,
            // or start a new one.
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }
        else {
            this.currency = currency;
            this.updateProfitDisplay();
        }

        // Display keyboard whenever possible.
        priceEditText.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        // Only the date is saved; all other state is rebuilt from the fragment arguments in
        // onCreate.
        out.putParcelable("SELECTED_DATE_KEY", this.selectedDate);
    }

    @Override
    public Loader<Currency> onCreateLoader(int id, Bundle args) {
        // Loads the Currency for the first buy transaction's stock code; the result is delivered
        // to onLoadFinished.
        return new DividendLoader(1, requireActivity(), this.buyTransactions.get(0).transaction.stockInfo.code);
    }
}
