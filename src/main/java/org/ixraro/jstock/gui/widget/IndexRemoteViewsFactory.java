/*
 * Supplies the rows of a home-screen collection widget that lists market indices, one RemoteViews
 * per index. The constructor fixes the change-column colors from the widget's saved dark-theme
 * setting. onDataSetChanged reloads the shared widget state through JStockAppWidgetIndexProvider
 * and caches it, and getCount and getViewAt read that cache, looking the state up afresh while it
 * is still null. Each row shows a country icon, the index name, the price chosen by the second
 * column setting and a sign-colored change value. Each row also carries a fill-in intent that
 * names the index for clicks.
 */
package org.ixraro.jstock.gui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import indices.IndexData;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import watchlist.WatchlistUtils;

public final class IndexRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
  /**
   * Display width in pixels, measured lazily by the first getViewAt that reaches it; 0 means not
   * measured yet.
   */
  public int screenWidth = 0;
  public final Context context;
  public final int appWidgetId;
  /**
   * Null until the first onDataSetChanged, so readers fall back to getWidgetState.
   */
  public JStockAppWidgetIndexProvider.WidgetState cachedState;
  /**
   * The three colors are chosen once per factory, so a later theme change does not reach an
   * existing instance.
   */
  public final int positiveColor;
  public final int negativeColor;
  public final int nilColor;

  public IndexRemoteViewsFactory(Context context, Intent intent) {
    this.context = context;
    // Falls back to 0 when the launching intent carries no widget id.
    this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    final AppWidgetIndexConfigureFragmentActivity.IndexConfigure indexConfigure =
        AppWidgetIndexConfigureFragmentActivity.loadConfigure(context, appWidgetId);

    // A missing saved configuration (null) is treated as the light theme.
    final boolean isDarkThemeEnabled = indexConfigure != null && indexConfigure.enabled;
    if (isDarkThemeEnabled) {
      positiveColor = ContextCompat.getColor(context, R.color.index_third_column_positive_text_view_color_holo_dark);
      negativeColor = ContextCompat.getColor(context, R.color.index_third_column_negative_text_view_color_holo_dark);
      nilColor = ContextCompat.getColor(context, R.color.index_third_column_nil_text_view_color_holo_dark);
    } else {
      positiveColor = ContextCompat.getColor(context, R.color.index_third_column_positive_text_view_color_inverse_holo_light);
      negativeColor = ContextCompat.getColor(context, R.color.index_third_column_negative_text_view_color_inverse_holo_light);
      nilColor = ContextCompat.getColor(context, R.color.index_third_column_nil_text_view_color_inverse_holo_light);
    }
  }

  /**
   * Picks which price fills the second column from index column type 1. For any type other than
   * Last, High, Low or Open it returns null, and getViewAt still passes that to the size check and
   * the text view.
   */
  public static String formatValue(Stock stock) {
    final JStockOptions options = JStockApplication.instance.options;
    // The decimal-place setting is looked up with no country, so every index row uses the same
    // precision.
    final DecimalPlace decimalPlace = options.getStockPriceDecimalPlace(null);
    switch (options.getIndexColumnType(1)) {
      case Last:
        return WatchlistUtils.formatPrice(decimalPlace, stock.getLastPrice());
      case High:
        return WatchlistUtils.formatPrice(decimalPlace, stock.getHighPrice());
      case Low:
        return WatchlistUtils.formatPrice(decimalPlace, stock.getLowPrice());
      case Open:
        return WatchlistUtils.formatPrice(decimalPlace, stock.getOpenPrice());
    }
    return null;
  }

  @Override
  public void onCreate() {}

  @Override
  public void onDataSetChanged() {
    final Context context = this.context;
    final int appWidgetId = this.appWidgetId;
    final JStockAppWidgetIndexProvider.WidgetState state =
        JStockAppWidgetIndexProvider.getWidgetState(context, appWidgetId);
    cachedState = state;

    // Reloads only while the state is flagged active. Clearing the flag at the end makes repeated
    // refresh calls cheap until something sets it again.
    if (state.active) {
      AppWidgetManager.getInstance(context);
      JStockAppWidgetIndexProvider.mergeIndexCache();
      JStockAppWidgetIndexProvider.loadIndexData(state);

      // Headers are updated in both branches. A sort task is queued on the provider's executor
      // only when a sort column is set (ordinal 0 or above).
      if (JStockApplication.instance.options.getIndexSortInfo().ordinal >= 0) {
        JStockAppWidgetIndexProvider.updateColumnHeaders(context, appWidgetId);
        IndexSortTask task = new IndexSortTask(context, appWidgetId);
        JStockAppWidgetIndexProvider.executor.execute(task);
      } else {
        JStockAppWidgetIndexProvider.updateColumnHeaders(context, appWidgetId);
      }

      state.active = false;
    }
  }

  @Override
  public void onDestroy() {}

  @Override
  public int getCount() {
    JStockAppWidgetIndexProvider.WidgetState state = cachedState;
    if (state == null) {
      state = JStockAppWidgetIndexProvider.getWidgetState(context, appWidgetId);
    }
    // Counts from the cached state when present, otherwise from a fresh lookup, matching what
    // getViewAt reads.
    return state.indexData.indices.size();
  }

  @Override
  public RemoteViews getViewAt(int position) {
    final Context context = this.context;
    final int appWidgetId = this.appWidgetId;

    final String packageName = context.getPackageName();
    // A rowLayoutId of 0 means none was stored, so the layout is derived from the saved theme
    // choice instead.
    int layoutId = JStockAppWidgetIndexProvider.getWidgetState(context, appWidgetId).rowLayoutId;
    if (layoutId == 0) {
      final AppWidgetIndexConfigureFragmentActivity.IndexConfigure indexConfigure =
          AppWidgetIndexConfigureFragmentActivity.loadConfigure(context, appWidgetId);

      final boolean isDarkThemeEnabled = indexConfigure != null && indexConfigure.enabled;

      if (isDarkThemeEnabled) {
        layoutId = R.layout.widget_index_row_layout_material_dark;
      } else {
        layoutId = R.layout.widget_index_row_layout_material_light;
      }
    }

    final RemoteViews views = new RemoteViews(packageName, layoutId);

    JStockAppWidgetIndexProvider.WidgetState state = cachedState;
    if (state == null) {
      state = JStockAppWidgetIndexProvider.getWidgetState(context, appWidgetId);
    }
    IndexData indexData = state.indexData;

    // A position past the current list yields an empty row in the chosen layout instead of an
    // exception.
    if (position >= indexData.indices.size()) {
      return views;
    }

    final Index index = indexData.indices.get(position);
    final Stock stock = indexData.stockMap.get(index);

    // An index with no quote in stockMap also yields an empty row.
    if (stock == null) {
      return views;
    }

    views.setImageViewResource(R.id.country_image_view, index.country.icon);
    views.setTextViewText(R.id.text_view_0, index.name);

    // Measured once per factory and reused for every later row.
    if (screenWidth == 0) {
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      screenWidth = size.x;
    }

    // Narrow screens get a smaller text size for long values.
    if (screenWidth <= 480) {
      // For example "12,345.67" has 9 characters and gets 16sp, while "1,234.5" has 7 and gets
      // 18sp. A null value also gets 18sp.
      String value = formatValue(stock);
      if (value != null && value.length() >= 8) {
        views.setFloat(R.id.text_view_1, "setTextSize", 16.0f);
      } else {
        views.setFloat(R.id.text_view_1, "setTextSize", 18.0f);
      }
      views.setTextViewText(R.id.text_view_1, value);
    } else {
      views.setTextViewText(R.id.text_view_1, formatValue(stock));
    }

    // Stays 0 for column types other than Change and ChangePercentage, so those rows show a
    // formatted zero in the nil color.
    double columnValue = 0;
    {
      final JStockOptions options = JStockApplication.instance.options;
      switch (options.getIndexColumnType(2)) {
        case Change:
          columnValue = stock.getChangePrice();
          break;
        case ChangePercentage:
          columnValue = stock.getChangePricePercentage();
          break;
        default:
          break;
      }
    }

    views.setTextViewText(
        R.id.text_view_2,
        WatchlistUtils.formatPrice(JStockApplication.instance.options.getStockPriceDecimalPlace(null), columnValue));

    {
      // The country is re-detected from the SIM for every row.
      final Country deviceCountry = GuiUtils.detectCountryFromSim();
      final int textColor;
      final boolean isInverseCountry = CountryUtils.isInverseColorCountry(deviceCountry);

      // Countries flagged as inverse swap the palette. For example, a change of +1.5 there is
      // drawn in negativeColor. Exactly 0 always uses nilColor.
      if (columnValue > 0) {
        textColor = isInverseCountry ? negativeColor : positiveColor;
      } else if (columnValue < 0) {
        textColor = isInverseCountry ? positiveColor : negativeColor;
      } else {
        textColor = nilColor;
      }

      views.setTextColor(R.id.text_view_2, textColor);
    }

    // The fill-in intent is merged with the collection's pending intent template when the row is
    // clicked. It carries the index code and long name as a StockInfo and asks for the code to be
    // hidden from the title.
    final Intent fillInIntent = new Intent();
    fillInIntent.putExtra(
        "INTENT_EXTRA_STOCK_INFO",
        StockInfo.newInstance(index.code, Symbol.newInstance(index.longName)));
    fillInIntent.putExtra("INTENT_EXTRA_HIDE_CODE_FROM_TITLE", true);

    views.setOnClickFillInIntent(R.id.widget_index_linear_layout, fillInIntent);

    return views;
  }

  @Override
  public RemoteViews getLoadingView() {
    // Returning null lets the system show its default loading view.
    return null;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @Override
  public long getItemId(int position) {
    // Ids are just positions and hasStableIds is false, so rows are rebound by position after a
    // reorder.
    return position;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }
}
