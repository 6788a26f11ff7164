/*
 * Provides a search field whose drop-down lists stock suggestions supplied by its owner. Each edit
 * that is not a completion sends the trimmed text on textChangedSignal and marks the list dirty.
 * The owner answers with showSuggestions, which on the first call after an edit empties the list,
 * adds entries not yet seen by display code, sorts them and refreshes once. Tapping a row sends
 * the item on infoSelectedSignal or stockSelectedSignal and empties the field, while the
 * add/remove icon toggles an entry's added flag and reports the new value. Both adapters return
 * their lists unfiltered, and highlightMatch colors the first match of the query in each row.
 */
package org.ixraro.jstock.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.internal.ads.EventSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.ixraro.jstock.engine.StockEntry;
import org.ixraro.jstock.engine.StockInfoType;

public class JStockAutoCompleteTextView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {
  /**
   * Static and overwritten by every constructor from that view's theme color; highlightMatch reads
   * it, so highlights use the color of the most recently built view.
   */
  public static int accentColor;
  /**
   * One-shot switch: while true, the next dismissDropDown call is skipped and the switch resets to
   * false.
   */
  public volatile boolean ignoreDismiss = false;
  /**
   * Copied into both adapters when they are built and again by setShowAddRemoveImageView.
   */
  public volatile boolean showAddRemove = false;
  /**
   * Built during field initialization, before the constructor body attaches it; showSuggestions
   * attaches it again whenever it swaps in the stock adapter.
   */
  public final AdapterView.OnItemClickListener itemClickListener = getMyOnItemClickListener();
  public final Signal<JStockAutoCompleteTextView, String> queryClickSignal = new Signal<JStockAutoCompleteTextView, String>();
  public final Signal<JStockAutoCompleteTextView, String> textChangedSignal = new Signal<JStockAutoCompleteTextView, String>();
  public final Signal<StockInfoType, Boolean> infoSelectedSignal = new Signal<StockInfoType, Boolean>();
  public final Signal<StockEntry, Boolean> stockSelectedSignal = new Signal<StockEntry, Boolean>();

  public final Object lock = new Object();
  public StockInfoAdapter infoAdapter = null;
  public ExchangeStockAdapter stockAdapter = null;

  public JStockSearchView.ImeBackListener imeBackListener = null;

  /**
   * Set by each user edit. The next showSuggestions call empties both lists and seenCodes before
   * adding and then clears this flag, so results for older text are dropped while later batches
   * for the same text are added to the list.
   */
  public volatile boolean dirty = false;
  /**
   * Display codes added since the last reset; it keeps each code to a single row across batches.
   */
  public final HashSet<String> seenCodes = new HashSet<String>();

  public JStockAutoCompleteTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    this.setOnEditorActionListener(this.getOnEditorActionListener());
    this.addTextChangedListener(this.getTextWatcher());
    setOnItemClickListener(itemClickListener);

    // Both adapters start empty and share this view's signals; showAddRemove is still false at
    // this point.
    this.infoAdapter = new StockInfoAdapter(this.getContext(),
        new ArrayList<StockInfoType>(), infoSelectedSignal, showAddRemove);
    this.stockAdapter = new ExchangeStockAdapter(this.getContext(),
        new ArrayList<StockEntry>(), stockSelectedSignal, showAddRemove);

    // The info adapter is shown until the first showSuggestions call swaps in the stock adapter.
    setAdapter(infoAdapter);

    final Context ctx = getContext();
    final TypedValue typedValue = new TypedValue();
    final Resources.Theme theme = ctx.getTheme();
    theme.resolveAttribute(R.attr.autoCompleteTextViewPopupBackground, typedValue, true);
    final int colorBackground = typedValue.data;
    final Drawable drawableBackground = getDropDownBackground();
    // The existing drop-down background is tinted by multiplying it with the theme's popup
    // background color.
    drawableBackground.setColorFilter(colorBackground, PorterDuff.Mode.MULTIPLY);
    setDropDownBackgroundDrawable(drawableBackground);

    accentColor = ContextCompat.getColor(ctx, R.color.accent_material_dark);

    final ViewTreeObserver obs = this.getViewTreeObserver();
    obs.addOnGlobalLayoutListener(new GlobalLayoutListener(this));
  }

  /**
   * Keeps EventSource's behaviour and only makes dispatch callable from this class's listeners and
   * adapters.
   */
  public static final class Signal <S, A> extends EventSource<S, A> {
    public Signal() {
      super(19);
    }

    @Override
    public void dispatch(final S sender, final A args) {
      super.dispatch(sender, args);
    }
  }

  /**
   * Matching ignores case and looks only at the first occurrence, trying the code before the
   * symbol. For example, query "ba" with code "BAC" and symbol "Bank" colors "BA" in the code and
   * leaves the symbol plain. A blank query or no match leaves both plain.
   */
  public static void highlightMatch(final String query, final TextView codeTextView, final TextView symbolTextView,  final String code, final String symbol) {
    if (GuiUtils.isBlank(query)) {
      codeTextView.setText(code);
      symbolTextView.setText(symbol);
      return;
    }

    final String lowerCaseQuery = query.toLowerCase();
    final String lowerCaseCode = code.toLowerCase();
    String lowerCaseSymbol = null;

    final int indexOf1 = lowerCaseCode.indexOf(lowerCaseQuery);
    if (indexOf1 >= 0) {
      final SpannableStringBuilder codeBuilder = new SpannableStringBuilder(code);
      codeBuilder.setSpan(new ForegroundColorSpan(accentColor), indexOf1, indexOf1 + lowerCaseQuery.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      codeTextView.setText(codeBuilder, TextView.BufferType.SPANNABLE);
      symbolTextView.setText(symbol);
      return;
    }

    lowerCaseSymbol = symbol.toLowerCase();
    final int indexOf2 = lowerCaseSymbol.indexOf(lowerCaseQuery);
    if (indexOf2 >= 0) {
      final SpannableStringBuilder symbolBuilder = new SpannableStringBuilder(symbol);
      symbolBuilder.setSpan(new ForegroundColorSpan(accentColor), indexOf2, indexOf2 + lowerCaseQuery.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      codeTextView.setText(code);
      symbolTextView.setText(symbolBuilder, TextView.BufferType.SPANNABLE);
      return;
    }

    codeTextView.setText(code);
    symbolTextView.setText(symbol);
  }

  private AdapterView.OnItemClickListener getMyOnItemClickListener() {
    return new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> av, final View v, final int pos, final long id) {
        // A negative position is ignored.
        if (pos < 0) {
          return;
        }

        final Object adapter = av.getAdapter();
        if (adapter instanceof StockInfoAdapter) {
          final StockInfoAdapter adapterCasted = (StockInfoAdapter) adapter;
          final StockInfoType info = adapterCasted.getItem(pos);
          // The picked item is sent with a null argument and the field is emptied; an adapter of
          // any other type does nothing.
          infoSelectedSignal.dispatch(info, null);
          JStockAutoCompleteTextView.this.setText("");
        } else if (adapter instanceof ExchangeStockAdapter) {
          final ExchangeStockAdapter adapterCasted = (ExchangeStockAdapter) adapter;
          final StockEntry stock = adapterCasted.getItem(pos);
          stockSelectedSignal.dispatch(stock, null);
          JStockAutoCompleteTextView.this.setText("");
        }
      }
    };
  }

  /**
   * The keyboard's search or done action sends the trimmed text on queryClickSignal.
   */
  private TextView.OnEditorActionListener getOnEditorActionListener() {
    return new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event) {
        // Every editor action, whatever its id, sends the trimmed text and returns true, so it is
        // reported as handled.
        queryClickSignal.dispatch(JStockAutoCompleteTextView.this, textView.getText().toString().trim());
        return true;
      }
    };
  }

  private TextWatcher getTextWatcher() {
    return new TextWatcher() {
      // Trimmed length before the change, so onTextChanged can tell when typing starts in an empty
      // field.
      private int previousLength = 0;

      @Override
      public void afterTextChanged(Editable et) {
      }

      @Override
      public void beforeTextChanged(CharSequence cs, int start, int before, int count) {
        previousLength = cs.toString().trim().length();
      }

      @Override
      public void onTextChanged(final CharSequence cs, final int start,
          final int before, final int count) {
        if (JStockAutoCompleteTextView.this.isPerformingCompletion()) {
          // Ignore text changes caused by selecting a completion.
          return;
        }

        final String text = cs.toString().trim();
        // Clear old suggestions when the first character is typed.
        if (text.length() == 1 && previousLength == 0) {
          clearSuggestions();
        }
        dirty = true;
        textChangedSignal.dispatch(JStockAutoCompleteTextView.this, text);
      }
    };
  }

  /**
   * Only infoAdapter is null-checked; stockAdapter is expected to have been set by the
   * constructor.
   */
  public final void clearSuggestions() {
    synchronized (lock) {
      if (infoAdapter != null) {
        infoAdapter.clear();
      }
      if (!stockAdapter.isEmpty()) {
        stockAdapter.clear();
      }
    }
  }

  public final void showSuggestions(final String constraint, final List<? extends StockEntry> suggestions) {
    final ListAdapter adapter = getAdapter();
    // Replaces the info adapter the first time stock results arrive; the click listener is set
    // again alongside it.
    if (adapter != stockAdapter) {
      setAdapter(stockAdapter);
      setOnItemClickListener(itemClickListener);
    }

    // Turning off notify-on-change keeps each clear, add and sort from refreshing the list. The
    // single notifyDataSetChanged at the end redraws once, and ArrayAdapter turns notify-on-change
    // back on there.
    infoAdapter.setNotifyOnChange(false);
    stockAdapter.setNotifyOnChange(false);

    if (dirty) {
      dirty = false;
      seenCodes.clear();
      infoAdapter.clear();
      stockAdapter.clear();
    }

    // For example, a batch of two entries with display code "AAPL" adds only the first; a later
    // batch for the same text also skips "AAPL", because seenCodes is kept until the next edit.
    for (final StockEntry entry : suggestions) {
      // We just want to show stock codes once in the auto complete list
      if (seenCodes.contains(entry.getDispCode())) {
        continue;
      } else {
        seenCodes.add(entry.getDispCode());
      }

      // The highlight query is updated only when a new entry is added, so an empty or fully
      // duplicate batch keeps the previous query.
      stockAdapter.query = constraint;
      stockAdapter.add(entry);
    }
    // The whole list is sorted in StockEntry's own order after every batch.
    stockAdapter.sort(new StockComparator());
    stockAdapter.notifyDataSetChanged();
  }

  /**
   * Caches a row's views in its tag; exchangeView stays null for the two-column info rows.
   */
  public static final class ViewHolder {
    public LinearLayout container;
    public TextView codeView;
    public TextView symbolView;
    public TextView exchangeView;
    public ImageView addRemoveView;
  }

  public static final class StockInfoAdapter extends ArrayAdapter<StockInfoType> {
    public final int addIconRes;
    public final int checkIconRes;
    public final List<StockInfoType> infos;
    public final Signal<StockInfoType, Boolean> selectionSignal;
    public volatile boolean showAddRemove;
    public volatile String query = null;

    public StockInfoAdapter(final Context context, final ArrayList<StockInfoType> infos,
        final Signal<StockInfoType, Boolean> selectionSignal, final boolean showAddRemove) {
      super(context, R.layout.searchtext_two_columns , infos);
      this.infos = infos;
      this.selectionSignal = selectionSignal;
      this.showAddRemove = showAddRemove;
      
      final TypedValue typedValue = new TypedValue();
      final Resources.Theme theme = context.getTheme();

      // One TypedValue serves both theme lookups, and each resourceId is read before the next
      // lookup overwrites it.
      theme.resolveAttribute(R.attr.addCircleOutlineIcon, typedValue, true);
      this.addIconRes = typedValue.resourceId;

      theme.resolveAttribute(R.attr.checkCircleIcon, typedValue, true);
      this.checkIconRes = typedValue.resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A row is inflated once and its views are cached in the tag. Recycled rows keep the
      // listeners, clickability, visibility and padding of their last item, so both branches below
      // set all of them again.
      if (convertView == null) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        convertView = layoutInflater.inflate(R.layout.searchtext_two_columns, null);
        final ViewHolder holder = new ViewHolder();
        holder.container = (LinearLayout) convertView.findViewById(R.id.linear_layout);
        holder.codeView = (TextView) convertView.findViewById(R.id.code_text_view);
        holder.symbolView = (TextView) convertView.findViewById(R.id.symbol_text_view);
        holder.exchangeView = null;
        holder.addRemoveView = (ImageView) convertView.findViewById(R.id.add_remove_image_view);
        convertView.setTag(holder);
      }
      final ViewHolder holder = (ViewHolder) convertView.getTag();

      final StockInfoType stock = this.getItem(position);
      final String code = stock.stockInfo.code.toString();
      final String symbol = stock.stockInfo.symbol.toString();
      final boolean added = stock.added;

      final TextView codeView = holder.codeView;
      final TextView symbolView = holder.symbolView;
      final ImageView addRemoveView = holder.addRemoveView;
      if (showAddRemove) {
        // A row tap reports the item with null, while an icon tap flips added, swaps the icon and
        // reports the new value.
        holder.container.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            selectionSignal.dispatch(stock, null);
          }
        });
        addRemoveView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            stock.added = !stock.added;
            final int iconRes = stock.added ? checkIconRes :addIconRes;
            addRemoveView.setImageResource(iconRes);
            selectionSignal.dispatch(stock, stock.added);
          }
        });
        holder.container.setClickable(true);
        addRemoveView.setClickable(true);
        addRemoveView.setVisibility(View.VISIBLE);
        // With the icon shown, the symbol's right padding is 0; when the icon is hidden, the
        // symbol takes the icon's right padding instead.
        symbolView.setPadding(symbolView.getPaddingLeft(), symbolView.getPaddingTop(), 0, symbolView.getPaddingBottom());
      } else {
        holder.container.setOnClickListener(null);
        addRemoveView.setOnClickListener(null);
        holder.container.setClickable(false);
        addRemoveView.setClickable(false);
        final int paddingRight = addRemoveView.getPaddingRight();
        addRemoveView.setVisibility(View.GONE);
        symbolView.setPadding(symbolView.getPaddingLeft(), symbolView.getPaddingTop(), paddingRight, symbolView.getPaddingBottom());
      }

      highlightMatch(query, codeView, symbolView, code, symbol);

      // The icon shows the added value read when the row was bound.
      addRemoveView.setImageResource(added ? checkIconRes : addIconRes);
      return convertView;
    }

    public final InfoFilter filter = new InfoFilter();

    @Override
    public Filter getFilter() {
      return filter;
    }

    public final class InfoFilter extends Filter {
      public final FilterResults results;
      
      public InfoFilter() {
          this.results = new FilterResults();
      }

      @Override
      public FilterResults performFiltering(final CharSequence query) {
        // No filtering; every item is returned.
        results.values = infos;
        results.count = infos.size();
        return results;
      }

      @Override
      public void publishResults(final CharSequence query, final FilterResults results) {
      }
    }
  }

  /**
   * Three-column rows for StockEntry items, with the same click and padding rules as the info rows
   * plus an exchange column.
   */
  public static final class ExchangeStockAdapter extends ArrayAdapter<StockEntry> {
    public final int addIconRes;
    public final int checkIconRes;
    public final List<StockEntry> entries;
    public final Signal<StockEntry, Boolean> selectionSignal;
    public volatile boolean showAddRemove;
    public volatile String query = null;

    public ExchangeStockAdapter(final Context context, final ArrayList<StockEntry> entries,
        final Signal<StockEntry, Boolean> selectionSignal, final boolean showAddRemove) {
      super(context, R.layout.searchtext_three_columns , entries);
      this.entries = entries;
      this.selectionSignal = selectionSignal;
      this.showAddRemove = showAddRemove;

      final TypedValue typedValue = new TypedValue();
      final Resources.Theme theme = context.getTheme();

      theme.resolveAttribute(R.attr.addCircleOutlineIcon, typedValue, true);
      this.addIconRes = typedValue.resourceId;

      theme.resolveAttribute(R.attr.checkCircleIcon, typedValue, true);
      this.checkIconRes = typedValue.resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        convertView = layoutInflater.inflate(R.layout.searchtext_three_columns, null);
        final ViewHolder holder = new ViewHolder();
        holder.container = (LinearLayout) convertView.findViewById(R.id.linear_layout);
        holder.codeView = (TextView) convertView.findViewById(R.id.code_text_view);
        holder.symbolView = (TextView) convertView.findViewById(R.id.symbol_text_view);
        holder.exchangeView = (TextView) convertView.findViewById(R.id.exchange_text_view);
        holder.addRemoveView = (ImageView) convertView.findViewById(R.id.add_remove_image_view);
        convertView.setTag(holder);
      }
      final ViewHolder holder = (ViewHolder) convertView.getTag();

      final StockEntry entry = this.getItem(position);
      final String code = entry.getDispCode();
      final String symbol = entry.getDispName();
      final String exchange = entry.getDispExchange();
      final boolean added = entry.getAdded();

      final TextView codeView = holder.codeView;
      final TextView symbolView = holder.symbolView;
      final TextView exchangeView = holder.exchangeView;
      final ImageView addRemoveView = holder.addRemoveView;
      if (showAddRemove) {
        holder.container.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            selectionSignal.dispatch(entry, null);
          }
        });
        addRemoveView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            // Toggles through setAdded, then reads the value back for both the icon and the signal
            // argument.
            entry.setAdded(!entry.getAdded());
            final int iconRes = entry.getAdded() ? checkIconRes :addIconRes;
            addRemoveView.setImageResource(iconRes);
            selectionSignal.dispatch(entry, entry.getAdded());
          }
        });
        holder.container.setClickable(true);
        addRemoveView.setClickable(true);
        addRemoveView.setVisibility(View.VISIBLE);
        symbolView.setPadding(holder.symbolView.getPaddingLeft(), holder.symbolView.getPaddingTop(), 0, holder.symbolView.getPaddingBottom());
      } else {
        holder.container.setOnClickListener(null);
        addRemoveView.setOnClickListener(null);
        holder.container.setClickable(false);
        addRemoveView.setClickable(false);
        final int paddingRight = addRemoveView.getPaddingRight();
        addRemoveView.setVisibility(View.GONE);
        symbolView.setPadding(holder.symbolView.getPaddingLeft(), holder.symbolView.getPaddingTop(), paddingRight, holder.symbolView.getPaddingBottom());
      }

      highlightMatch(query, codeView, symbolView, code, symbol);

      // A null exchange hides the column; the visibility is set in both cases because recycled
      // rows keep the previous item's state.
      if (exchange == null) {
        exchangeView.setVisibility(View.GONE);
      } else {
        exchangeView.setVisibility(View.VISIBLE);
        exchangeView.setText(exchange);
      }

      addRemoveView.setImageResource(added ? checkIconRes : addIconRes);
      return convertView;
    }

    public final StockFilter filter = new StockFilter();

    @Override
    public Filter getFilter() {
      return filter;
    }

    public final class StockFilter extends Filter {
      public final FilterResults results;

      public StockFilter() {
          this.results = new FilterResults();
      }

      /**
       * Like InfoFilter, this returns the backing list unchanged, and publishing changes nothing.
       */
      @Override
      public FilterResults performFiltering(final CharSequence query) {
        // No filtering; every item is returned.
        results.values = entries;
        results.count = entries.size();
        return results;
      }

      @Override
      public void publishResults(final CharSequence query, final FilterResults results) {
      }
    }
  }

  /**
   * Rows already on screen keep their look until they are bound again; nothing here asks the
   * adapters to redraw.
   */
  public void setShowAddRemoveImageView(final boolean showAddRemove) {
    this.showAddRemove = showAddRemove;
    if (infoAdapter != null) {
      infoAdapter.showAddRemove = showAddRemove;
    }
    if (stockAdapter != null) {
      stockAdapter.showAddRemove = showAddRemove;
    }
  }

  @Override
  public void dismissDropDown() {
    if (ignoreDismiss) {
      ignoreDismiss = false;
    } else {
      super.dismissDropDown();
    }
  }

  @Override
  public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
    // Only the release of the back key notifies the listener, which receives the current text.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (event.getAction() == KeyEvent.ACTION_UP) {
        if (this.imeBackListener != null) {
          this.imeBackListener.onImeBack(this, this.getText().toString());
        }
      }
    }
    // The event then goes to dispatchKeyEvent, and that result is returned in place of the default
    // pre-IME handling.
    return super.dispatchKeyEvent(event);
  }

  public void setOnEditTextImeBackListener(final JStockSearchView.ImeBackListener listener) {
    this.imeBackListener = listener;
  }

  /**
   * Passing true keeps the drop-down open through the next dismissal only.
   */
  public void setTemporaryIgnoreDismissDropDown(final boolean ignoreDismiss) {
    this.ignoreDismiss = ignoreDismiss;
  }
}
