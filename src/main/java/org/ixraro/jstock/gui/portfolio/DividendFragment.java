/*
 * Shows a portfolio's dividends as a sectioned list grouped by stock or by year. It keeps the
 * shared DividendArray's flat list, its per-code and per-year lists, and all totals in step as
 * dividends are added, replaced, deleted or restored by undo. Edits that arrive before the adapter
 * exists are parked in the pending fields, and setupAdapter replays them once both a portfolio and
 * a view are present, reached from onDividendSelected or onResume. After an edit, the changed
 * row's flat list position is computed, counting one header row per section, and the list scrolls
 * to that row and flashes it. Header taps and long-presses change the sort order or the column
 * type shown, and that state lives in JStockOptions.
 */
package org.ixraro.jstock.gui.portfolio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ads.AdManager;


import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockFragmentActivity;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.portfolio.DividendSectionedAdapter.ColumnType;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.DividendArray;
import org.ixraro.jstock.portfolio.Dividend;
import org.ixraro.jstock.portfolio.PortfolioUtils;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class DividendFragment extends ListFragment implements OnDividendSelectedListener, ScrollableView {

  public static final int DEFAULT_POSITION = 0;
  public AdView adView = null;
  public LinearLayout adLayout = null;
  /**
   * Dividend given to addDividend or replaceDividend while no adapter existed. setupAdapter
   * replays it and clears it. Each later call overwrites it, so only the most recent one is kept.
   */
  public Dividend pendingDividend = null;
  /**
   * Set along with pendingDividend only by replaceDividend. When it is non-null, setupAdapter
   * replays a replacement instead of an add.
   */
  public Dividend pendingOldDividend = null;
  /**
   * Current contextual action mode, set in onCreateActionMode and cleared in onDestroyActionMode.
   * It lets a sort tap on a header close the mode first.
   */
  public ActionMode actionMode = null;
  public TextView totalTextView = null;
  public View headerPaddingView = null;
  public DividendArray portfolio = null;
  /**
   * Whether the stored sort has been pushed into the adapter. applySort pushes it only while this
   * is false, header sort taps set it, and it survives recreation through the saved-state bundle.
   */
  public boolean sortApplied = false;
  public DividendSectionedAdapter adapter = null;
  /**
   * Medium system animation time, read in onCreate. flashRow waits one such period and then fades
   * over two.
   */
  public int animDuration;
  /**
   * Theme colours that a flashed row fades between, from selectedColor to normalColor.
   */
  public int normalColor;
  public int selectedColor;
  public int actionTextColor;
  public Snackbar snackbar;
  public Country country;

  @Override
  public final void onDividendSelected(DividendArray portfolio) {
    this.portfolio = portfolio;
    if (this.adapter == null && this.getView() != null) {
      this.setupAdapter();
    }
  }

  /**
   * Briefly tints the row at a flat adapter position (section headers included) and fades it back.
   * It does nothing when that row is above the first visible one or has no child view.
   */
  public static void flashRow(final DividendFragment fragment, int position) {
    final ListView lv = fragment.getListView();
    int visibleFirst = lv.getFirstVisiblePosition();
    int wantedChild = position - visibleFirst;
    // Say, first visible position is 8, you want position 10, wantedChild will now be 2
    // So that means your view is child #2 in the ViewGroup:
    if (wantedChild >= 0) {
      final View view = lv.getChildAt(wantedChild);
      if (view != null) {
        // The original background is saved because setBackgroundColor on every animation frame
        // replaces it; the end listener puts the saved drawable back.
        final Drawable backgroud = view.getBackground();
        ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), fragment.selectedColor, fragment.normalColor);
        // Fades over two animDuration periods after a delay of one, e.g. with a duration of 400 ms
        // the colour holds for 400 ms and then fades over 800 ms.
        anim.setDuration(fragment.animDuration * 2);
        anim.setStartDelay(fragment.animDuration);
        final AnimatorListenerAdapter al = new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // setBackground exists only from API 16, so older devices go through the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
              // noinspection deprecation
              view.setBackgroundDrawable(backgroud);
            }
            else {
              view.setBackground(backgroud);
            }
          }
        };
        anim.addListener(al);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animator) {
            int color = (Integer) animator.getAnimatedValue();
            view.setBackgroundColor(color);
          }
        });
        anim.start();
      }
    }
  }

  /**
   * Puts a dividend at the front of every list it belongs to and adds its amount to the code, year
   * and grand totals. Without an adapter it only parks the dividend in pendingDividend. With
   * highlight, it scrolls to the new row and flashes it after the list update.
   */
  public final void addDividend(Dividend dividend, boolean sort, final boolean highlight) {
    if (adapter == null) {
      this.pendingDividend = dividend;
      return;
    }

    final Code code = dividend.stockInfo.code;
    final int year = dividend.date.getYear();
    final double amount = dividend.amount;

    // This is the adapter's own DividendArray, changed in place, so the notifyDataSetChanged call
    // below shows the new state.
    final DividendArray data = adapter.dividendArray;
    // Update data
    data.dividends.add(0, dividend);

    {
      // The per-code list is created lazily for a stock's first dividend, which gives that stock a
      // new key in codeToDividends.
      List<Dividend> array = data.codeToDividends.get(dividend.stockInfo.code);
      if (array == null) {
        array = new ArrayList<>();
        data.codeToDividends.put(code, array);
      }
      array.add(0, dividend);
    }

    {
      List<Dividend> array = data.yearToDividends.get(year);
      if (array == null) {
        array = new ArrayList<>();
        data.yearToDividends.put(year, array);
      }
      array.add(0, dividend);
    }

    {
      Double value = data.codeToTotal.get(code);
      // A missing total counts as zero, e.g. a first dividend of 2.5 for a year leaves that year's
      // total at 2.5.
      if (value == null) { value = 0.0; }
      value += amount;
      data.codeToTotal.put(code, value);
    }
    {
      Double value = data.yearToTotal.get(year);
      if (value == null) { value = 0.0; }
      value += amount;
      data.yearToTotal.put(year, value);
    }

    final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getDividendSortInfo();
    // With a stored sort column, the adapter rebuilds its section order. Ordinal -1 means
    // unsorted, and then the section keys are taken in the maps' key-set order.
    if (sortInfo.ordinal != -1) {
      adapter.setDividendSection(sortInfo.ordinal, sortInfo.ascending);
    }
    else {
      final Set<Code> dataCodeSet = data.codeToDividends.keySet();
      final Set<Integer> dataYearSet = data.yearToDividends.keySet();

      adapter.codes = dataCodeSet.toArray(new Code[dataCodeSet.size()]);
      adapter.years = dataYearSet.toArray(new Integer[dataYearSet.size()]);
    }

    // Works out the row's flat list position. Each earlier section adds one header row plus its
    // item count; the matching section adds its header and one per item ahead of the dividend.
    // E.g. sections of 2 and 3 items with the dividend second in the later one: 1+2, then 1, then
    // 1 more gives 5 (rows: 0 header, 1-2, 3 header, 4-5).
    int position = 0;
    if (DividendSectionedAdapter.getSectionMode() == DividendSectionedAdapter.SectionMode.Stock) {
      Code[] codes = adapter.codes;
      for (int i = 0, ll = codes.length; i < ll; ++i) {
        if (codes[i].equals(code)) {
          final List<Dividend> array = data.codeToDividends.get(code);
          ++position;
          for (Dividend _dividend : array) {
            // The match is by identity, so an equal but separate Dividend object is not found
            // here.
            if (dividend == _dividend) {
              // Setting i to ll ends the outer loop once the inner break has found the dividend.
              i = ll;
              break;
            }
            ++position;
          }
        }
        else {
          ++position;
          // getCountForSection(i) is read with the same index as codes[i], so the adapter's
          // section order has to match the array assigned above.
          position += adapter.getCountForSection(i);
        }
      }

    }
    else {
      // Year mode mirrors the stock branch, using years and yearToDividends.
      Integer[] years = adapter.years;
      for (int i = 0, ll = years.length; i < ll; ++i) {
        if (years[i].equals(year)) {
          final List<Dividend> array = data.yearToDividends.get(year);
          ++position;
          for (Dividend _dividend : array) {
            if (dividend == _dividend) {
              i = ll;
              break;
            }
            ++position;
          }
        }
        else {
          ++position;
          position += adapter.getCountForSection(i);
        }
      }
    }



    data.total += amount;

    adapter.notifyDataSetChanged();
    data.dirty = true;

    // applySort re-sections the adapter only while sortApplied is false, and it always refreshes
    // the header arrows.
    if (sort) {
      applySort();
    }

    if (highlight) {
      // Posted, so the scroll runs on a later pass of the UI queue. The runnable selects position
      // - 1, which puts the row above the new one (its header when it is first in its section) at
      // the top.
      this.getListView().post(new ScrollToPositionRunnable(this, position));
    }
    updateTotal();
  }

  /**
   * Swaps oldDividend for dividend in every structure, keeping its list index where it can, and
   * moves each total from the old amount to the new one. The new dividend must share the old one's
   * stock code, because the code list and code total are looked up by the new code only. Without
   * an adapter, both dividends are parked for setupAdapter.
   */
  public final void replaceDividend(Dividend dividend, Dividend oldDividend) {
    if (adapter == null) {
      this.pendingDividend = dividend;
      this.pendingOldDividend = oldDividend;
      return;
    }

    final Code code = dividend.stockInfo.code;
    final int year = dividend.date.getYear();
    final double amount = dividend.amount;

    final int oldYear = oldDividend.date.getYear();
    final double oldAmount = oldDividend.amount;

    final DividendArray data = adapter.dividendArray;

    {
      final List<Dividend> a = data.dividends;
      // indexOf is taken before removal so the new dividend lands in the old slot. It returns -1
      // when the old dividend is absent, and that case appends instead. A found index is never
      // more than the shrunken size, so add(index) stays in range.
      final int index = a.indexOf(oldDividend);
      a.remove(oldDividend);
      if (index >= 0 && index <= a.size()) {
        a.add(index, dividend);
      }
      else {
        a.add(dividend);
      }
    }
    {
      final List<Dividend> b = data.codeToDividends.get(code);
      final int index = b.indexOf(oldDividend);
      b.remove(oldDividend);
      if (index >= 0 && index <= b.size()) {
        b.add(index, dividend);
      }
      else {
        b.add(dividend);
      }
    }
    // The old year's list is held in a local so its emptiness can be checked again when the year
    // totals are adjusted below.
    final List<Dividend> oldYearArray = data.yearToDividends.get(oldYear);
    {
      int index = -1;
      // The old index is kept only when the year is unchanged. A dividend moved to another year is
      // appended to that year's list.
      if (year == oldYear) {
        index = oldYearArray.indexOf(oldDividend);
      }
      oldYearArray.remove(oldDividend);
      List<Dividend> array = data.yearToDividends.get(year);
      if (array == null) {
        array = new ArrayList<>();
        data.yearToDividends.put(year, array);
      }

      if (year == oldYear) {
        if (index >= 0 && index <= array.size()) {
          array.add(index, dividend);
        }
        else {
          array.add(dividend);
        }
      }
      else {
        array.add(dividend);
      }

      // A year left with no dividends loses its key, so its section disappears.
      if (oldYearArray.isEmpty()) {
        data.yearToDividends.remove(oldYear);
      }
    }
    {
      Double value = data.codeToTotal.get(code);
      value -= oldAmount;
      value += amount;
      data.codeToTotal.put(code, value);
    }
    {
      // The old year's total drops by the old amount, or its key is removed along with the emptied
      // list; the new year then gains the new amount. E.g. for the same year, a total of 30 with
      // old 10 and new 15 gives 30 - 10 = 20, then 20 + 15 = 35.
      Double value = data.yearToTotal.get(oldYear);
      value -= oldAmount;
      if (oldYearArray.isEmpty()) {
        data.yearToTotal.remove(oldYear);
      }
      else {
        data.yearToTotal.put(oldYear, value);
      }
    }
    {
      Double value = data.yearToTotal.get(year);
      if (value == null) { value = 0.0; }
      value += amount;
      data.yearToTotal.put(year, value);
    }

    final JStockOptions.SortInfo sortInfo = JStockApplication.instance.options.getDividendSortInfo();
    if (sortInfo.ordinal != -1) {
      adapter.setDividendSection(sortInfo.ordinal, sortInfo.ascending);
    }
    else {
      final Set<Code> dataCodeSet = data.codeToDividends.keySet();
      final Set<Integer> dataYearSet = data.yearToDividends.keySet();

      adapter.codes = dataCodeSet.toArray(new Code[dataCodeSet.size()]);
      adapter.years = dataYearSet.toArray(new Integer[dataYearSet.size()]);
    }


    int position = 0;
    // Same position count as in addDividend, with the branches in the other order: year mode
    // first, stock mode second.
    if (DividendSectionedAdapter.getSectionMode() != DividendSectionedAdapter.SectionMode.Stock) {
      Integer[] years = adapter.years;
      for (int i = 0, ll = years.length; i < ll; ++i) {
        if (years[i].equals(year)) {
          final List<Dividend> array = data.yearToDividends.get(year);
          ++position;
          for (Dividend _dividend : array) {
            if (dividend == _dividend) {
              i = ll;
              break;
            }
            ++position;
          }
        }
        else {
          ++position;
          position += adapter.getCountForSection(i);
        }
      }
    }
    else {
      Code[] codes = adapter.codes;
      for (int i = 0, ll = codes.length; i < ll; ++i) {
        if (codes[i].equals(code)) {
          final List<Dividend> array = data.codeToDividends.get(code);
          ++position;
          for (Dividend _dividend : array) {
            if (dividend == _dividend) {
              i = ll;
              break;
            }
            ++position;
          }
        }
        else {
          ++position;
          position += adapter.getCountForSection(i);
        }
      }
    }

    data.total -= oldAmount;
    data.total += amount;

    adapter.notifyDataSetChanged();
    data.dirty = true;
    final int finalPosition = position;
    // Like ScrollToPositionRunnable, except the flash runs in the same task right after
    // setSelection rather than in a second posted task.
    this.getListView().post(new Runnable() {
      @Override
      public void run() {
        getListView().setSelection(finalPosition - 1);
        flashRow(DividendFragment.this, finalPosition);
      }
    });
    updateTotal();
  }

  /**
   * Builds the adapter over the current portfolio and swaps the progress bar for the not-found
   * layout. It then replays at most one parked edit; when there is none, it applies the stored
   * sort and shows the total. A created view and a non-null portfolio are both required, since
   * updateTotal reads portfolio.total.
   */
  public final void setupAdapter() {
    final Object minColumnTypeIndex = DividendSectionedAdapter.MIN_COLUMN_TYPE_INDEX;
    getActivity();
    this.setListAdapter((adapter = new DividendSectionedAdapter(country, portfolio)));
    this.getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
    this.getView().findViewById(R.id.not_found_linear_layout).setVisibility(View.VISIBLE);
    // Each replay path clears the pending fields after its call. addDividend and replaceDividend
    // refresh the total themselves, which covers the work done in the else branch.
    if (pendingDividend != null) {
      if (pendingOldDividend != null) {
        this.replaceDividend(pendingDividend, pendingOldDividend);
        pendingDividend = null;
        pendingOldDividend = null;
      }
      else {
        this.addDividend(pendingDividend, true, true);
        pendingDividend = null;
      }
    }
    else {
      this.applySort();
      this.updateTotal();
    }
  }

  /**
   * Refreshes all three column header labels, adding an arrow to the one whose column type is the
   * sort column.
   */
  public final void updateHeaderTexts() {
    final View view = this.getView();
    final TextView textView0 = (TextView)view.findViewById(R.id.text_view_0);
    final TextView textView1 = (TextView)view.findViewById(R.id.text_view_1);
    final TextView textView2 = (TextView)view.findViewById(R.id.text_view_2);

    textView0.setText(getColumnHeaderText(0));
    textView1.setText(getColumnHeaderText(1));
    textView2.setText(getColumnHeaderText(2));
  }

  /**
   * Shows the grand total with three decimal places, formatted for the fragment's country.
   */
  public final void updateTotal() {
    totalTextView.setText(PriceFormatter.formatPriceForCountry(
        this.country,
      DecimalPlace.Three, false, false, portfolio.total),
      TextView.BufferType.SPANNABLE
    );
  }

  @Override
  public final void setVisibleOffset(int offset) {
    // Pushes the header down by the given offset through top padding, leaving the other three
    // paddings as they are.
    headerPaddingView.setPadding(headerPaddingView.getPaddingLeft(),
                                 offset,
                                 headerPaddingView.getPaddingRight(),
                                 headerPaddingView.getPaddingBottom());
  }

  @Override
  public final int getVisibleOffset() {
    // Reports zero whatever offset was last set.
    return 0;
  }

  @Override
  public final void addScrollListener(AutoHideScrollListener profile) {
  }

  /**
   * Does nothing while no sort column is stored (negative ordinal). Otherwise it pushes the stored
   * column and direction into the adapter once, until sortApplied is false again, and it refreshes
   * the headers on every call.
   */
  public final void applySort() {
    final JStockOptions jStockOptions = JStockApplication.instance.options;
    final JStockOptions.SortInfo sortInfo = jStockOptions.getDividendSortInfo();

    if (sortInfo.ordinal < 0) {
      return;
    }

    if (!sortApplied) {
      adapter.setDividendSection(sortInfo.ordinal, sortInfo.ascending);
      sortApplied = true;
    }
    updateHeaderTexts();
  }

  /**
   * Handles a long-press on a header. In touch-to-sort mode it offers the column types that header
   * can show; otherwise it offers an ascending or descending sort. It returns true on every path,
   * which consumes the press.
   */
  public final class ColumnLongClickListener implements View.OnLongClickListener {
    public final int columnIndex;
    public final DividendFragment fragment = DividendFragment.this;

    public ColumnLongClickListener(int columnIndex) {
      this.columnIndex = columnIndex;
    }

    @Override
    public final boolean onLongClick(View v) {
      if (JStockOptions.isTouchToSort()) {
        final DividendSectionedAdapter a = adapter;
        if (a != null) {
          // Headers are numbered from one in the dialog title.
          final String title = getString(R.string.choose_column_template, columnIndex + 1);
          ColumnType columns[] = null;
          switch (columnIndex) {
            case 0:
              columns = new ColumnType[] { ColumnType.Symbol, ColumnType.Code };
              break;
            case 1:
              columns = new ColumnType[] { ColumnType.Date };
              break;
            case 2:
              columns = new ColumnType[] { ColumnType.Dividend };
              break;
          }

          // Headers 1 and 2 each have a single type, so the press is just consumed. Only header 0
          // reaches the dialog, with a choice of Symbol or Code.
          if (columns.length < 2) {
            return true;
          }

          final ColumnType c = JStockApplication.instance.options.getDividendColumnType(columnIndex);
          // Stays -1, leaving no item checked, when the stored type is not among the offered ones.
          int checkedItem = -1;
          String[] items = new String[columns.length];
          int index = 0;
          for (ColumnType _c : columns) {
            items[index] = _c.toString();
            if (c == _c) {
              checkedItem = index;
            }
            ++index;
          }

          final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
          builder.setTitle(title)
            .setSingleChoiceItems(
              items,
              checkedItem,
              new DividendColumnClickListener(this, a, columns, v)
            )
            .create().show();
        }
        return true;
      }

      final DividendSectionedAdapter a = adapter;
      if (a != null) {
        final String title = getString(R.string.sort_template, DividendFragment.getDividendColumnName(columnIndex));
        final String items[] = new String[] {  getString(R.string.sort_ascending), getString(R.string.sort_descending) };
        final JStockOptions jStockOptions = JStockApplication.instance.options;

        int checkedItem = -1;
        // A direction is pre-checked only when this header's column is the sorted one: 0 for
        // ascending, 1 for descending.
        if (jStockOptions.getDividendSortInfo().ordinal == jStockOptions.getDividendColumnType(columnIndex).ordinal()) {
          checkedItem = jStockOptions.getDividendSortInfo().ascending ? 0 : 1;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
          .setSingleChoiceItems(
                items,
                checkedItem, 
                new DividendColumnListener(this, jStockOptions, a)
            )
          .create().show();
      }
      return true;
    }


  }
  
  /**
   * Label of the column type that the header at this index currently shows, as stored in the
   * options.
   */
  public static String getDividendColumnName(int columnIndex) {
    return JStockApplication.instance.options.getDividendColumnType(columnIndex).toString();
  }

  /**
   * Handles a tap on a header. In touch-to-sort mode it sorts by that header's column, flipping
   * the stored direction; otherwise it cycles the header to the next column type in its allowed
   * range.
   */
  public final class ColumnClickListener implements View.OnClickListener {
    public final int columnIndex;

    public ColumnClickListener(int columnIndex) {
      this.columnIndex = columnIndex;
    }
    
    @Override
    public final void onClick(View v) {
      if (JStockOptions.isTouchToSort()) {
        // We need to finish the action mode, if any.
        if (actionMode != null) {
          actionMode.finish();
        }
        final DividendSectionedAdapter a = adapter;
        if (a != null) {
          final JStockOptions jStockOptions = JStockApplication.instance.options;
          
          // The direction passed is the opposite of the stored one, so repeated taps alternate
          // between ascending and descending.
          a.setDividendSection(jStockOptions.getDividendColumnType(columnIndex).ordinal(), !jStockOptions.getDividendSortInfo().ascending);

          sortApplied = true;
          updateHeaderTexts();
        }
      }
      else {
        final DividendSectionedAdapter a = adapter;
        if (a != null) {
          final JStockOptions jStockOptions = JStockApplication.instance.options;
          ColumnType c = jStockOptions.getDividendColumnType(columnIndex);
          final int minIndex = DividendSectionedAdapter.MIN_COLUMN_TYPE_INDEX[columnIndex];
          final int maxIndex = DividendSectionedAdapter.MAX_COLUMN_TYPE_INDEX[columnIndex];
          
          // The next ordinal wraps to the header's minimum once it passes the maximum, e.g. with a
          // range of 3 to 5, ordinal 5 gives 6, which exceeds 5, so the type becomes 3.
          int cColumnIndex = c.ordinal() + 1;
          if (cColumnIndex > maxIndex) {
            cColumnIndex = minIndex;
          }
          c = ColumnType.values()[cColumnIndex];
          
          //save the change back to the options
          jStockOptions.setDividendColumnType(columnIndex, c);

          // Rows are redrawn with the new column type. v is the tapped header TextView, which gets
          // the new label.
          a.notifyDataSetChanged();
          ((TextView)v).setText(getColumnHeaderText(columnIndex));
        }
      }
    }
  }
  
  /**
   * Prefixes the column name with an up or down arrow and a space when this header's column type
   * is the sort column. Other headers get the bare name.
   */
  public final String getColumnHeaderText(int columnIndex) {
    final JStockOptions jStockOptions = JStockApplication.instance.options;
    final JStockOptions.SortInfo sortInfo = jStockOptions.getDividendSortInfo();

    if (sortInfo.ordinal == jStockOptions.getDividendColumnType(columnIndex).ordinal()) {
      if (sortInfo.ascending) {
        return new StringBuilder(getString(R.string.arrow_upwards)).append(" ").append(getDividendColumnName(columnIndex)).toString();
      }
      else {
        return new StringBuilder(getString(R.string.arrow_downwards)).append(" ").append(getDividendColumnName(columnIndex)).toString();
      }
    }
    else {
      return getDividendColumnName(columnIndex);
    }
  }

  /**
   * A tap on a row opens the edit screen for that dividend. It is launched through the current
   * PortfolioFragment so the result goes back to that fragment. Taps while another fragment is
   * current do nothing.
   */
  public final class DividendItemClickListener implements AdapterView.OnItemClickListener {
    @SuppressLint("NewApi")
        @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      final Dividend dividend = (Dividend)adapter.getItem(position);
      Fragment fragment = ((JStockFragmentActivity)getActivity()).getCurrentFragment();
      if(fragment instanceof PortfolioFragment){
        PortfolioFragment portfolioFragment = (PortfolioFragment)fragment;
        final Intent intent = new Intent(portfolioFragment.getActivity(), EditDividendFragmentActivity.class);
        // The dividend is registered with the application and only its id travels in the intent.
        // The portfolio fragment's arguments are copied into the extras as well.
        final long dividendId = JStockApplication.instance.addObject(dividend);
        intent.putExtras(portfolioFragment.getArguments());
        intent.putExtra("INTENT_EXTRA_SELECTED_DIVIDEND_ID", dividendId);
        portfolioFragment.startActivityForResult(intent, 14);
      }
    }
  }

  /**
   * Contextual action mode for checking several rows. Its one action deletes the checked dividends
   * and offers an undo.
   */
  @SuppressLint("NewApi")
    public final class MultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
      switch(menuItem.getItemId()) {
        case R.id.menu_delete: {
          final int defaultPosition = DEFAULT_POSITION;
          final int size = DividendFragment.this.getListView().getCount();
          final SparseBooleanArray a = DividendFragment.this.getListView().getCheckedItemPositions();
          final ArrayList<Dividend> deletedDividends = new ArrayList<>();
          final JStockOptions jStockOptions = JStockApplication.instance.options;
          // Captured before the loop clears the stored sort, so undo can restore it.
          final JStockOptions.SortInfo sortInfo = jStockOptions.getDividendSortInfo();
          // Positions are walked from last to first, so removing a row does not shift the checked
          // rows above it that are still to be read.
          for (int i = size - 1; i >= 0; i--) {
            if (a.get(i)) {
              final DividendSectionedAdapter adapter = DividendFragment.this.adapter;
              final Dividend dividend = (Dividend)adapter.getItem(i);

              final Code code = dividend.stockInfo.code;
              final Integer year = dividend.date.getYear();
              final double amount = dividend.amount;

              // Update data
              final DividendArray data = adapter.dividendArray;
              data.dividends.remove(dividend);
              {
                List<Dividend> array = data.codeToDividends.get(code);
                array.remove(dividend);
                // An emptied stock or year loses both its list and its total, the reverse of how
                // add creates them lazily.
                if (array.isEmpty()) {
                  data.codeToDividends.remove(code);
                  data.codeToTotal.remove(code);
                }
                else {
                  Double value = data.codeToTotal.get(code);
                  value -= amount;
                  data.codeToTotal.put(code, value);
                }
              }
              {
                List<Dividend> array = data.yearToDividends.get(year);
                array.remove(dividend);
                if (array.isEmpty()) {
                  data.yearToDividends.remove(year);
                  data.yearToTotal.remove(year);
                }
                else {
                  Double value = data.yearToTotal.get(year);
                  value -= amount;
                  data.yearToTotal.put(year, value);
                }
              }

              // The grand total is stored as the absolute value of the difference, e.g. 12.0 - 4.5
              // gives 7.5.
              data.total = Math.abs(data.total - amount);

              final Set<Code> dataCodeSet = data.codeToDividends.keySet();
              final Set<Integer> dataYearSet = data.yearToDividends.keySet();

              // Section arrays are rebuilt from the maps' key sets after every removal, before the
              // next position is read.
              adapter.codes = dataCodeSet.toArray(new Code[dataCodeSet.size()]);
              adapter.years = dataYearSet.toArray(new Integer[dataYearSet.size()]);
              // The stored sort is cleared (ordinal -1), and the sections now follow key-set
              // order.
              JStockApplication.instance.options.setDividendSortInfo(JStockOptions.SortInfo.newInstance(-1, false));

              adapter.notifyDataSetChanged();
              data.dirty = true;

              deletedDividends.add(dividend);
            }
          }

          DividendFragment.this.updateHeaderTexts();

          final int deleteDividendSize = deletedDividends.size();
          // A single deletion names the stock in the message; several deletions show a count.
          if (deleteDividendSize == 1) {
            showUndoSnackbar(
              deletedDividends,
              sortInfo, 
              R.string.dividend_deleted_template,
              GuiUtils.getSymbolForDisplay(deletedDividends.get(0).stockInfo));
          }
          else {
            showUndoSnackbar(
              deletedDividends,
              sortInfo, 
              R.string.dividends_deleted_template,
              deleteDividendSize);
          }
          
          totalTextView.setText(PriceFormatter.formatPriceForCountry(
              country,
              DecimalPlace.Three, false, false, portfolio.total)
          );
          // Finishing the mode triggers onDestroyActionMode, which sets actionMode back to null.
          mode.finish();
          return true; // Action picked, so close the CAB
        }
        default:
          return false;
      }
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
      getActivity().getMenuInflater().inflate(R.menu.dividend_list_select_menu, menu);
      // The title shows the number of checked rows and is refreshed on every check change below.
      mode.setTitle(getString(R.string.selected_template, DividendFragment.this.getListView().getCheckedItemCount()));
      actionMode = mode;
      return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      return true; // Return false if nothing is done
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
      actionMode = null;
    }

    @Override
    public final void onItemCheckedStateChanged(ActionMode mode,
                                          int position, long id, boolean checked) {
      mode.setTitle(getString(R.string.selected_template, DividendFragment.this.getListView().getCheckedItemCount()));
    }
  }

  /**
   * Shows a long snackbar with the formatted message and an Undo action, and keeps it in the
   * snackbar field. Undo re-inserts each deleted dividend at the front of its lists, re-creating
   * any keys and totals removed when a group emptied. It then restores the sort info captured
   * before the deletion.
   */
  public final void showUndoSnackbar(
      final ArrayList<Dividend> deletedDividends,
      final JStockOptions.SortInfo sortInfo, 
      int resId, 
      Object... objs) {

    // objs fill the message template: a symbol for one deletion, or a count for several.
    final String text = getString(resId, objs);

    final Snackbar snackbar = Snackbar.make(
        getActivity().findViewById(R.id.content),
        text, Snackbar.LENGTH_LONG);
    snackbar.setActionTextColor(this.actionTextColor);
    snackbar.setAction(
        R.string.undo, 
        new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final DividendFragment f = DividendFragment.this;
        final DividendSectionedAdapter adapter = f.adapter;
        // Dividends come back in deletion order, which ran from the highest position down, and
        // each one is inserted at index 0.
        for (Dividend dividend : deletedDividends) {
          final Code code = dividend.stockInfo.code;
          final int year = dividend.date.getYear();
          final double amount = dividend.amount;

          // Update data
          //
          // If all dividends for a particular stock/year are deleted,
          // code/year key will be removed from HashMap. And when adding
          // back, we need to re-insert code/year key.
          final DividendArray data = adapter.dividendArray;
          data.dividends.add(0, dividend);

          {
            List<Dividend> array = data.codeToDividends.get(dividend.stockInfo.code);
            if (array == null) {
              array = new ArrayList<>();
              data.codeToDividends.put(code, array);
            }
            array.add(0, dividend);
          }

          {
            List<Dividend> array = data.yearToDividends.get(year);
            if (array == null) {
              array = new ArrayList<>();
              data.yearToDividends.put(year, array);
            }
            array.add(0, dividend);
          }

          {
            Double value = data.codeToTotal.get(code);
            if (value == null) { value = 0.0; }
            value += amount;
            data.codeToTotal.put(code, value);
          }
          {
            Double value = data.yearToTotal.get(year);
            if (value == null) { value = 0.0; }
            value += amount;
            data.yearToTotal.put(year, value);
          }

          final Set<Code> dataCodeSet = data.codeToDividends.keySet();
          final Set<Integer> dataYearSet = data.yearToDividends.keySet();

          adapter.codes = dataCodeSet.toArray(new Code[dataCodeSet.size()]);
          adapter.years = dataYearSet.toArray(new Integer[dataYearSet.size()]);

          data.total += amount;
          adapter.notifyDataSetChanged();
          data.dirty = true;
        }

        f.updateHeaderTexts();
        f.totalTextView.setText(PriceFormatter.formatPriceForCountry(
            country,
          DecimalPlace.Three, false, false, f.portfolio.total),
          TextView.BufferType.SPANNABLE);

        // Restores the sort choice that the delete handler had cleared.
        JStockApplication.instance.options.setDividendSortInfo(sortInfo);
      }});

    snackbar.show();
    this.snackbar = snackbar;
  }

  @SuppressLint("NewApi")
  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // With modal multiple choice, a long-press starts the action mode handled by
    // MultiChoiceModeListener, while taps outside that mode go to DividendItemClickListener.
    this.getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
    this.getListView().setMultiChoiceModeListener(new MultiChoiceModeListener());
    this.getListView().setOnItemClickListener(new DividendItemClickListener());
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Context context = getActivity();
    // System medium animation duration, used for flashRow timing.
    this.animDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    
    final TypedValue tv = new TypedValue();
    final Resources.Theme theme = context.getTheme();
    
    // One TypedValue is reused for each theme lookup, so each colour is copied out before the next
    // resolve overwrites it.
    theme.resolveAttribute(R.attr.dividendRowLayoutNormalColor, tv, true);
    this.normalColor = tv.data;

    theme.resolveAttribute(R.attr.dividendRowLayoutSelectedColor, tv, true);
    this.selectedColor = tv.data;

    theme.resolveAttribute(R.attr.snackbarActionTextColor, tv, true);
    this.actionTextColor = tv.data;

    final Bundle bundle = getArguments();
    // Arguments are required: getArguments() is dereferenced directly for the country.
    this.country = bundle.getParcelable("INTENT_EXTRA_COUNTRY");

    if (savedInstanceState != null) {
      // Restores whether the sort was already pushed into the adapter, matching what
      // onSaveInstanceState wrote.
      this.sortApplied = savedInstanceState.getBoolean("DIVIDEND_ARRAY_SORTED_KEY");
    }

    final PortfolioFragmentBase f = JStockApplication.instance.portfolioManager;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.dividend_fragment, container, false);
    final View header = view.findViewById(R.id.header);

    GuiUtils.setTypefaceRecursive(header, GuiUtils.robotoLight);
    GuiUtils.setTypefaceRecursive(view.findViewById(R.id.total_linear_layout), GuiUtils.robotoLight);
    GuiUtils.setTypefaceRecursive(view.findViewById(R.id.not_found_linear_layout), GuiUtils.robotoLight);

    final TextView textView0 = (TextView)view.findViewById(R.id.text_view_0);
    final TextView textView1 = (TextView)view.findViewById(R.id.text_view_1);
    final TextView textView2 = (TextView)view.findViewById(R.id.text_view_2);

    // Headers start with bare column names; updateHeaderTexts adds the sort arrow later.
    textView0.setText(getDividendColumnName(0));
    textView1.setText(getDividendColumnName(1));
    textView2.setText(getDividendColumnName(2));

    // Each header gets a tap listener and a long-press listener bound to its column index, 0, 1 or
    // 2.
    textView0.setOnClickListener(new ColumnClickListener(0));
    textView1.setOnClickListener(new ColumnClickListener(1));
    textView2.setOnClickListener(new ColumnClickListener(2));

    textView0.setOnLongClickListener(new ColumnLongClickListener(0));
    textView1.setOnLongClickListener(new ColumnLongClickListener(1));
    textView2.setOnLongClickListener(new ColumnLongClickListener(2));

    // Controller views
    totalTextView = (TextView)view.findViewById(R.id.total_text_view);
    headerPaddingView = (View)view.findViewById(R.id.header_padding_view);

    adLayout = (LinearLayout)view.findViewById(R.id.ad_linear_layout);

    final PinnedHeaderListView listView = (PinnedHeaderListView)view.findViewById(android.R.id.list);
    listView.setVerticalSectionFadingEdgeEnabled(true);

    final Context context = getActivity();
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.dividendVerticalSectionFaddingEdgeColor, tv, true);
    listView.setVerticalSectionFaddingEdgeColor(tv.data);

    // The ad loads asynchronously. If it arrives after the fragment has been destroyed, the
    // callback destroys it instead of attaching it.
    if (AdManager.isAdEnabled()) {
      if (adLayout != null && adView == null) {
        AdManager.loadAd(getActivity(), loadedAdView -> {
          if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            loadedAdView.destroy();
            return;
          }
          adView = loadedAdView;
          adLayout.addView(loadedAdView);
        });
      }
    }
    else {
      // With ads off, an ad kept from an earlier view is detached and destroyed.
      if (adView != null) {
        if (adLayout != null) {
          adLayout.removeView(adView);
        }
        adView.destroy();
        adView = null;
      }
    }

    return view;
  }

  @Override
  public final void onDestroy() {
    // Releases the ad view, whether it was attached to this view or to an earlier one.
    if (adView != null) {
      adView.destroy();
      adView = null;
    }

    super.onDestroy();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // The portfolio is re-read from the portfolio manager on every resume; with no manager,
    // nothing changes.
    final PortfolioFragmentBase f = JStockApplication.instance.portfolioManager;
    if (f == null) {
      return;
    }
    this.portfolio = f.dividendSummary;
    // An existing adapter only refreshes its rows and the total. A missing adapter is built now
    // that a portfolio exists.
    if (this.portfolio != null && this.adapter != null) {
      this.adapter.notifyDataSetChanged();
      this.updateTotal();
    }
    if (this.portfolio != null && this.adapter == null) {
      this.setupAdapter();
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outBundle) {
    // sortApplied is the only value saved, and onCreate reads it back.
    outBundle.putBoolean("DIVIDEND_ARRAY_SORTED_KEY", this.sortApplied);
  }

  @Override
  public final void onStop() {
    super.onStop();
  }
}
