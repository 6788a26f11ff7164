/*
 * Form for entering a stock purchase. The stock and an optional currency come from the fragment
 * arguments. The purchase value label is recomputed by updateValue whenever the unit, price or fee
 * text changes. When no currency was passed, onResume starts a loader, and its result replaces
 * currency and recomputes the value. The chosen date is kept in selectedDate, saved across
 * recreation, and changed through a date picker dialog that reports back via onDateSelected.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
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

import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.PortfolioUtils;

import app.dividend.DividendLoader;

public class NewBuyPortfolioFragment extends Fragment implements OnDateSelectedListener, LoaderManager.LoaderCallbacks {

  /**
   * Id given to initLoader in onResume; onCreateLoader builds the same loader whatever id it
   * receives.
   */
  public static final int LOADER_ID = 0;

  public EditText symbolEditText;
  public TextView dateTextView;
  public TextView valueTextView;
  public EditText unitEditText;
  public EditText priceEditText;
  /**
   * The three fee fields are null when fee calculation is disabled, and parseAmount then reads
   * each of them as 0.
   */
  public EditText brokerEditText;
  public EditText clearingEditText;
  public EditText stampDutyEditText;

  /**
   * Builds one formatter per thread from the activity's date format setting. It is created on the
   * first get, so the fragment must be attached to an activity at that moment.
   */
  public final ThreadLocal<java.text.DateFormat> dateFormat = new ThreadLocal<java.text.DateFormat>() {
    @Override
    public final java.text.DateFormat initialValue() {
      return DateFormat.getDateFormat(NewBuyPortfolioFragment.this.getActivity());
    }
  };

  public StockInfo stockInfo;
  public Currency currency;
  /**
   * Filled in onCreate, either restored from saved state or as a new SimpleDate.
   */
  public SimpleDate selectedDate = null;

  /**
   * Simply parse specificed EditText's amount to double. Return 0 if there is something wrong.
   *
   * @param editText an EditText instance, may be null
   * @return parsed double
   */
  public static double parseAmount(EditText editText) {
    if (editText == null) {
      return 0.0;
    }
    // Surrounding whitespace is trimmed, so "  12.5 " parses as 12.5 and blank text counts as 0.
    final String text = editText.getText().toString().trim();
    if (text.isEmpty()) {
      return 0.0;
    }

    try {
      final Double value = Double.parseDouble(text);
      return value == null ? 0.0 : value;
    } catch (NumberFormatException exp) {
      return 0.0;
    }
  }

  /**
   * Returns null for blank text, which makes isInputValid fail; otherwise builds a Symbol from the
   * trimmed text.
   */
  public final Symbol parseSymbol() {
    final String text = symbolEditText.getText().toString().trim();
    if (text.isEmpty()) {
      return null;
    }
    return Symbol.newInstance(text);
  }

  /**
   * A positive unit count, non-blank price text and a non-blank symbol are all required. The price
   * is only checked for presence, not parsed, so "0" passes.
   */
  public final boolean isInputValid() {    
    if (parseAmount(unitEditText) <= 0.0) {
      return false;
    }
    
    if (priceEditText.getText().toString().trim().length() <= 0) {
      return false;
    }
    
    return parseSymbol() != null;
  }
  
  /**
   * Computes unit × price plus the three fees, divides by 100 for a subunit currency, and formats
   * the result to four decimals for the stock code's country. For example, 100 units at 2.5 with
   * fees 1, 0.5 and 0.2 give 251.7, or 2.517 in a subunit currency.
   */
  public final void updateValue() {
    final double unit = parseAmount(unitEditText);
    final double price = parseAmount(priceEditText);

    final double priceOfUnits = unit * price;

    double purchaseValue = priceOfUnits;
    {
      purchaseValue += parseAmount(brokerEditText);
      purchaseValue += parseAmount(clearingEditText);
      purchaseValue += parseAmount(stampDutyEditText);
    }

    if (PortfolioUtils.isSubunitCurrency(currency)) {
      purchaseValue = purchaseValue / 100.0;
    }
    String purchaseValueString = PriceFormatter.formatPriceForCountry(CountryUtils.getCountry(stockInfo.code), DecimalPlace.Four, false, false, purchaseValue).toString();
    valueTextView.setText(purchaseValueString);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Stock info and currency come from the fragment arguments. A missing currency is loaded later
    // in onResume.
    final Bundle args = getArguments();
    // getArguments must be non-null here, or reading the parcelables throws.
    stockInfo = (StockInfo)args.getParcelable("INTENT_EXTRA_STOCK_INFO");
    currency = (Currency)args.getParcelable("INTENT_EXTRA_CURRENCY");

    if (savedInstanceState != null) {
      // Restore value of members from saved state
      selectedDate = (SimpleDate) savedInstanceState.getParcelable("SELECTED_DATE_KEY");
    } else {
      selectedDate = new SimpleDate();
    }

    // After recreation, a date picker may still be showing. Pointing it at this new instance sends
    // its result here and not to the destroyed fragment.
    DatePickerFragment datePickerFragment = (DatePickerFragment)getParentFragmentManager().findFragmentByTag("DATE_PICKER_DIALOG_FRAGMENT");
    if (datePickerFragment != null) {
      datePickerFragment.setTargetFragment(this, 0);
    }
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.new_buy_portfolio_fragment, container, false);
    final TextView codeTextView = (TextView)view.findViewById(R.id.code_text_view);
    
    symbolEditText = (EditText)view.findViewById(R.id.symbol_edit_text);
    dateTextView = (TextView)view.findViewById(R.id.date_text_view);
    unitEditText = (EditText)view.findViewById(R.id.unit_edit_text);
    priceEditText = (EditText)view.findViewById(R.id.price_edit_text);
    valueTextView = (TextView)view.findViewById(R.id.value_text_view);

    GuiUtils.setTypefaceRecursive(symbolEditText, GuiUtils.robotoLight);
    GuiUtils.setTypefaceRecursive(dateTextView, GuiUtils.robotoLight);
    GuiUtils.setTypefaceRecursive(unitEditText, GuiUtils.robotoLight);
    GuiUtils.setTypefaceRecursive(priceEditText, GuiUtils.robotoLight);
    GuiUtils.setTypefaceRecursive(valueTextView, GuiUtils.robotoLight);
    GuiUtils.setTypefaceRecursive(view.findViewById(R.id.value_label_text_view), GuiUtils.robotoLight);

    // With fees enabled, each fee field recalculates on change and is filtered like unit and
    // price. Stamp duty is the last field, so its keyboard offers Done.
    if (JStockOptions.isFeeCalculationEnabled()) {
      brokerEditText = (EditText)view.findViewById(R.id.broker_edit_text);
      clearingEditText = (EditText)view.findViewById(R.id.clearing_edit_text);
      stampDutyEditText = (EditText)view.findViewById(R.id.stamp_duty_edit_text);

      GuiUtils.setTypefaceRecursive(brokerEditText, GuiUtils.robotoLight);
      GuiUtils.setTypefaceRecursive(clearingEditText, GuiUtils.robotoLight);
      GuiUtils.setTypefaceRecursive(stampDutyEditText, GuiUtils.robotoLight);
      
      brokerEditText.addTextChangedListener(new RecalculateWatcher(this));
      clearingEditText.addTextChangedListener(new RecalculateWatcher(this));
      stampDutyEditText.addTextChangedListener(new RecalculateWatcher(this));

      brokerEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
      clearingEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
      stampDutyEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});

      stampDutyEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    } else {
      final View feeContainer = view.findViewById(R.id.fee_container);
      feeContainer.setVisibility(View.GONE);
      // Nulling the fields makes updateValue add no fees. Price becomes the last field and gets
      // the Done action instead.
      brokerEditText = null;
      clearingEditText = null;
      stampDutyEditText = null;

      priceEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    {
      unitEditText.addTextChangedListener(new RecalculateWatcher(this));
      priceEditText.addTextChangedListener(new RecalculateWatcher(this));

      unitEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
      priceEditText.setFilters(new InputFilter[]{new DecimalDigitsKeyListener(4)});
    }

    // selectedDate is set in onCreate before the view is created.
    final String dateString = dateFormat.get().format(selectedDate.getTime());

    codeTextView.setText(stockInfo.code.toString());
    symbolEditText.setText(stockInfo.symbol.toString());
    dateTextView.setText(dateString);
    
    // Run once so the label is correct before any typing.
    updateValue();

    dateTextView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View dummy)
      {
        // Show the date picker, targeting this fragment.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The picker starts at the current date and uses the same tag that onCreate searches for.
        final DatePickerFragment f = DatePickerFragment.newInstance(selectedDate);
        f.setTargetFragment(NewBuyPortfolioFragment.this, 0);
        f.show(fm, "DATE_PICKER_DIALOG_FRAGMENT");
      }
    });
    
    return view;
  } 
  
  @Override 
  public final void onLoadFinished(Loader loader, Object data)
  {
    final Currency loadedCurrency = (Currency) data;
    // A null result keeps the previous currency and skips the recompute.
    if (loadedCurrency != null) {
      this.currency = loadedCurrency;
      updateValue();
    }
  }  
  
  @Override
  public final void onLoaderReset(Loader loader) {
  }  

  @Override
  public final Loader<Currency> onCreateLoader(int id, Bundle args) {
    return new DividendLoader(1, getActivity(), stockInfo.code);
  }

  @Override
  public final void onDateSelected(int year, int month, int day) {
    selectedDate = new SimpleDate(year, month, day);
    final String dateString = dateFormat.get().format(selectedDate.getTime());
    dateTextView.setText(dateString);
  }
  
  @Override
  public final void onResume() {
    super.onResume();
    // A currency from the arguments skips the loader. Otherwise it is loaded under LOADER_ID, and
    // onLoadFinished recomputes the value when it arrives.
    if (currency == null) {
      LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
    } else {
      this.currency = currency;
      updateValue();
    }

    // Focus goes to the unit field on every resume.
    unitEditText.requestFocus();
  }    

  @Override
  public final void onSaveInstanceState(final Bundle outState) {
    // Save the current date
    outState.putParcelable("SELECTED_DATE_KEY", selectedDate);
  }  
}
