/*
 * Configuration screen for the watchlist widget. onCreate finds or adds a HomeMenuHostFragment by
 * tag and restores the selected index. onResume takes the watchlist rows cached on that fragment,
 * or starts WatchlistLoader to read them from the watchlist CSV in the background, and then fills
 * the spinner. Choosing a spinner entry, or toggling the dark-theme box, redraws a one-row preview
 * with a sample stock for the watchlist's country, in colors resolved from the chosen theme.
 * getConfigure combines the selected row with the checkbox state.
 */
package org.ixraro.jstock.gui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import app.widget.HomeMenuRowOrderComparator;
import app.widget.WatchlistSpinnerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.HomeMenuFragment;
import org.ixraro.jstock.gui.HomeMenuHostFragment;
import org.ixraro.jstock.gui.HomeMenuRowInfo;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.WatchlistArrayRecyclerViewAdapter;
import org.ixraro.jstock.gui.WatchlistState;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.watchlist.WatchlistInfo;

import app.sync.FileSyncQueue;
import watchlist.WatchlistUtils;

public class WatchlistWidgetConfigureFragment extends Fragment
    implements LoaderManager.LoaderCallbacks {

  /**
   * Non-UI fragment in the parent fragment manager whose menuListener holds the watchlist rows
   * across recreation.
   */
  public HomeMenuHostFragment rowInfoFragment = null;

  /**
   * Background loader that turns the saved watchlist infos into spinner rows, keeping its last
   * result in items.
   */
  public static final class WatchlistLoader extends AsyncTaskLoader {

    public ArrayList<HomeMenuRowInfo> items;

    @Override
    public final void onCanceled(Object data) {}

    public WatchlistLoader(Context context) {
      super(context);
    }

    @Override
    public final void onReset() {
      // Reset cancels any running load and drops the cache, so the next start loads from disk
      // again.
      cancelLoad();
      items = null;
    }

    @Override
    public final void onStartLoading() {
      // Hand out cached rows first; reload when nothing is cached or content changed.
      if (items != null) {
        deliverResult(items);
      }
      if (takeContentChanged() || items == null) {
        forceLoad();
      }
    }

    @Override
    public final void onStopLoading() {
      // Stopping cancels an in-flight load but keeps the cached items for the next start.
      cancelLoad();
    }

    @Override
    public final List<HomeMenuRowInfo> loadInBackground() {
      final String path = WatchlistUtils.getWatchlistInfosCsvPath();
      // Waits on FileSyncQueue for the CSV path before the infos are read.
      FileSyncQueue.INSTANCE.awaitFile(path);

      final ArrayList<WatchlistInfo> watchlistInfos = WatchlistUtils.loadWatchlistInfos();

      final ArrayList<HomeMenuRowInfo> result = new ArrayList<>();

      for (WatchlistInfo watchlistInfo : watchlistInfos) {
        final int size = watchlistInfo.size;
        // Watchlists with no entries are not offered. For example, an info with size 0 produces no
        // row.
        if (size > 0) {
          result.add(
              HomeMenuRowInfo.newInstance(
                  HomeMenuRowInfo.Type.Watchlist, watchlistInfo.country, watchlistInfo.name, size));
        }
      }
      // Cached so onStartLoading can deliver it immediately next time.
      items = result;
      return result;
    }
  }

  /**
   * Null until rows arrive from the host fragment or the loader; onResume uses null to decide
   * whether to load.
   */
  public WatchlistState watchlistRows = null;

  public Spinner watchlistSpinner = null;
  public TextView symbolView;
  public TextView priceView;
  public TextView changeView;

  /**
   * Resolved from the chosen theme on each spinner selection and read by getChangeColor.
   */
  public int positiveColor;
  public int negativeColor;
  public int nilColor;

  public ViewGroup previewViewGroup = null;
  public LinearLayout progressBarLayout = null;
  public ProgressBar progressBar = null;
  public TextView progressText = null;
  public CheckBox darkThemeCheckBox = null;

  /**
   * Index into watchlistRows.items, saved and restored through the instance-state bundle.
   */
  public int selectedIndex = 0;

  /**
   * Returns null when the rows are not ready, when the index is out of range, or when the view is
   * not created. For example, with 2 rows and selectedIndex 2 the result is null.
   */
  public final AppWidgetConfigureFragmentActivity.Configure getConfigure() {
    if (watchlistRows == null) {
      return null;
    }

    if (watchlistRows.items.size() <= selectedIndex) {
      return null;
    }

    if (darkThemeCheckBox == null) {
      return null;
    }

    return AppWidgetConfigureFragmentActivity.Configure.newInstance(
        watchlistRows.items.get(selectedIndex), darkThemeCheckBox.isChecked());
  }

  /**
   * Maps a value's sign to a color, swapping positive and negative for inverse-color countries.
   * Zero always gets nilColor.
   */
  public final int getChangeColor(double price, Country country) {
    final boolean inverse = CountryUtils.isInverseColorCountry(country);
    final int ret;
    if (price > 0) {
      ret = inverse ? negativeColor : positiveColor;
    } else if (price < 0) {
      ret = inverse ? positiveColor : negativeColor;
    } else {
      ret = nilColor;
    }
    return ret;
  }

  @Override
  public final void onCreate(Bundle state) {
    super.onCreate(state);

    {
      final String TAG = "HOME_MENU_ROW_INFO_FRAGMENT";

      // On recreation the existing host fragment is reused, so rows cached on it survive.
      // Otherwise a new one is added, and the field keeps the reference because commit is applied
      // later.
      final HomeMenuHostFragment rowInfoFragment =
          (HomeMenuHostFragment) getParentFragmentManager().findFragmentByTag(TAG);
      if (rowInfoFragment == null) {
        this.rowInfoFragment = new HomeMenuHostFragment();
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.add(this.rowInfoFragment, TAG);
        fragmentTransaction.commit();
      } else {
        this.rowInfoFragment = rowInfoFragment;
      }
    }

    if (state != null) {
      // Uses the same key that onSaveInstanceState writes, so the spinner returns to the watchlist picked before
      // recreation.
      selectedIndex = state.getInt("SELECTED_WATCHLIST_INDEX_KEY");
    } else {
      selectedIndex = 0;
    }
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle state) {
    final View rootView =
        inflater.inflate(R.layout.app_widget_configure_fragment, container, false);
    final View preview = inflater.inflate(R.layout.app_widget_preview, container, false);
    final JStockOptions options = JStockApplication.instance.options;

    ((TextView) preview.findViewById(R.id.header_0))
        .setText(options.getWatchlistColumnType(0).toString());
    ((TextView) preview.findViewById(R.id.header_1))
        .setText(options.getWatchlistColumnType(1).toString());
    ((TextView) preview.findViewById(R.id.header_2))
        .setText(options.getWatchlistColumnType(2).toString());

    // These fields point into the preview currently shown and are re-pointed whenever the theme
    // toggle rebuilds it, so the selection listener always writes to visible views.
    this.symbolView = (TextView) preview.findViewById(R.id.text_view_0);
    this.priceView = (TextView) preview.findViewById(R.id.text_view_1);
    this.changeView = (TextView) preview.findViewById(R.id.text_view_2);
    this.previewViewGroup =
        (ViewGroup) rootView.findViewById(R.id.app_widget_preview_view_group);
    this.watchlistSpinner = (Spinner) rootView.findViewById(R.id.app_widget_watchlist_spinner);
    this.progressBarLayout =
        (LinearLayout) rootView.findViewById(R.id.app_widget_watchlist_progress_bar_linear_layout);
    this.progressBar = (ProgressBar) rootView.findViewById(R.id.app_widget_watchlist_progress_bar);
    this.progressText =
        (TextView) rootView.findViewById(R.id.app_widget_watchlist_progress_bar_text_view);
    this.darkThemeCheckBox = rootView.findViewById(R.id.dark_theme_check_box);

    {
      final View header = preview.findViewById(R.id.header);
      final Typeface robotoLight = GuiUtils.robotoLight;
      GuiUtils.setTypefaceRecursive(header, robotoLight);
    }

    {
      final View body = preview.findViewById(R.id.body);
      final Typeface robotoRegular = GuiUtils.robotoRegular;
      GuiUtils.setTypefaceRecursive(body, robotoRegular);
    }

    {
      final Typeface robotoLight = GuiUtils.robotoLight;
      // The progress area's text also uses Roboto Light.
      GuiUtils.setTypefaceRecursive(progressBarLayout, robotoLight);
    }

    this.darkThemeCheckBox.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LayoutInflater cloneInflater = inflater;
            if (isChecked) {
              Context contextThemeWrapper =
                  new ContextThemeWrapper(
                      getActivity(), R.style.Theme_JStock_Dark);
              cloneInflater = inflater.cloneInContext(contextThemeWrapper);
            }

            previewViewGroup.removeAllViews();
            View preview = cloneInflater.inflate(R.layout.app_widget_preview, container, false);
            GuiUtils.setTypefaceRecursive(
                preview.findViewById(R.id.header), GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(
                preview.findViewById(R.id.body), GuiUtils.robotoRegular);
            previewViewGroup.addView(preview);
            ((TextView) preview.findViewById(R.id.header_0))
                .setText(options.getWatchlistColumnType(0).toString());
            ((TextView) preview.findViewById(R.id.header_1))
                .setText(options.getWatchlistColumnType(1).toString());
            ((TextView) preview.findViewById(R.id.header_2))
                .setText(options.getWatchlistColumnType(2).toString());
            // Re-point the fields to the freshly inflated preview before the selection is replayed
            // into it.
            symbolView = (TextView) preview.findViewById(R.id.text_view_0);
            priceView = (TextView) preview.findViewById(R.id.text_view_1);
            changeView = (TextView) preview.findViewById(R.id.text_view_2);
            // Replays the current selection so the new preview gets its sample values and theme
            // colors. The listener is null until the posted Runnable has installed it.
            final AdapterView.OnItemSelectedListener listener =
                watchlistSpinner.getOnItemSelectedListener();
            if (listener != null) {
              listener.onItemSelected(watchlistSpinner, null, selectedIndex, 0);
            }
          }
        });

    // The selection listener is installed from a posted Runnable on the UI thread, after
    // onCreateView has returned, rather than inline.
    watchlistSpinner.post(
        new Runnable() {
          @Override
          public void run() {
            watchlistSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                  @Override
                  public void onItemSelected(
                      AdapterView<?> parent, View view, int position, long id) {
                    WatchlistWidgetConfigureFragment.this.selectedIndex = position;

                    // Exits early while the rows or the checkbox are not yet available.
                    final AppWidgetConfigureFragmentActivity.Configure configure = getConfigure();

                    if (configure == null) {
                      return;
                    }

                    final Resources.Theme currentTheme;
                    {
                      final int themeRid;
                      // The theme follows the checkbox state captured in configure, so the colors
                      // match the theme of the rebuilt preview.
                      if (configure.darkTheme) {
                        themeRid = R.style.Theme_JStock_Dark;
                      } else {
                        themeRid = R.style.Theme_JStock_Light;
                      }
                      final Context contextThemeWrapper =
                              new ContextThemeWrapper(
                                      getActivity(), themeRid);
                      currentTheme = contextThemeWrapper.getTheme();
                    }

                    {
                      // One TypedValue is reused for all three attributes, so each color is copied
                      // out before the next resolve overwrites it.
                      final TypedValue typedValue =
                          ThemeAndTextHelpers.resolveAttribute(
                              currentTheme,
                              R.attr.watchlistThirdColumnPositiveTextViewColor,
                              true);
                      positiveColor = typedValue.data;
                      currentTheme.resolveAttribute(
                          R.attr.watchlistThirdColumnNegativeTextViewColor, typedValue, true);
                      negativeColor = typedValue.data;
                      currentTheme.resolveAttribute(
                          R.attr.watchlistThirdColumnNilTextViewColor, typedValue, true);
                      nilColor = typedValue.data;
                    }

                    final Country country = configure.homeMenuRowInfo.country;
                    // Sample stock for the preview, falling back to the United States one.
                    final EnumMap defaultStocks = StockRepository.countryStocks;
                    // Looks up the sample stock for the watchlist's country and falls back to the
                    // UnitedState entry when that country has none.
                    StockRepository.DefaultStock defaultStock =
                            (StockRepository.DefaultStock) defaultStocks.get(country);
                    if (defaultStock == null) {
                      defaultStock =
                              (StockRepository.DefaultStock) defaultStocks.get(Country.UnitedState);
                    }

                    final Symbol symbol = defaultStock.symbol;
                    final double defaultPrice = defaultStock.price;
                    // A rise of 2% of the sample price. For example, a price of 150 gives a change
                    // of 3.0.
                    final double defaultChange = defaultPrice * 2 / 100.0;

                    symbolView.setText(symbol.toString());
                    final JStockOptions options = JStockApplication.instance.options;
                    final DecimalPlace decimalPlace =
                        options.getStockPriceDecimalPlace(country);
                    priceView.setText(WatchlistUtils.formatPrice(decimalPlace, defaultPrice));
                    final WatchlistArrayRecyclerViewAdapter.ColumnType columnType =
                        options.getWatchlistColumnType(2);

                    if (WatchlistArrayRecyclerViewAdapter.ColumnType.Volume == columnType) {
                      // The volume sample is 1000, shown as 1000 / 1000 formatted plus "k". It is
                      // drawn in the nil color because 0 is passed for the sign.
                      final double defaultVolume = 1 * 1000;
                      String s = WatchlistUtils.formatNumber(defaultVolume / 1000.0) + "k";
                      changeView.setText(s);

                      changeView.setTextColor(getChangeColor(0, country));
                    } else if (options.getWatchlistColumnType(2)
                        == WatchlistArrayRecyclerViewAdapter.ColumnType.Change) {
                      changeView.setText(
                          WatchlistUtils.formatPrice(decimalPlace, defaultChange));
                      changeView.setTextColor(getChangeColor(defaultChange, country));
                    } else {
                      // Any other third-column type shows a fixed 2 at the price's decimal places,
                      // in the positive color.
                      changeView.setText(
                          WatchlistUtils.formatPrice(decimalPlace, 2));
                      changeView.setTextColor(getChangeColor(2, country));
                    }
                  }

                  @Override
                  public void onNothingSelected(AdapterView<?> parent) {}
                });
          }
        });

    previewViewGroup.addView(preview);
    return rootView;
  }

  /**
   * With no rows, the progress area shows the no-data message and the spinner is hidden.
   */
  @TargetApi(11)
  public final void populateWatchlistSpinner() {
    if (watchlistRows.items.isEmpty()) {
      progressBarLayout.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      progressText.setVisibility(View.VISIBLE);
      watchlistSpinner.setVisibility(View.INVISIBLE);
      progressText.setText(R.string.no_watchlist_data_found);
      return;
    }

    final ArrayAdapter adapter =
        new WatchlistSpinnerAdapter(getActivity(), R.layout.app_widget_watchlist_spinner_item);
    adapter.setDropDownViewResource(R.layout.app_widget_watchlist_spinner_dropdown_item);

    // ArrayAdapter.addAll needs API 11, hence the TargetApi annotation.
    adapter.addAll(this.watchlistRows.items);

    this.watchlistSpinner.setAdapter(adapter);
    // Restores the index saved in onSaveInstanceState, or 0 on a fresh start.
    this.watchlistSpinner.setSelection(selectedIndex);

    progressBarLayout.setVisibility(View.GONE);
    watchlistSpinner.setVisibility(View.VISIBLE);

    final FragmentActivity activity = getActivity();
    // The toolbar's action buttons are shown only once there is a watchlist to pick.
    if (activity instanceof AppWidgetConfigureFragmentActivity) {
      final Toolbar toolbar =
          (Toolbar) ((AppWidgetConfigureFragmentActivity) activity).findViewById(R.id.toolbar);
      toolbar.findViewById(R.id.buttons_linear_layout).setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    // Runs only on the first resume; later resumes keep the rows already held.
    if (watchlistRows == null) {
      if (rowInfoFragment.menuListener != null) {
        watchlistRows = rowInfoFragment.menuListener.watchlists;
      }

      if (watchlistRows == null) {
        // Loader 0 calls back into onCreateLoader and onLoadFinished below.
        LoaderManager.getInstance(this).initLoader(0, null, this);
      } else {
        populateWatchlistSpinner();
      }
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle state) {
    state.putInt("SELECTED_WATCHLIST_INDEX_KEY", selectedIndex);
  }

  @Override
  public final void onLoaderReset(Loader loader) {}

  @Override
  public final Loader<List<HomeMenuRowInfo>> onCreateLoader(int id, Bundle state) {
    final WatchlistLoader loader = new WatchlistLoader(getActivity());
    // A new loader starts with no cache, so its first start forces a load.
    loader.items = null;
    return loader;
  }

  @Override
  public final void onLoadFinished(Loader loader, Object data) {
    // Keeps only Watchlist rows and orders them with HomeMenuRowOrderComparator before filling the
    // spinner.
    watchlistRows = new WatchlistState();
    for (HomeMenuRowInfo homeMenuRowInfo : (List<HomeMenuRowInfo>) data) {
      if (homeMenuRowInfo.type == HomeMenuRowInfo.Type.Watchlist) {
        watchlistRows.items.add(homeMenuRowInfo);
      }
    }

    Collections.sort(watchlistRows.items, new HomeMenuRowOrderComparator());
    // Keeping the rows on the host fragment lets a recreated screen skip the disk load in
    // onResume.
    rowInfoFragment.menuListener = new HomeMenuFragment.HomeMenuRows(watchlistRows, null);

    populateWatchlistSpinner();
  }
}
