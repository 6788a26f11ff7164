/*
 * Builds the settings screen for a home-screen widget that shows a buy portfolio: the user picks a
 * portfolio, a dark theme and whether to show more detail, and sees a live preview. Portfolio rows
 * come either from the shared HomeMenuHostFragment or from PortfolioRowsLoader, which reads them
 * off the main thread; onLoadFinished then stores them in portfolioRows. updateSpinner fills the
 * spinner, and each selection calls updatePreview. updatePreview fills the inflated preview with a
 * simulated holding, so it uses no real prices. buildConfigure turns the current choices into the
 * Configure object that the host activity uses. PreviewLayoutListener runs after the first layout,
 * fixes the preview height and attaches the check box listeners.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

import app.sync.FileSyncQueue;
import app.widget.HomeMenuRowSortComparator;
import app.widget.PortfolioSpinnerAdapter;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.HomeMenuFragment;
import org.ixraro.jstock.gui.HomeMenuHostFragment;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.IndexState;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.portfolio.BuyPortfolioFragment;
import org.ixraro.jstock.gui.portfolio.PriceFormatter;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.PortfolioInfo;
import org.ixraro.jstock.portfolio.PortfolioUtils;
import watchlist.WatchlistUtils;

/**
 * Implements the loader callbacks itself, so the same instance receives the rows from
 * PortfolioRowsLoader.
 */
public class BuyPortfolioConfigureFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<HomeMenuRowInfo>> {
    public TextView symbolTextView;
    public TextView valueTextView;
    public TextView priceTextView;
    public TextView buyPriceTextView;
    public TextView costTextView;
    public TextView unitsTextView;
    public TextView profitTextView;
    public TextView dailyProfitTextView;

    /**
     * Holds the profit text and the daily profit text; its weight is swapped in inflatePreview
     * depending on whether daily profit is shown.
     */
    public View profitLinearLayout;

    /**
     * Kept as an invisible spacer only when
     * {@link JStockOptions#isShowIndividualStockDailyProfit} is enabled; gone otherwise.
     */
    public View invisibleSeparator;

    /**
     * Extra detail row in the preview; it is hidden whenever moreInfoCheckBox is unchecked and is
     * animated in and out by MoreInfoCheckedListener.
     */
    public View detailedRow;

    /**
     * Resolved colour values, refreshed from the chosen theme on every updatePreview call.
     */
    public int positiveTextColor;
    public int negativeTextColor;
    public int nilTextColor;

    public int positiveLabelBackground;
    public int negativeLabelBackground;
    public int nilLabelBackground;

    /**
     * Drawable resource ids, not colours, because they are applied with setBackgroundResource.
     */
    public int positiveDailyProfitBackground;
    public int negativeDailyProfitBackground;
    public int nilDailyProfitBackground;

    /**
     * Found or added by tag in onCreate; its menuListener carries already loaded rows so they can
     * be reused without another load.
     */
    public HomeMenuHostFragment rowInfoFragment = null;

    /**
     * Stays null until rows arrive; after that its items hold only Portfolio rows, sorted, and are
     * indexed by selectedIndex.
     */
    public IndexState portfolioRows = null;

    public ViewGroup previewViewGroup = null;
    public ViewGroup previewViewGroupParent = null;
    public Spinner portfolioSpinner = null;
    public LinearLayout progressBarLayout = null;
    public ProgressBar progressBar = null;
    public TextView progressTextView = null;
    public CheckBox darkThemeCheckBox = null;
    public CheckBox moreInfoCheckBox = null;

    /**
     * Spinner position, restored from the saved state in onCreate and updated by the spinner
     * listener.
     */
    public int selectedIndex = 0;

    public View previewView;

    private static final String SELECTED_BUY_PORTFOLIO_INDEX_KEY = "SELECTED_BUY_PORTFOLIO_INDEX_KEY";

    /**
     * Two weight pairs: 1 and 1 when daily profit is shown, so both halves share the row equally;
     * 1.5 and 0.5 otherwise, so the profit text gets three quarters of the width.
     */
    public final LinearLayout.LayoutParams profitTextWeightedParams = new LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    public final LinearLayout.LayoutParams profitLayoutWeightedParams = new LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    public final LinearLayout.LayoutParams profitTextParams = new LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f);
    public final LinearLayout.LayoutParams profitLayoutParams = new LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);

    /**
     * Returns null while the rows are not loaded, when selectedIndex is past the end (for example
     * index 2 with 2 rows), or before the views exist; updatePreview relies on this null to skip
     * drawing.
     */
    public final AppWidgetBuyPortfolioConfigureFragmentActivity.Configure buildConfigure() {
        if (portfolioRows == null) {
            return null;
        }
        if (portfolioRows.items.size() <= selectedIndex) {
            return null;
        }

        if (darkThemeCheckBox == null) {
            return null;
        }

        return AppWidgetBuyPortfolioConfigureFragmentActivity.Configure.newInstance(
                (HomeMenuRowInfo) portfolioRows.items.get(selectedIndex),
                darkThemeCheckBox.isChecked(),
                moreInfoCheckBox.isChecked()
        );
    }

    /**
     * The sign of the profit picks the background, and reversed-colour countries swap positive and
     * negative; for example +2.0 in a reversed country gives negativeDailyProfitBackground, and
     * 0.0 always gives the nil background.
     */
    public final int getDailyProfitBackground(double profit, Country country) {
        final boolean isReversedColor = CountryUtils.isReversedColor(country);
        if (profit > 0.0) {
            return isReversedColor ? negativeDailyProfitBackground : positiveDailyProfitBackground;
        } else if (profit < 0.0) {
            return isReversedColor ? positiveDailyProfitBackground : negativeDailyProfitBackground;
        } else {
            return nilDailyProfitBackground;
        }
    }

    /**
     * Static so that the check box and layout listeners can rebuild the preview; it re-inflates
     * the preview, applies the more-info state, then swaps the new view into previewViewGroup in
     * place of the old one.
     */
    public static void showPreview(BuyPortfolioConfigureFragment fragment, LayoutInflater inflater, ViewGroup container) {
        fragment.inflatePreview(inflater, container);

        if (!fragment.moreInfoCheckBox.isChecked()) {
            fragment.detailedRow.setVisibility(View.GONE);
        }

        fragment.previewViewGroup.removeAllViews();
        fragment.previewViewGroup.addView(fragment.previewView);
    }

    /**
     * Rebinds every preview view field to the new inflation, so any older preview view is no
     * longer updated afterwards.
     */
    public final void inflatePreview(LayoutInflater inflater, ViewGroup container) {
        // choose the inflater according to theme
        LayoutInflater properInflater = darkThemeCheckBox.isChecked() ?
                inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Theme_JStock_Dark)) :
                inflater;
        // use the prepared properInflater
        previewView = properInflater.inflate(R.layout.app_widget_buy_portfolio_preview, container, false);
        symbolTextView = (TextView)previewView.findViewById(R.id.symbol_text_view);
        valueTextView = (TextView)previewView.findViewById(R.id.value_text_view);
        priceTextView = (TextView)previewView.findViewById(R.id.price_text_view);
        buyPriceTextView = (TextView)previewView.findViewById(R.id.buy_price_text_view);
        costTextView = (TextView)previewView.findViewById(R.id.cost_text_view);
        unitsTextView = (TextView)previewView.findViewById(R.id.units_text_view);
        profitTextView = (TextView)previewView.findViewById(R.id.profit_text_view);

        TextView priceLabelTextView = (TextView)previewView.findViewById(R.id.price_label_text_view);
        TextView buyPriceLabelTextView = (TextView)previewView.findViewById(R.id.buy_price_label_text_view);
        TextView costLabelTextView = (TextView)previewView.findViewById(R.id.cost_label_text_view);
        TextView unitsLabelTextView = (TextView)previewView.findViewById(R.id.units_label_text_view);
        TextView profitLabelTextView = (TextView)previewView.findViewById(R.id.profit_label_text_view);
        dailyProfitTextView = (TextView)previewView.findViewById(R.id.daily_profit_text_view);

        profitLinearLayout = previewView.findViewById(R.id.profit_linear_layout);
        invisibleSeparator = previewView.findViewById(R.id.invisible_seperator);
        detailedRow = previewView.findViewById(R.id.detailed_row);

        // The spacer stays INVISIBLE rather than GONE here so that it still takes up space beside
        // the visible daily profit text.
        if (JStockOptions.isShowIndividualStockDailyProfit()) {
            profitLinearLayout.setLayoutParams(profitLayoutWeightedParams);
            profitTextView.setLayoutParams(profitTextWeightedParams);
            invisibleSeparator.setVisibility(View.INVISIBLE);
            dailyProfitTextView.setVisibility(View.VISIBLE);
        } else {
            profitLinearLayout.setLayoutParams(profitLayoutParams);
            profitTextView.setLayoutParams(profitTextParams);
            invisibleSeparator.setVisibility(View.GONE);
            dailyProfitTextView.setVisibility(View.GONE);
        }

        // Does nothing until the rows are loaded, because buildConfigure returns null before then.
        updatePreview();
    }

    /**
     * Needs portfolioRows to be non-null; it is only called after the rows are set in onStart or
     * onLoadFinished.
     */
    @TargetApi(11)
    public final void updateSpinner() {
        // No portfolios with units: the progress area is reused to show a message, with the
        // spinner kept INVISIBLE so the layout does not shift.
        if (portfolioRows.items.isEmpty()) {
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressTextView.setVisibility(View.VISIBLE);
            portfolioSpinner.setVisibility(View.INVISIBLE);

            progressTextView.setText(R.string.no_buy_data_found);
        } else {

            PortfolioSpinnerAdapter adapter = new PortfolioSpinnerAdapter(getActivity(), R.layout.app_widget_buy_portfolio_spinner_item);
            adapter.setDropDownViewResource(R.layout.app_widget_buy_portfolio_spinner_dropdown_item);
            adapter.addAll(portfolioRows.items);
            portfolioSpinner.setAdapter(adapter);
            // Applies the restored selectedIndex so that a recreated screen shows the same
            // portfolio.
            portfolioSpinner.setSelection(selectedIndex);
            progressBarLayout.setVisibility(View.GONE);
            portfolioSpinner.setVisibility(View.VISIBLE);

            final FragmentActivity activity = getActivity();
            // The toolbar buttons appear only once there is something to choose, and only when the
            // fragment is hosted by the widget configure activity.
            if (activity instanceof AppWidgetBuyPortfolioConfigureFragmentActivity) {
                final Toolbar toolbar = (Toolbar)((AppWidgetBuyPortfolioConfigureFragmentActivity)activity)
                        .findViewById(R.id.toolbar);
                final View view = toolbar.findViewById(R.id.buttons_linear_layout);
                view.setVisibility(View.VISIBLE);
            }

            updatePreview();
        }
    }

    /**
     * Redraws the preview with the current portfolio, theme and options; it returns quietly
     * whenever buildConfigure cannot yet build a configuration.
     */
    public final void updatePreview() {
        final AppWidgetBuyPortfolioConfigureFragmentActivity.Configure configure = buildConfigure();
        if (null == configure) {
            return;
        }

        // Colours are resolved against the theme that is checked, not the activity theme, so they
        // match the preview's look.
        final Context context = new ContextThemeWrapper(getActivity(),
                configure.darkTheme ?
                        R.style.Theme_JStock_Dark :
                        R.style.Theme_JStock_Light);
        final Resources.Theme theme = context.getTheme();

        // The returned TypedValue is reused for every later attribute; each resolveAttribute
        // overwrites it, so each field must be read right after its own call.
        TypedValue tv = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.buyPortfolioPositiveTextViewColor, true);
        positiveTextColor = tv.data;

        theme.resolveAttribute(R.attr.buyPortfolioNegativeTextViewColor, tv, true);
        negativeTextColor = tv.data;

        theme.resolveAttribute(R.attr.buyPortfolioNilTextViewColor, tv, true);
        nilTextColor = tv.data;

        theme.resolveAttribute(R.attr.buyPortfolioPositiveColorLabelBackground, tv, true);
        positiveLabelBackground = tv.data;

        theme.resolveAttribute(R.attr.buyPortfolioNegativeColorLabelBackground, tv, true);
        negativeLabelBackground = tv.data;

        theme.resolveAttribute(R.attr.buyPortfolioNilColorLabelBackground, tv, true);
        nilLabelBackground = tv.data;

        // Selector attributes point to drawables, so resourceId is read instead of data.
        theme.resolveAttribute(R.attr.buyPortfolioPositiveDailyProfitTextViewBackgroundSelector, tv, true);
        positiveDailyProfitBackground = tv.resourceId;

        theme.resolveAttribute(R.attr.buyPortfolioNegativeDailyProfitTextViewBackgroundSelector, tv, true);
        negativeDailyProfitBackground = tv.resourceId;

        theme.resolveAttribute(R.attr.buyPortfolioNilDailyProfitTextViewBackgroundSelector, tv, true);
        nilDailyProfitBackground = tv.resourceId;

        final Country country = configure.homeMenuRowInfo.country;

        // Fall back to the United States sample stock when the country has none.
        final EnumMap countryStocks = StockRepository.countryStocks;
        // countryStocks is keyed by Country and holds one sample stock per supported country.
        StockRepository.DefaultStock defaultStock = (StockRepository.DefaultStock) countryStocks.get(country);
        if (defaultStock == null) {
            defaultStock = (StockRepository.DefaultStock) countryStocks.get(Country.UnitedState);
        }
        final Symbol symbol = defaultStock.symbol;

        // Simulates 100 units at the sample price, bought at a cost 10% below the current value,
        // with a 2% rise since the day before. For example, a price of 5.0 gives a value of 500, a
        // cost of 454.55, a buy price of 4.55, a profit of 45.45 and a daily profit of 500 -
        // 490.20 = 9.80.
        final double simulatedTotalBuyDouble = defaultStock.price * 100.0;
        final double simulatedCostDouble = simulatedTotalBuyDouble * 100.0 / 110.0;
        final double simulatedBuyPriceDouble = simulatedCostDouble / 100.0;
        final double simulatedDailyProfit = simulatedTotalBuyDouble - simulatedTotalBuyDouble * 100.0 / 102.0;

        // Subunit currencies are scaled by 0.01 before amounts are shown; for example 500 in the
        // subunit is shown as 5.00.
        final double rawPriceFactor = PortfolioUtils.isSubunitCurrency(country.stockCurrency) ? 0.01 : 1.0;

        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final DecimalPlace priceDecimalPlace = jStockOptions.getDecimalPlace(country);
        final SpannableString value = PriceFormatter.formatPriceForCountry(
                country,
                priceDecimalPlace,
                false,
                false,
                simulatedTotalBuyDouble * rawPriceFactor
        );

        symbolTextView.setText(symbol.toString());
        valueTextView.setText(value.toString());

        final DecimalPlace stockPriceDecimalPlace = jStockOptions.getStockPriceDecimalPlace(country);
        final String price = WatchlistUtils.formatPrice(stockPriceDecimalPlace, defaultStock.price);

        priceTextView.setText(price);
        buyPriceTextView.setText(PortfolioUtils.formatAmount(priceDecimalPlace, simulatedBuyPriceDouble, false));
        costTextView.setText(PortfolioUtils.formatAmount(priceDecimalPlace, simulatedCostDouble * rawPriceFactor, false));
        unitsTextView.setText(PortfolioUtils.formatUnits(100.0));
        final String profit = PortfolioUtils.formatAmount(priceDecimalPlace, (simulatedTotalBuyDouble - simulatedCostDouble) * rawPriceFactor, true);
        // The fixed 10% matches the 100/110 ratio used for the simulated cost above.
        profitTextView.setText(profit + " (" + PortfolioUtils.formatPercentage(10.0, true, true) + ")");

        final int textColor;
        {
            final boolean isReversedColor = CountryUtils.isReversedColor(country);
            // For any positive price the simulated value exceeds the cost, so the positive colour
            // is used unless the country reverses colours; a zero price gives the nil colour.
            if (simulatedTotalBuyDouble - simulatedCostDouble > 0) {
                textColor = isReversedColor ? negativeTextColor : positiveTextColor;
            } else if (simulatedTotalBuyDouble - simulatedCostDouble < 0) {
                textColor = isReversedColor ? positiveTextColor : negativeTextColor;
            } else {
                textColor = nilTextColor;
            }
        }

        final int labelBackgroundColor;
        {
            final boolean isReversedColor = CountryUtils.isReversedColor(country);
            if (simulatedTotalBuyDouble - simulatedCostDouble > 0) {
                labelBackgroundColor = isReversedColor ? negativeLabelBackground : positiveLabelBackground;
            } else if (simulatedTotalBuyDouble - simulatedCostDouble < 0) {
                labelBackgroundColor = isReversedColor ? positiveLabelBackground : negativeLabelBackground;
            } else {
                labelBackgroundColor = nilLabelBackground;
            }
        }

        profitTextView.setTextColor(textColor);
        // The symbol label shares the profit sign colouring so that the preview matches a real
        // widget row.
        symbolTextView.setBackgroundColor(labelBackgroundColor);

        // Follows the column the user picked for the buy portfolio, so the preview shows either an
        // amount or the fixed 2% that matches the 100/102 ratio.
        if (JStockOptions.isShowIndividualStockDailyProfit()) {
            final BuyPortfolioFragment.ColumnType columnType = jStockOptions.getBuyPortfolioColumnType();
            if (columnType == BuyPortfolioFragment.ColumnType.Profit) {
                dailyProfitTextView.setVisibility(View.VISIBLE);
                final String dailyProfitText = PortfolioUtils.formatAmount(priceDecimalPlace, simulatedDailyProfit * rawPriceFactor, true);
                dailyProfitTextView.setText(dailyProfitText);
                dailyProfitTextView.setBackgroundResource(getDailyProfitBackground(simulatedDailyProfit, country));
            } else if (columnType == BuyPortfolioFragment.ColumnType.ProfitPercentage) {
                dailyProfitTextView.setVisibility(View.VISIBLE);
                final String dailyProfitText = PortfolioUtils.formatPercentage(2.0, true, true);
                dailyProfitTextView.setText(dailyProfitText);
                dailyProfitTextView.setBackgroundResource(getDailyProfitBackground(2.0, country));
            } else {
                // Any other column keeps the view's space but shows nothing.
                dailyProfitTextView.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Runs before onCreateView, so rowInfoFragment and selectedIndex are ready before any view
     * work starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looking the fragment up by tag first stops a second copy from being added when the
        // activity is recreated.
        final FragmentManager fragmentManager = getFragmentManager();
        rowInfoFragment = (HomeMenuHostFragment)fragmentManager.findFragmentByTag("HOME_MENU_ROW_INFO_FRAGMENT");
        if (null == rowInfoFragment) {
            rowInfoFragment = new HomeMenuHostFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(rowInfoFragment, "HOME_MENU_ROW_INFO_FRAGMENT");
            fragmentTransaction.commit();
        }

        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt(SELECTED_BUY_PORTFOLIO_INDEX_KEY);
        } else {
            selectedIndex = 0;
        }
    }

    /**
     * Binds the configure screen views; the check box listeners are attached later by
     * PreviewLayoutListener, not here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final View view = inflater.inflate(R.layout.app_widget_buy_portfolio_configure_fragment, container, false);
        previewViewGroup = (ViewGroup)view.findViewById(R.id.app_widget_buy_portfolio_preview_view_group);
        previewViewGroupParent = (ViewGroup)view.findViewById(R.id.app_widget_buy_portfolio_preview_view_group_parent);
        portfolioSpinner = (Spinner)view.findViewById(R.id.app_widget_buy_portfolio_spinner);
        progressBarLayout = (LinearLayout)view.findViewById(R.id.app_widget_buy_portfolio_progress_bar_linear_layout);
        progressBar = (ProgressBar)view.findViewById(R.id.app_widget_buy_portfolio_progress_bar);
        progressTextView = (TextView)view.findViewById(R.id.app_widget_buy_portfolio_progress_bar_text_view);
        darkThemeCheckBox = (CheckBox)view.findViewById(R.id.dark_theme_check_box);
        moreInfoCheckBox = (CheckBox)view.findViewById(R.id.more_info_check_box);
        // The first preview is built here with no rows yet, so only its layout is prepared and its
        // data comes later.
        inflatePreview(inflater, container);
        GuiUtils.setTypefaceRecursive(progressBarLayout, GuiUtils.robotoLight);
        // Registering the listener from a posted Runnable attaches it only after the current pass
        // on the UI thread finishes.
        portfolioSpinner.post(new Runnable() {
            @Override
            public void run() {
                portfolioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Every selection, including a repeat of the current one, recomputes the
                        // preview from the rows.
                        selectedIndex = position;
                        updatePreview();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });

        // Show the longest possible stock name while the preview is measured;
        // the original text is restored after layout.
        final CharSequence old = symbolTextView.getText();
        symbolTextView.setText(StockRepository.longestStockName.toUpperCase());

        // The preview is added with the longest name so that the parent's first layout measures
        // the largest height it will need.
        previewViewGroup.addView(previewView);
        // The listener fixes that height and then restores the symbol text saved in old.
        ViewTreeObserver vto = previewViewGroupParent.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new PreviewLayoutListener(this, inflater, container, old));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the first start loads rows; later starts keep the list already held.
        if (portfolioRows == null) {
            // Reuse rows shared through rowInfoFragment, else load them.
            final HomeMenuFragment.HomeMenuRows rows = rowInfoFragment.menuListener;
            if (rows != null) {
                portfolioRows = rows.portfolios;
            }
            if (portfolioRows != null) {
                updateSpinner();
            } else {
                // Loader id 0 is the only loader in this fragment; its results arrive in
                // onLoadFinished.
                LoaderManager.getInstance(this).initLoader(0, null, this);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the spinner position is saved; the rows are rebuilt from rowInfoFragment or
        // reloaded.
        outState.putInt(SELECTED_BUY_PORTFOLIO_INDEX_KEY, selectedIndex);
    }

    /**
     * Loads the portfolio rows in the background and caches the last result in rows, so a restart
     * delivers it at once.
     */
    public static final class PortfolioRowsLoader extends AsyncTaskLoader<List<HomeMenuRowInfo>> {

        public ArrayList<HomeMenuRowInfo> rows = null;

        public PortfolioRowsLoader(Context context) {
            super(context);
        }

        /**
         * Drops the cache so that the next start performs a full reload.
         */
        @Override protected void onReset() {
            super.onReset();
            cancelLoad();
            rows = null;
        }

        /**
         * Cached rows are delivered at once, and a new load starts only if the content changed or
         * nothing is cached yet.
         */
        @Override protected void onStartLoading() {
            if (rows != null) {
                deliverResult(rows);
            }

            if (takeContentChanged() || rows == null){
                forceLoad();
            }
        }

        @Override protected void onStopLoading() {
            cancelLoad();
        }


        /**
         * Runs on a background thread, so it may block on file access.
         */
        @Override public List<HomeMenuRowInfo> loadInBackground() {
            final String portfolioCsvPath = PortfolioUtils.getPortfolioInfosPath();
            // Waits until any queued sync of the portfolio list file is done, so a half-written
            // file is not read.
            FileSyncQueue.INSTANCE.awaitFile(portfolioCsvPath);

            final ArrayList<PortfolioInfo> portfolios = PortfolioUtils.loadPortfolioInfos();

            final ArrayList<HomeMenuRowInfo> result = new ArrayList<>();

            for (PortfolioInfo portfolio : portfolios) {
                final int portfolioSize = portfolio.size;
                // Portfolios with zero units are left out, so an empty portfolio can never be
                // chosen for the widget.
                if (portfolioSize > 0) {
                    result.add(HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Portfolio, portfolio.country, portfolio.name, portfolioSize));
                }
            }

            // Cached for onStartLoading.
            rows = result;
            return result;
        }

        /**
         * A cancelled result is simply dropped, because nothing in it needs releasing.
         */
        @Override public void onCanceled(List<HomeMenuRowInfo> data) {
        }
    }

    /**
     * Each new loader starts with an empty cache, so its first start always loads.
     */
    @Override
    public Loader<List<HomeMenuRowInfo>> onCreateLoader(int id, Bundle args) {
        PortfolioRowsLoader portfolioRowsLoader = new PortfolioRowsLoader(getActivity());
        portfolioRowsLoader.rows = null;
        return portfolioRowsLoader;
    }

    /**
     * May run again when the loader delivers its cached rows, and each time it rebuilds
     * portfolioRows from scratch.
     */
    @Override
    public void onLoadFinished(Loader<List<HomeMenuRowInfo>> loader, List<HomeMenuRowInfo> data) {
        final List<HomeMenuRowInfo> rows = data;
        portfolioRows = new IndexState();

        // Rows of any other type are skipped, so items holds only portfolios.
        for (HomeMenuRowInfo row : rows) {
            if (row.type == HomeMenuRowInfo.Type.Portfolio) {
                portfolioRows.items.add(row);
            }
        }

        // The same ordering is used for the home menu, so the spinner lists portfolios in that
        // order.
        Collections.sort(portfolioRows.items, new HomeMenuRowSortComparator());

        // Share the loaded rows with rowInfoFragment, so that they can be
        // reused without loading them again.
        rowInfoFragment.menuListener =
                new HomeMenuFragment.HomeMenuRows(
                null,
                portfolioRows);

        // Must come after portfolioRows is set, because updateSpinner reads its items.
        updateSpinner();
    }

    /**
     * portfolioRows holds its own copy of the rows, so nothing needs clearing when the loader
     * resets.
     */
    @Override
    public void onLoaderReset(Loader<List<HomeMenuRowInfo>> loader) {
    }
}
