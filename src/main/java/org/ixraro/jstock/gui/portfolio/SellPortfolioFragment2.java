/*
 * Form for selling units of a stock held in a buy portfolio. onCreate loads the portfolio, the
 * stock list and the country from the fragment arguments and sorts the list; onCreateView builds
 * the fields and a spinner whose positions index that sorted list. Each edit field gets a text
 * watcher built with this fragment, and refreshValues recomputes value, cost, profit and
 * percentage from the current fields. StockSelectionListener changes selectedStockIndex and
 * buyUnits, the date picker reports back through onDateSelected, and the date and stock index
 * survive recreation via onSaveInstanceState.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.fragment.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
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

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.KeyedComparator;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.Portfolio;
import org.ixraro.jstock.portfolio.PortfolioRow;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public class SellPortfolioFragment2 extends Fragment implements OnDateSelectedListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Shows whichever identifier the spinner does not: the symbol when codes are listed, the code
     * otherwise.
     */
    public TextView codeOrSymbolTextView;
    public Spinner codeOrSymbolSpinner;
    public TextView dateTextView;
    public EditText unitEditText;
    public EditText priceEditText;
    public EditText brokerEditText;
    public EditText clearingEditText;
    public EditText stampDutyEditText;
    public TextView valueTextView;
    public TextView costTextView;
    public TextView profitTextView;
    public TextView profitPercentageTextView;
    /**
     * Profit colors resolved from the theme in onCreate; refreshValues swaps the positive and
     * negative ones for inverted-color countries.
     */
    public int positiveColor;
    public int negativeColor;
    public int nilColor;

    
    /**
     * Stays null until onCreate reads it from the arguments. onCreate then sorts it, and spinner positions
     * index into the sorted order.
     */
    public ArrayList stockInfos = null;

    /**
     * Country from the arguments; it decides showStockCode and the color inversion in
     * refreshValues, but not the price formatting there.
     */
    public Country country;

    /**
     * True lists and sorts stocks by code, false by symbol.
     */
    public boolean showStockCode;

    /**
     * Looked up by id in the application's object store; when it is null, onCreate finishes the
     * host and onCreateView returns null.
     */
    public Portfolio buyPortfolio;

    /**
     * Holds the contents of the selected stock's portfolio row; it is cleared and refilled
     * whenever the stock changes.
     */
    public final ArrayList buyUnits = new ArrayList();

    /**
     * Null until onCreate, which restores it or starts from a new SimpleDate; onDateSelected
     * replaces it.
     */
    public SimpleDate selectedDate = null;

    /**
     * Index into the sorted stockInfos, restored from saved state and updated by
     * StockSelectionListener.
     */
    public int selectedStockIndex = 0;

    /**
     * Used as the cost in refreshValues; while it is 0.0 the percentage shows as 0.
     */
    public double baseCost = 0.0;

    /**
     * One date formatter per thread, built from the activity's locale settings on that thread's
     * first get, so the activity must be attached by then.
     */
    public final ThreadLocal dateFormat = new ThreadLocal() {
        @Override
        public final java.text.DateFormat initialValue() {
            return DateFormat.getDateFormat(SellPortfolioFragment2.this.getActivity());
        }
    };

    /**
     * Reads a field as a number, returning 0.0 for a null field, blank text or text that does not
     * parse; " 12.5 " gives 12.5 and "abc" gives 0.0. The null case covers the fee fields, which
     * are null when fee calculation is off.
     */
    public static double readAmount(EditText editText) {
        if (editText == null) return 0.0;
        final String s = editText.getText().toString().trim();
        if (!s.isEmpty()) {
            try {
                final Double value = Double.parseDouble(s);
                if (value != null) return value;
            } catch (NumberFormatException exp) {
            }
        }
        return 0.0;
    }

    /**
     * Scales amount by numerator / denominator and rounds the product through a three-place
     * decimal string. If isNonZero rejects the denominator, amount comes back unchanged instead of
     * being divided.
     */
    public static double scaleByRatio(double amount, double numerator, double denominator) {
        if (!PortfolioUtils.isNonZero(denominator)) return amount;
        return Double.parseDouble(PortfolioUtils.formatDecimal(DecimalPlace.Three, numerator / denominator * amount));
    }

    public final double getCurrentPrice() {
        // The units held of the stock at the spinner's selected position, the most that can be
        // sold. The stock's code must be a key in rowsByCode.
        return (double)((PortfolioRow)buyPortfolio.rowsByCode.get(((StockInfo)stockInfos.get(codeOrSymbolSpinner.getSelectedItemPosition())).code)).getQuantity();
    }

    /**
     * Valid when the units parse to more than zero and the price field has any non-blank text; the
     * price is not parsed here, so "abc" passes, while units of "0" or "abc" fail.
     */
    public final boolean isInputValid() {
        if (readAmount(unitEditText) <= 0.0) return false;
        return priceEditText.getText().toString().trim().length() > 0;
    }

    /**
     * Recomputes the summary from the form. Example: entering 150 units with 100 held and a price
     * of 2.5 gives a value of 250; fees of 5 leave 245; against a cost of 200 the profit is 45 and
     * the percentage 22.5.
     */
    public final void refreshValues() {
        final boolean isFeeCalculationEnabled = JStockOptions.isFeeCalculationEnabled();

        // getCurrentPrice returns the held quantity, so this caps the units at what can be sold.
        final double units = Math.min(readAmount(unitEditText), getCurrentPrice());

        double value = units * readAmount(priceEditText);
        double cost = this.baseCost;

        // Fees are subtracted from the sale value only when fee calculation is enabled. This
        // matches onCreateView, which only looks up the fee fields in that case.
        if (isFeeCalculationEnabled) {
            value -= readAmount(brokerEditText);
            value -= readAmount(clearingEditText);
            value -= readAmount(stampDutyEditText);
        }
        final StockInfo stockInfo = (StockInfo)stockInfos.get(codeOrSymbolSpinner.getSelectedItemPosition());
        // For a subunit currency, value and cost are both divided by 100 before profit is taken,
        // so 245 against 200 becomes 2.45 against 2.00; the percentage is unchanged.
        if (PortfolioUtils.isSubunitCurrency(buyPortfolio.realTimeInfo.currencies.get(stockInfo.code))) {
            cost /= 100.0;
            value /= 100.0;
        }

        final double profit = value - cost;
        // A zero cost shows 0 percent instead of dividing by zero.
        final double profitPercentage = cost == 0.0 ? 0.0 : profit / cost * 100.0;

        // Formatting uses the country derived from the code at selectedStockIndex, while the stock
        // for the currency test above comes from the spinner position.
        final StockInfo info = (StockInfo)stockInfos.get(selectedStockIndex);
        final Country country = CountryUtils.getCountry(info.code);
        final String valueString = PriceFormatter.formatPriceForCountry(country, DecimalPlace.Four, false, false, value).toString();
        final String costString = PriceFormatter.formatPriceForCountry(country, DecimalPlace.Four, false, false, cost).toString();
        final String profitString = PriceFormatter.formatPriceForCountry(country, DecimalPlace.Four, true, false, profit).toString();
        final String profitPercentageString = PortfolioUtils.formatPercentage(profitPercentage, false, false);

        // Positive profit takes positiveColor, negative takes negativeColor and zero takes
        // nilColor, with the first two swapped for inverted-color countries.
        profitTextView.setTextColor(profit > 0.0 ? CountryUtils.isInvertedColorCountry(this.country) ? negativeColor : positiveColor : profit < 0.0 ? CountryUtils.isInvertedColorCountry(this.country) ? positiveColor : negativeColor : nilColor);

        profitPercentageTextView.setTextColor(profitPercentage > 0.0 ? CountryUtils.isInvertedColorCountry(this.country) ? negativeColor : positiveColor : profitPercentage < 0.0 ? CountryUtils.isInvertedColorCountry(this.country) ? positiveColor : negativeColor : nilColor);

        valueTextView.setText(valueString);
        costTextView.setText(costString);
        profitTextView.setText(profitString);
        profitPercentageTextView.setText(profitPercentageString);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        final JStockOptions options = JStockApplication.instance.options;

        final Context context = getActivity();
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = context.getTheme();
        // resolveAttribute fills typedValue in place, so each color is copied out before the next
        // lookup reuses it.
        theme.resolveAttribute(R.attr.newSellPortfolioPositiveTextViewColor, typedValue, true);
        positiveColor = typedValue.data;
        theme.resolveAttribute(R.attr.newSellPortfolioNegativeTextViewColor, typedValue, true);
        negativeColor = typedValue.data;
        theme.resolveAttribute(R.attr.newSellPortfolioNilTextViewColor, typedValue, true);
        nilColor = typedValue.data;

        final Bundle arguments = getArguments();
        // The id keys the portfolio held in the application's object store; the stock list and
        // country arrive as parcelables.
        final long buyArrayId = arguments.getLong("INTENT_EXTRA_BUY_ARRAY_ID");
        this.stockInfos = arguments.getParcelableArrayList("INTENT_EXTRA_STOCK_INFOS");

        final JStockApplication instance = JStockApplication.instance;
        this.buyPortfolio = (Portfolio)instance.getObject(buyArrayId);

        this.country = arguments.getParcelable("INTENT_EXTRA_COUNTRY");

        this.showStockCode = options.isShowStockCodeEnable(country);


        // Without a portfolio, the host is finished and setup stops. onCreateView then returns no view.
        if (this.buyPortfolio == null) {
            this.getActivity().finish();
            return;
        }

        // After recreation, the saved date and stock index are restored. These are the keys onSaveInstanceState
        // writes.
        if (bundle != null) {
            this.selectedDate = bundle.getParcelable("SELECTED_DATE_KEY");
            this.selectedStockIndex = bundle.getInt("SELECTED_STOCK_INFO_INDEX_KEY");
        } else {
            this.selectedDate = new SimpleDate();
            this.selectedStockIndex = 0;
        }

        // The list must be sorted before buyUnits is filled and before the spinner is built,
        // because selectedStockIndex and every spinner position refer to this sorted order. A
        // restored index matches only if the same list arrives again.
        if (showStockCode) {
            Collections.sort(this.stockInfos, new KeyedComparator(1));
        } else {
            Collections.sort(this.stockInfos, new DividendFragment2.StockSymbolComparator());
        }

        buyUnits.clear();
        // The selected code must be a key in rowsByCode or addAll throws, and an empty stock list
        // makes get throw.
        buyUnits.addAll((Collection)buyPortfolio.rowsByCode.get(((StockInfo)stockInfos.get(selectedStockIndex)).code));

        // A date picker dialog restored under the same tag is given this fragment as its target
        // again, the same target the date view's click handler sets on a new picker.
        final DatePickerFragment fragment = (DatePickerFragment) getParentFragmentManager().findFragmentByTag("DATE_PICKER_DIALOG_FRAGMENT");
        if (fragment != null) {
            fragment.setTargetFragment(this, 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Matches the early return in onCreate when the portfolio was not found.
        if (buyPortfolio == null) return null;

        View v = layoutInflater.inflate(R.layout.new_sell_portfolio_fragment, container, false);

        codeOrSymbolTextView = (TextView)v.findViewById(R.id.code_or_symbol_text_view);
        codeOrSymbolSpinner = (Spinner)v.findViewById(R.id.code_or_symbol_spinner);
        dateTextView = (TextView)v.findViewById(R.id.date_text_view);
        unitEditText = (EditText)v.findViewById(R.id.unit_edit_text);
        priceEditText = (EditText)v.findViewById(R.id.price_edit_text);


        valueTextView = (TextView)v.findViewById(R.id.value_text_view);
        costTextView = (TextView)v.findViewById(R.id.cost_text_view);
        profitTextView = (TextView)v.findViewById(R.id.profit_text_view);
        profitPercentageTextView = (TextView)v.findViewById(R.id.profit_percentage_text_view);

        final Typeface robotoLight = GuiUtils.robotoLight;
        GuiUtils.setTypefaceRecursive(dateTextView, robotoLight);
        GuiUtils.setTypefaceRecursive(unitEditText, robotoLight);
        GuiUtils.setTypefaceRecursive(priceEditText, robotoLight);

        GuiUtils.setTypefaceRecursive(valueTextView, robotoLight);
        GuiUtils.setTypefaceRecursive(costTextView, robotoLight);
        GuiUtils.setTypefaceRecursive(profitTextView, robotoLight);
        GuiUtils.setTypefaceRecursive(profitPercentageTextView, robotoLight);

        final View valueTextViewLabel = v.findViewById(R.id.value_label_text_view);
        final View costTextViewLabel = v.findViewById(R.id.cost_label_text_view);
        final View profitTextViewLabel = v.findViewById(R.id.profit_label_text_view);
        final View profitPercentageTextViewLabel = v.findViewById(R.id.profit_percentage_label_text_view);

        GuiUtils.setTypefaceRecursive(valueTextViewLabel, robotoLight);
        GuiUtils.setTypefaceRecursive(costTextViewLabel, robotoLight);
        GuiUtils.setTypefaceRecursive(profitTextViewLabel, robotoLight);
        GuiUtils.setTypefaceRecursive(profitPercentageTextViewLabel, robotoLight);

        // Fee fields are wired only when fee calculation is on. Otherwise their container is
        // hidden and the fields are set to null, which readAmount reads as 0.0.
        if (JStockOptions.isFeeCalculationEnabled()) {
            this.brokerEditText = (EditText)v.findViewById(R.id.broker_edit_text);
            this.clearingEditText = (EditText)v.findViewById(R.id.clearing_edit_text);
            this.stampDutyEditText = (EditText)v.findViewById(R.id.stamp_duty_edit_text);

            GuiUtils.setTypefaceRecursive(brokerEditText, robotoLight);
            GuiUtils.setTypefaceRecursive(clearingEditText, robotoLight);
            GuiUtils.setTypefaceRecursive(stampDutyEditText, robotoLight);

            brokerEditText.addTextChangedListener(new TotalTextWatcher(this));
            clearingEditText.addTextChangedListener(new TotalTextWatcher(this));
            stampDutyEditText.addTextChangedListener(new TotalTextWatcher(this));

            brokerEditText.setFilters(new InputFilter[] { new DecimalDigitsKeyListener(4) });
            clearingEditText.setFilters(new InputFilter[] { new DecimalDigitsKeyListener(4) });
            stampDutyEditText.setFilters(new InputFilter[] { new DecimalDigitsKeyListener(4) });

            brokerEditText.setFilters(new InputFilter[] { new DecimalDigitsKeyListener(4) });
            clearingEditText.setFilters(new InputFilter[] { new DecimalDigitsKeyListener(4) });
            stampDutyEditText.setFilters(new InputFilter[] { new DecimalDigitsKeyListener(4) });

            // The last visible field gets the Done action: stamp duty here, the price field when
            // fees are hidden.
            stampDutyEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        } else {
            final View feeView = v.findViewById(R.id.fee_container);
            feeView.setVisibility(View.GONE);

            this.brokerEditText = null;
            this.clearingEditText = null;
            this.stampDutyEditText = null;

            priceEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        }

        // Units get their own watcher; the price and fee fields share TotalTextWatcher.
        unitEditText.addTextChangedListener(new UnitTextWatcher2(this));
        priceEditText.addTextChangedListener(new TotalTextWatcher(this));

        unitEditText.setFilters(new InputFilter[] { new DecimalDigitsKeyListener(4) });
        priceEditText.setFilters(new InputFilter[] { new DecimalDigitsKeyListener(4) });

        // Spinner labels follow the sorted stockInfos one to one, so a spinner position is also an
        // index into that list.
        final ArrayList codeOrSymbols = new ArrayList();
        if (showStockCode) {
            for (Object stockInfo : stockInfos) {
                codeOrSymbols.add(((StockInfo)stockInfo).code.toString());
            }
        } else {
            for (Object stockInfo : stockInfos) {
                codeOrSymbols.add(((StockInfo)stockInfo).symbol.toString());
            }
        }

        final ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, codeOrSymbols);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        codeOrSymbolSpinner.setAdapter(dataAdapter);
        final String dateText = ((java.text.DateFormat)dateFormat.get()).format(selectedDate.getTime());

        if (showStockCode) {
            codeOrSymbolTextView.setText(((StockInfo)stockInfos.get(selectedStockIndex)).symbol.toString());
        } else {
            codeOrSymbolTextView.setText(((StockInfo)stockInfos.get(selectedStockIndex)).code.toString());
        }
        dateTextView.setText(dateText);
        // Runs before the unit field is prefilled below, so this first summary uses whatever text
        // the inflated field holds.
        refreshValues();

        
        // The selection listener is attached in a posted runnable, so it is not in place until
        // after onCreateView returns.
        codeOrSymbolSpinner.post(new Runnable() {
            @Override
            public void run() {
                codeOrSymbolSpinner.setOnItemSelectedListener(new StockSelectionListener(SellPortfolioFragment2.this));
            }
        });

        // Each tap opens a new picker seeded with the current date, targeted at this fragment and
        // tagged so that onCreate can find it after recreation.
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view1) {
                final FragmentManager fragmentManager = SellPortfolioFragment2.this.getActivity().getSupportFragmentManager();
                DatePickerFragment newFragment = DatePickerFragment.newInstance(selectedDate);
                newFragment.setTargetFragment(SellPortfolioFragment2.this, 0);
                newFragment.show(fragmentManager, "DATE_PICKER_DIALOG_FRAGMENT");
            }
        });


        // Prefills the units with the full held quantity. This is set after the watchers are
        // added, so they see the text.
        final String unitString = PortfolioUtils.formatUnits(getCurrentPrice());

        unitEditText.setText(unitString);

        return v;
    }

    /**
     * Stores the picker's result as the new date, passing the month on as given, and shows it with
     * the per-thread formatter.
     */
    @Override
    public final void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        selectedDate = new SimpleDate(year, monthOfYear, dayOfMonth);
        final String dateText = ((java.text.DateFormat)dateFormat.get()).format(selectedDate.getTime());

        dateTextView.setText(dateText);
    }

    /**
     * Moves focus to the price field each time the fragment resumes.
     */
    @Override
    public final void onResume() {
        super.onResume();
        priceEditText.requestFocus();
    }

    /**
     * Writes the two keys onCreate reads back on recreation.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putParcelable("SELECTED_DATE_KEY", selectedDate);
        bundle.putInt("SELECTED_STOCK_INFO_INDEX_KEY", selectedStockIndex);
    }
}
