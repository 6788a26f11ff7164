/*
 * A section of the sectioned list with a header and one row per alert item. items is filled by
 * NotificationLoaderCallbacks, and latestStocks is filled by the fragment's accept from scanner
 * batches. Each row shows a tag and colors for the one limit it carries, the threshold, the price
 * when hit, and the latest price, colored when that price has reached the limit. Theme colors are
 * resolved once in the constructor.
 */
package app.alert.ui;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.ThemeAndTextHelpers;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.engine.Symbol;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.notification.StockPriceItem;
import org.ixraro.jstock.portfolio.DecimalPlace;
import watchlist.WatchlistUtils;

public final class StockPriceNotificationAdapter extends StatelessSection {
  public final ArrayList items = new ArrayList<>();
  /**
   * Keyed by Code; rows look up with Code.newInstance(item.code), so matches depend on Code's
   * equals and hashCode.
   */
  public final ConcurrentHashMap latestStocks = new ConcurrentHashMap<Code, Stock>();
  public final int riseTagColor;
  public final int fallTagColor;
  public final int fallTextColor;
  public final int riseTextColor;
  public final int primaryTextColor;

  public final StockPriceNotificationFragment fragment;

  /**
   * Uses separate layouts for rows and for the header.
   */
  private static SectionParameters createSectionConfig() {
    final SectionParameters.Builder builder = SectionParameters.builder().itemResourceId(R.layout.stock_price_notification_item_section);
    builder.headerResourceId(R.layout.stock_price_notification_header_section);
    return builder.build();
  }

  public StockPriceNotificationAdapter(StockPriceNotificationFragment fragment) {
    super(createSectionConfig());
    this.fragment = fragment;

    final Resources.Theme theme = fragment.requireContext().getTheme();
    // The TypedValue from the first lookup is reused for every later lookup, so each data value is
    // read before the next resolve overwrites it.
    TypedValue typedValue = ThemeAndTextHelpers.resolveAttribute(theme, R.attr.riseAboveTagTextViewBackgroundColor, true);
    riseTagColor = typedValue.data;
    theme.resolveAttribute(R.attr.fallBelowTagTextViewBackgroundColor, typedValue, true);
    fallTagColor = typedValue.data;
    theme.resolveAttribute(R.attr.stockPriceNotificationFallBelowTextViewColor, typedValue, true);
    fallTextColor = typedValue.data;
    theme.resolveAttribute(R.attr.stockPriceNotificationRiseAboveTextViewColor, typedValue, true);
    riseTextColor = typedValue.data;
    theme.resolveAttribute(R.attr.primaryTextColor, typedValue, true);
    primaryTextColor = typedValue.data;
  }

  @Override
  public final int getContentItemsTotal() {
    return items.size();
  }

  /**
   * Binds one row; position is the row's index within this section's items.
   */
  @Override
  public final void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    final StockPriceItem item = (StockPriceItem) items.get(position);
    final boolean isFallBelow;
    final Code code = Code.newInstance(item.code);
    AlertViewHolder viewHolder = (AlertViewHolder)holder;

    // Each item carries exactly one of the two limits.
    if(item.fallBelow != null && item.riseAbove == null) {
      isFallBelow = true;
    }
    else if(item.fallBelow == null && item.riseAbove != null){
      isFallBelow = false;
    }
    else
    {
      throw new IllegalArgumentException();
    }

    // item.time is taken as milliseconds since the epoch.
    String dateVal = GuiUtils.formatRelativeDate(JStockApplication.instance,
            new Date(item.time), true, null);
    viewHolder.dateTextView.setText(dateVal);

    final TextView tagTextView = viewHolder.tagTextView;
    final TextView fallRiseTextView = viewHolder.fallRiseTextView;
    final TextView hitPriceTextView = viewHolder.hitPriceTextView;
    final TextView thresholdPriceTextView = viewHolder.thresholdPriceTextView;
    if (isFallBelow) {
      tagTextView.setText(R.string.fall_below);
      tagTextView.setBackgroundColor(fallTagColor);
      fallRiseTextView.setText(R.string.falls_below);
      hitPriceTextView.setTextColor(fallTextColor);
      thresholdPriceTextView.setText(WatchlistUtils.formatPrice(DecimalPlace.Four, item.fallBelow));
    }
    else {
      tagTextView.setText(R.string.rise_above);
      tagTextView.setBackgroundColor(riseTagColor);
      fallRiseTextView.setText(R.string.rises_above);
      hitPriceTextView.setTextColor(riseTextColor);
      thresholdPriceTextView.setText(WatchlistUtils.formatPrice(DecimalPlace.Four, item.riseAbove));
    }

    String str3 = item.name;
    viewHolder.symbolTextView.setText(str3);

    hitPriceTextView.setText(WatchlistUtils.formatPrice(DecimalPlace.Four, item.price));

    final Stock stock = (Stock)latestStocks.get(code);
    final TextView latestPriceTextView = viewHolder.latestPriceTextView;
    // Before any scanner result for this code arrives, the latest price shows "-" in the primary
    // color.
    if(stock == null){
      latestPriceTextView.setTextColor(primaryTextColor);
      latestPriceTextView.setText("-");
    }
    else{
      // Example: with fallBelow 1.20, a last price of 1.15 or 1.20 uses the fall color and 1.25
      // uses the primary color; a rise limit works the same way with >=.
      if(isFallBelow){
        if(stock.getLastPrice() <= item.fallBelow){
          latestPriceTextView.setTextColor(fallTextColor);
        }
        else{
          latestPriceTextView.setTextColor(primaryTextColor);
        }
      }
      else{
        if(stock.getLastPrice() >= item.riseAbove){
          latestPriceTextView.setTextColor(riseTextColor);
        }
        else{
          latestPriceTextView.setTextColor(primaryTextColor);
        }
      }
      latestPriceTextView.setText(WatchlistUtils.formatPrice(DecimalPlace.Four, stock.getLastPrice()));
    }

    // The click opens the detail screen with the stock captured at bind time, which can be null.
    viewHolder.itemView.setOnClickListener(
        (view) -> {
          final Symbol symbol = Symbol.newInstance(item.name);
          final StockInfo stockInfo = StockInfo.newInstance(code, symbol);
          GuiUtils.startDetailedActivity(fragment, stockInfo, stock, false, null);
        }
    );
  }

  @Override
  public final RecyclerView.ViewHolder getHeaderViewHolder(View view) {
    return new HeaderViewHolder(view);
  }

  @Override
  public final RecyclerView.ViewHolder getItemViewHolder(View view) {
    return new AlertViewHolder(view);
  }

  public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(View view) {
      super(view);

      final TextView headerTextView = view.findViewById(org.ixraro.jstock.gui.R.id.header_text_view);
      GuiUtils.setTypefaceRecursive(headerTextView, GuiUtils.robotoMedium);
    }
  }

  public static final class AlertViewHolder extends RecyclerView.ViewHolder {
    public final TextView dateTextView;
    public final TextView symbolTextView;
    public final TextView latestPriceTextView;
    public final TextView hitPriceTextView;
    public final TextView thresholdPriceTextView;
    public final TextView fallRiseTextView;
    public final TextView tagTextView;

    public AlertViewHolder(View view) {
      super(view);
      tagTextView = view.findViewById(org.ixraro.jstock.gui.R.id.tag_text_view);
      dateTextView = view.findViewById(org.ixraro.jstock.gui.R.id.date_text_view);
      symbolTextView = view.findViewById(org.ixraro.jstock.gui.R.id.symbol_text_view);
      // The alias label only gets a typeface and is not kept on the holder.
      TextView latestPriceAliasTextView = view.findViewById(org.ixraro.jstock.gui.R.id.latest_price_alias_text_view);
      latestPriceTextView = view.findViewById(org.ixraro.jstock.gui.R.id.latest_price_text_view);
      hitPriceTextView = view.findViewById(org.ixraro.jstock.gui.R.id.hit_price_text_view);
      fallRiseTextView = view.findViewById(org.ixraro.jstock.gui.R.id.fall_rise_text_view);
      thresholdPriceTextView = view.findViewById(org.ixraro.jstock.gui.R.id.threshold_price_text_view);

      GuiUtils.setTypefaceRecursive(tagTextView, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(dateTextView, GuiUtils.robotoRegular);
      GuiUtils.setTypefaceRecursive(symbolTextView, GuiUtils.robotoMedium);
      GuiUtils.setTypefaceRecursive(latestPriceTextView, GuiUtils.robotoMedium);
      GuiUtils.setTypefaceRecursive(hitPriceTextView, GuiUtils.robotoMedium);
      GuiUtils.setTypefaceRecursive(thresholdPriceTextView, GuiUtils.robotoMedium);

      GuiUtils.setTypefaceRecursive(latestPriceAliasTextView, GuiUtils.robotoLight);
      GuiUtils.setTypefaceRecursive(fallRiseTextView, GuiUtils.robotoLight);
    }
  }
}
