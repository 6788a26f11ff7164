/*
 * Collects a new dividend: a stock chosen in a spinner, a date picked through a
 * DatePickerFragment, and an amount typed into an edit text. The stock list comes from the
 * fragment arguments and is sorted by symbol in onCreate, so spinner positions and selectedIndex
 * both index that sorted list. The spinner lists codes or symbols depending on the first dividend
 * column option, and the text view beside it shows the other one. A listener attached later
 * through SpinnerSelectionRunnable keeps that text and selectedIndex in step, and the date and
 * index survive recreation through the saved state bundle.
 */
package org.ixraro.jstock.gui.portfolio;

import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.ixraro.jstock.engine.SimpleDate;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

/**
 * Lets the user enter a dividend: the stock (by code or symbol), the date and the amount.
 */
public class DividendFragment2 extends Fragment implements OnDateSelectedListener {
    /** Shows the dividend date; tapping it opens a date picker */
    public TextView dateTextView;

    /** Stocks the user can choose from, sorted by symbol */
    public ArrayList<StockInfo> stockInfos = null;

    /** The date of the dividend */
    public SimpleDate selectedDate = null;
    /**
     * Key under which onSaveInstanceState stores selectedDate and onCreate reads it back.
     */
    private static final String SELECTED_DATE_KEY = "SELECTED_DATE_KEY";

    /** The index in {@link #stockInfos} currently selected */
    public int selectedIndex = 0;
    private static final String SELECTED_STOCK_INFO_INDEX_KEY = "SELECTED_STOCK_INFO_INDEX_KEY";

    /** This fragment's views */
    public TextView codeOrSymbolTextView;
    public Spinner codeOrSymbolSpinner;
    public EditText dividendEditText;


    /**
     * Holds one DateFormat per thread, built on the first get() in that thread from the activity's
     * date format settings. It is used both for the initial date text and for picked dates.
     */
    public final ThreadLocal<java.text.DateFormat> dateFormat = new ThreadLocal<java.text.DateFormat>() {
        @Override
        public final java.text.DateFormat initialValue() {
            return android.text.format.DateFormat.getDateFormat(getActivity());
        }
    };

    /**
     * Parses the trimmed text as a double. Empty or unparseable text is logged and read as 0.0, so
     * "  12.5 " gives 12.5 while "" or "abc" gives 0.0, the same as a typed 0.
     */
    public final double parseDividend() {
        final String editTextString = dividendEditText.getText().toString().trim();
        double value;
        try {
            value = Double.parseDouble(editTextString);
        } catch (NumberFormatException exp) {
            Log.e("r2", "", exp);
            value = 0.0;
        }
        return value;
    }

    /**
     * With codes in the spinner, the text view gets the chosen stock's symbol; otherwise it gets
     * the code.
     */
    public static final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public final DividendFragment2 fragment;
        public final boolean spinnerShowsCode;

        public SpinnerItemSelectedListener(DividendFragment2 fragment, boolean spinnerShowsCode) {
            this.fragment = fragment;
            this.spinnerShowsCode = spinnerShowsCode;
        }

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner items were built from the same sorted stockInfos, so position indexes it
            // directly.
            fragment.selectedIndex = position;
            final StockInfo selected = fragment.stockInfos.get(position);
            if (spinnerShowsCode) {
                fragment.codeOrSymbolTextView.setText(selected.symbol.toString());
            } else {
                fragment.codeOrSymbolTextView.setText(selected.code.toString());
            }
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent) {

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments and this list are used without null checks and the list is sorted in place
        // below, so both must be present.
        stockInfos = arguments.getParcelableArrayList("INTENT_EXTRA_STOCK_INFOS");

        // On recreation the saved date and index are restored; on first creation the first stock
        // and a new SimpleDate are used.
        if (savedInstanceState != null) {
            selectedDate = savedInstanceState.getParcelable(SELECTED_DATE_KEY);
            selectedIndex = savedInstanceState.getInt(SELECTED_STOCK_INFO_INDEX_KEY);
        } else {
            selectedDate = new SimpleDate();
            selectedIndex = 0;
        }

        // Sorting runs on every creation, so a restored selectedIndex points at the same stock as
        // when it was saved, as long as the argument list is unchanged.
        Collections.sort(stockInfos, new StockSymbolComparator());

        FragmentManager fragmentManager = getParentFragmentManager();
        // A date picker still showing across recreation is found by its tag and retargeted at this
        // new instance, so its result reaches onDateSelected here.
        DatePickerFragment dateDialogFrag = (DatePickerFragment)
                fragmentManager.findFragmentByTag("DATE_PICKER_DIALOG_FRAGMENT");
        if (dateDialogFrag != null) {
            dateDialogFrag.setTargetFragment(this, 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_dividend_fragment, container, false);
        codeOrSymbolTextView = view.findViewById(
                R.id.code_or_symbol_text_view);
        codeOrSymbolSpinner = view.findViewById(
                R.id.code_or_symbol_spinner);
        dateTextView = view.findViewById(R.id.date_text_view);

        // The first dividend column type decides whether the spinner lists codes or symbols.
        final boolean isPreferCode = JStockApplication.instance.options.getDividendColumnType(0)
                == DividendSectionedAdapter.ColumnType.Code;
        ArrayList<String> list = new ArrayList<String>();
        if (isPreferCode) {
            for (StockInfo stockInfo : stockInfos) {
                list.add(stockInfo.code.toString());
            }
        } else {
            for (StockInfo stockInfo : stockInfos) {
                list.add(stockInfo.symbol.toString());
            }
        }

        // The text view shows whichever of code/symbol the spinner doesn't
        if (isPreferCode) {
            // This get fails on an empty list, so at least one stock must be supplied.
            codeOrSymbolTextView.setText(stockInfos.get(selectedIndex).symbol.toString());
        } else {
            codeOrSymbolTextView.setText(stockInfos.get(selectedIndex).code.toString());
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        codeOrSymbolSpinner.setAdapter(spinnerArrayAdapter);
        // The selection listener is not attached here directly but in a runnable posted to the
        // spinner's queue.
        codeOrSymbolSpinner.post(new SpinnerSelectionRunnable(this, isPreferCode));

        String dateString = dateFormat.get().format(selectedDate.getTime());
        dateTextView.setText(dateString);
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The picker starts at the current selectedDate and uses the tag that onCreate
                // looks for when it retargets.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                DatePickerFragment dateDialogFrag = DatePickerFragment.newInstance(selectedDate);
                dateDialogFrag.setTargetFragment(DividendFragment2.this, 0);
                dateDialogFrag.show(fragmentManager, "DATE_PICKER_DIALOG_FRAGMENT");
            }
        });

        this.dividendEditText = view.findViewById(R.id.dividend_edit_text);
        // Typed input passes through DecimalDigitsKeyListener before parseDividend reads it.
        dividendEditText.setFilters(
                new InputFilter[] {new DecimalDigitsKeyListener(3)});

        GuiUtils.setTypefaceRecursive(dateTextView, GuiUtils.robotoLight);
        GuiUtils.setTypefaceRecursive(dividendEditText, GuiUtils.robotoLight);

        return view;
    }

    @Override
    public final void onDateSelected(int year, int month, int day) {
        // The values from the picker are passed to SimpleDate as received, and the text is
        // formatted the same way as in onCreateView.
        this.selectedDate = new SimpleDate(year, month, day);

        String dateString = dateFormat.get().format(this.selectedDate.getTime());
        dateTextView.setText(dateString);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the date and index are saved; the stock list is rebuilt from the arguments on
        // recreation.
        outState.putParcelable(SELECTED_DATE_KEY, selectedDate);
        outState.putInt(SELECTED_STOCK_INFO_INDEX_KEY, selectedIndex);
    }

    /**
     * Orders stocks by symbol text in ascending, case-sensitive order. This fixes the list order
     * that spinner positions depend on.
     */
    public static final class StockSymbolComparator implements Comparator {
        @Override
        public final int compare(Object lhs, Object rhs) {
            final StockInfo predic0 = (StockInfo)lhs;
            final StockInfo predic1 = (StockInfo)rhs;
            return predic0.symbol.toString().compareTo(predic1.symbol.toString());
        }
    }

}
