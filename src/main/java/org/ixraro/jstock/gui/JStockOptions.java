/*
 * Holds the app's user settings and moves them between SharedPreferences, a JSON backup file and
 * Parcels. Simple flags, timestamps and tokens live only in preferences, and static accessors read
 * or write them on each call. Most view and per-country settings live in instance fields.
 * newInstance fills those fields from one JSON string per preference key, and
 * saveToSharedPreferences writes them back; fixAccordingToVersionCode migrates older data after
 * each read. save and load wrap one instance plus several preference values in CloudFileHolder for
 * a backup file. Two static caches, the background alert type and the per-country alert state
 * managers, are loaded lazily from preferences and shared by every instance.
 */
package org.ixraro.jstock.gui;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonParseException;
import com.google.gson.internal.Primitives;
import app.news3.NewsSourceRegistry;
import org.json.JSONException;
import org.ixraro.jstock.alert.AlertStateManager;
import org.ixraro.jstock.alert.BackgroundStockAlertType;
import org.ixraro.jstock.alert.Duration;
import org.ixraro.jstock.alert.Repeat;
import org.ixraro.jstock.charting.TA;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.Period;
import org.ixraro.jstock.engine.PriceSource;
import org.ixraro.jstock.engine.finance.Type;
import org.ixraro.jstock.gui.billing.Shop;
import org.ixraro.jstock.gui.finance.ChartLegend;
import org.ixraro.jstock.gui.peer.PeerType;
import org.ixraro.jstock.gui.portfolio.BuyPortfolioFragment;
import org.ixraro.jstock.gui.portfolio.DividendSectionedAdapter;
import org.ixraro.jstock.gui.portfolio.PortfolioFragment;
import org.ixraro.jstock.gui.portfolio.SellPortfolioFragment;
import org.ixraro.jstock.news.NewsSource;
import org.ixraro.jstock.portfolio.DecimalPlace;
import watchlist.WatchlistUtils;

/**
 * Parcelable lets a whole settings object be passed in an Intent or Bundle. writeToParcel and the
 * private Parcel constructor must list the fields in the same order.
 */
public class JStockOptions implements Parcelable {
    private static final String TAG = "JStockOptions";

    /**
     * Each constant's value is the key stored on the device. Changing a value leaves data saved
     * under the old name unreachable, because every reader here looks up the new string.
     */
    private static final String TOUCH_TO_SORT = "TOUCH_TO_SORT";

    private static final String SWIPE_TO_DELETE = "SWIPE_TO_DELETE";

    private static final String SHOW_EXTENDED_HOURS_TRADING = "SHOW_EXTENDED_HOURS_TRADING";

    private static final String SHOW_INDIVIDUAL_STOCK_DAILY_PROFIT = "SHOW_INDIVIDUAL_STOCK_DAILY_PROFIT";

    private static final String DARK_THEME_ENABLED = "DARK_THEME_ENABLED";

    private static final String IEX_STOCK_INFO_DB_META = "IEX_STOCK_INFO_DB_META";

    private static final String DRIVE_WEALTH_STOCK_INFO_DATABASE_META = "DRIVE_WEALTH_STOCK_INFO_DATABASE_META";

    private static final String SHOW_REFERENCE_DATE_ENABLED = "SHOW_REFERENCE_DATE_ENABLED";

    private static final String FEE_CALCULATION_ENABLED = "FEE_CALCULATION_ENABLED";

    private static final String BACKGROUND_STOCK_ALERT_TYPE = "BACKGROUND_STOCK_ALERT_TYPE";

    private static final String BACKGROUND_ALERT_LAST_SCAN_TIMESTAMP = "BACKGROUND_ALERT_LAST_SCAN_TIMESTAMP";

    private static final String JSTOCK_DB_CLEANUP_META = "JSTOCK_DB_CLEANUP_META";

    private static final String CLEAR_GOOGLE_PLAY_STORE_BILLING_CACHE_TIMESTAMP = "CLEAR_GOOGLE_PLAY_STORE_BILLING_CACHE_TIMESTAMP";

    /**
     * Holds the lock pattern as a Gson JSON array of characters, written by
     * saveToSharedPreferences and parsed back into a char[] by newInstance.
     */
    private static final String STARTUP_LOCK_PATTERN = "STARTUP_LOCK_PATTERN";

    private static final String NEVER_ASK_AGAIN_GET_ACCOUNTS = "NEVER_ASK_AGAIN_GET_ACCOUNTS";

    /**
     * This flag has two readers. One uses the application preferences and one uses a Context's
     * default preferences, for callers that only hold a Context. Both default to true when the key
     * is absent.
     */
    private static final String ALARM_BROADCAST_RECEIVER_RUNNABLE = "ALARM_BROADCAST_RECEIVER_RUNNABLE";

    /**
     * Each app widget country key holds a JSON array of Country values, written by the matching
     * save method. Saving null removes the key, and the getter then returns null.
     */
    private static final String APP_WIDGET_COUNTRIES = "APP_WIDGET_COUNTRIES";

    private static final String APP_WIDGET_INDEX_COUNTRIES = "APP_WIDGET_INDEX_COUNTRIES";

    private static final String APP_WIDGET_BUY_PORTFOLIO_COUNTRIES = "APP_WIDGET_BUY_PORTFOLIO_COUNTRIES";

    private static final String HAS_SHOWN_BYE_DIALOG = "HAS_SHOWN_BYE_DIALOG";

    /**
     * Holds the whole per-country map of AlertStateManager objects as one JSON object, written by
     * saveAlertStateManagers and read once by getAlertStateManager.
     */
    private static final String ALERT_STATE_MANAGERS = "ALERT_STATE_MANAGERS";

    /**
     * Wall-clock milliseconds from System.currentTimeMillis, kept by
     * initAppFirstLaunchedTimestampIfPossible; 0 or absent means no launch has been recorded.
     */
    private static final String APP_FIRST_LAUNCHED_TIMESTAMP = "APP_FIRST_LAUNCHED_TIMESTAMP";

    /**
     * Per-country long timestamps stored as one JSON object; the instance field behind it is
     * transient, so this key is its only persistent form.
     */
    private static final String GOOGLE_CODE_DATABASE_METAS = "GOOGLE_CODE_DATABASE_METAS";

    /**
     * Lazily loaded cache shared by the whole process. It stays null until the first
     * getAlertStateManager call. Both methods that touch it hold alertStateManagersMonitor, so
     * loading, lookups and saving never overlap.
     */
    private static Map<Country, AlertStateManager> alertStateManagers = null;
    
    /**
     * Cache behind getBakcgroundStockAlertType. It is null only until the first call, which the
     * public constructor makes. load can replace it, and saveBackgroundStockAlertType persists
     * whatever it holds.
     */
    private static BackgroundStockAlertType backgroundStockAlertType = null;

    /**
     * The static flag getters in this group read the application preferences on every call and
     * pass the default shown. A missing key therefore gives that default rather than an error.
     * Each call dereferences JStockApplication.instance and its preferences, so the application
     * object must already be set up.
     */
    public static boolean isFeeCalculationEnabled() {
        return JStockApplication.instance.preferences.getBoolean(FEE_CALCULATION_ENABLED, false);
    }

    public static boolean isTouchToSort() {
        return JStockApplication.instance.preferences.getBoolean(TOUCH_TO_SORT, true);
    }
    
    public static boolean isSwipeToDelete() {
        return JStockApplication.instance.preferences.getBoolean(SWIPE_TO_DELETE, true);
    }

    public static boolean isShowExtendedHoursTrading() {
        return JStockApplication.instance.preferences.getBoolean(SHOW_EXTENDED_HOURS_TRADING, true);
    }

    public static boolean isShowIndividualStockDailyProfit() {
        return JStockApplication.instance.preferences.getBoolean(SHOW_INDIVIDUAL_STOCK_DAILY_PROFIT, false);
    }

    /**
     * Context overload for callers that may run before the application object has its preferences.
     * In that case it reads the same key from the context's default shared preferences, also with
     * false as the default; otherwise it delegates to the no-argument version.
     */
    public static boolean isShowIndividualStockDailyProfit(@NonNull Context context) {
        JStockApplication jStockApplication = JStockApplication.instance;
        if (jStockApplication == null || jStockApplication.preferences == null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOW_INDIVIDUAL_STOCK_DAILY_PROFIT, false);
        } else {
            return isShowIndividualStockDailyProfit();
        }
    }

    /**
     * This flag, like the others copied into CloudFileHolder by save, is written back into
     * preferences by load, so restoring a backup changes it immediately.
     */
    public static boolean isDarkThemeEnabled() {
        return JStockApplication.instance.preferences.getBoolean(DARK_THEME_ENABLED, false);
    }

    /**
     * 0 means no meta has been stored. fixAccordingToVersionCode writes 0 back through
     * setIEXStockInfoDBMeta for data saved at or below code 331.
     */
    public static long getIEXStockInfoDBMeta() {
        return JStockApplication.instance.preferences.getLong(IEX_STOCK_INFO_DB_META, 0L);
    }

    public static long getDriveWealthStockInfoDatabaseMeta() {
        return JStockApplication.instance.preferences.getLong(DRIVE_WEALTH_STOCK_INFO_DATABASE_META, 0L);
    }

    public static boolean isStockAlertEnabled() {
        return JStockApplication.instance.preferences.getBoolean(STOCK_ALERT_ENABLED, true);
    }

    public static boolean isBackgroundStockAlertEnabled() {
        return JStockApplication.instance.preferences.getBoolean(BACKGROUND_STOCK_ALERT_ENABLED, true);
    }

    /**
     * Reads the context's default shared preferences instead of JStockApplication.instance, so it
     * needs no application object; its default, true, matches the other overload.
     */
    public static boolean isBackgroundStockAlertEnabled(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(BACKGROUND_STOCK_ALERT_ENABLED, true);
    }

    public static boolean isShowReferenceDateEnabled() {
        return JStockApplication.instance.preferences.getBoolean(SHOW_REFERENCE_DATE_ENABLED, false);
    }

    /**
     * The fallback title from GuiUtils.getDefaultRingtoneTitle is computed on every call, even
     * when the key exists, because Java evaluates the argument before getString runs.
     */
    public static String getStockAlertSound() {
        return JStockApplication.instance.preferences.getString(STOCK_ALERT_SOUND, GuiUtils.getDefaultRingtoneTitle());
    }

    public static boolean isEmailAlertEnabled() {
        return JStockApplication.instance.preferences.getBoolean(EMAIL_ALERT_ENABLED, false);
    }

    /**
     * Returns null when no address has been saved; setAlertEmail(null) removes the key, which also
     * yields null here.
     */
    public static String getAlertEmail() {
        return JStockApplication.instance.preferences.getString(ALERT_EMAIL, null);
    }

    // The brokerage session key of the trading screens; empty when signed out, so that the session
    // check still asks the server, which refuses it.
    public String getSessionKey() {
        return JStockApplication.instance.preferences.getString("TRADING_SESSION_KEY", "");
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * getSessionKey sees the new key immediately. Passing null removes the key, and getSessionKey
     * then returns the empty default. The key is not part of save or saveToSharedPreferences.
     */
    public void setSessionKey(String sessionKey) {
        JStockApplication.instance.preferences.edit().putString("TRADING_SESSION_KEY", sessionKey).apply();
    }

    public static boolean isAlarmBroadcastReceiverRunnable() {
        return JStockApplication.instance.preferences.getBoolean(ALARM_BROADCAST_RECEIVER_RUNNABLE, true);
    }

    public static boolean isAlarmBroadcastReceiverRunnable(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ALARM_BROADCAST_RECEIVER_RUNNABLE, true);
    }

    /**
     * Returns null when nothing is stored, since Gson returns null for a null string, and also
     * when parsing fails. The catch takes any Throwable, so Errors raised while parsing are logged
     * and swallowed here too. Each call parses into a fresh HashSet, so callers may change the
     * result without touching the stored value.
     */
    @Nullable
    public static Set<Country> getAppWidgetCountries() {
        try {
            Gson gson = new Gson();
            String jsonArray = JStockApplication.instance.preferences.getString(APP_WIDGET_COUNTRIES, null);
            java.lang.reflect.Type type = new TypeToken<HashSet<Country>>() {
            }.getType();
            return gson.fromJson(jsonArray, type);
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Same steps as getAppWidgetCountries with the buy portfolio key. The catch takes only
     * Exception, so an Error thrown while parsing reaches the caller here.
     */
    @Nullable
    public static Set<Country> getAppWidgetBuyPortfolioCountries() {
        try {
            Gson gson = new Gson();
            String jsonArray = JStockApplication.instance.preferences.getString(APP_WIDGET_BUY_PORTFOLIO_COUNTRIES, null);
            java.lang.reflect.Type type = new TypeToken<HashSet<Country>>() {
            }.getType();
            return gson.fromJson(jsonArray, type);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Same steps as getAppWidgetCountries with the index key, again catching any Throwable and
     * returning null on failure or when nothing is stored.
     */
    @Nullable
    public static Set<Country> getAppWidgetIndexCountries() {
        try {
            Gson gson = new Gson();
            String jsonArray = JStockApplication.instance.preferences.getString(APP_WIDGET_INDEX_COUNTRIES, null);
            java.lang.reflect.Type type = new TypeToken<HashSet<Country>>() {
            }.getType();
            return gson.fromJson(jsonArray, type);
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    public static boolean hasShownByeDialog() {
        return JStockApplication.instance.preferences.getBoolean(HAS_SHOWN_BYE_DIALOG, false);
    }

    /**
     * Serializes the static cache instead of taking a value, so whatever the cache holds when this
     * runs is what the next start reads back. Failures are only logged, leaving the previously
     * stored JSON in place.
     */
    public static void saveBackgroundStockAlertType() {
        try {
            final Gson gson = new Gson();
            String json = gson.toJson(backgroundStockAlertType);
            JStockApplication.instance.preferences.edit().putString(BACKGROUND_STOCK_ALERT_TYPE, json).apply();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Returns the cached object when present; otherwise it parses the stored JSON once and caches
     * the result. A missing key or a parse failure falls back to a new MarketOpeningHour, Everyday
     * type. That default is cached but is written to preferences only when
     * saveBackgroundStockAlertType runs.
     */
    public static BackgroundStockAlertType getBakcgroundStockAlertType() {
        if (backgroundStockAlertType != null) {
            return backgroundStockAlertType;
        }

        try {
            final Gson gson = new Gson();
            backgroundStockAlertType = (BackgroundStockAlertType) gson.fromJson(JStockApplication.instance.preferences.getString(BACKGROUND_STOCK_ALERT_TYPE, null), BackgroundStockAlertType.class);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        if (backgroundStockAlertType == null) {
            backgroundStockAlertType = BackgroundStockAlertType.newInstance(Duration.MarketOpeningHour, Repeat.Everyday);
        }
        return backgroundStockAlertType;
    }

    public static void setAlarmBroadcastReceiverRunnable(boolean value) {
        JStockApplication.instance.preferences.edit().putBoolean(ALARM_BROADCAST_RECEIVER_RUNNABLE, value).apply();
    }

    /**
     * A null set is stored as a null string, which SharedPreferences treats as removing the key;
     * getAppWidgetCountries then returns null, not an empty set.
     */
    public static void saveAppWidgetCountries(Set<Country> countries) {
        try {
            String jsonArray = countries != null ? new Gson().toJson(countries) : null;
            JStockApplication.instance.preferences.edit().putString(APP_WIDGET_COUNTRIES, jsonArray).apply();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public static void saveAppWidgetBuyPortfolioCountries(Set<Country> countries) {
        try {
            String jsonArray = countries != null ? new Gson().toJson(countries) : null;
            JStockApplication.instance.preferences.edit().putString(APP_WIDGET_BUY_PORTFOLIO_COUNTRIES, jsonArray).apply();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public static void saveAppWidgetIndexCountries(Set<Country> countries) {
        try {
            String jsonArray = countries != null ? new Gson().toJson(countries) : null;
            JStockApplication.instance.preferences.edit().putString(APP_WIDGET_INDEX_COUNTRIES, jsonArray).apply();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public static void setHasShownByeDialog(boolean value) {
        JStockApplication.instance.preferences.edit().putBoolean(HAS_SHOWN_BYE_DIALOG, value).apply();
    }

    public static void setStockAlertSound(String value) {
        JStockApplication.instance.preferences.edit().putString(STOCK_ALERT_SOUND, value).apply();
    }

    public static void setAlertEmail(String value) {
        JStockApplication.instance.preferences.edit().putString(ALERT_EMAIL, value).apply();
    }

    /**
     * These five keys are public. The matching upper-case fields of CloudFileHolder carry the same
     * names, so they become the property names in the backup file.
     */
    public static final String STOCK_ALERT_ENABLED = "STOCK_ALERT_ENABLED";

    public static final String STOCK_ALERT_SOUND = "STOCK_ALERT_SOUND";

    public static final String EMAIL_ALERT_ENABLED = "EMAIL_ALERT_ENABLED";

    public static final String ALERT_EMAIL = "ALERT_EMAIL";

    public static final String BACKGROUND_STOCK_ALERT_ENABLED = "BACKGROUND_STOCK_ALERT_ENABLED";

    private static final String SHOW_STOCK_CODE_ENABLE = "SHOW_STOCK_CODE_ENABLE";

    @Deprecated
    private static final String UNIQUE_ID = "UNIQUE_ID";

    private static final String SELECTED_HOME_MENU_ROW_INFO = "SELECTED_HOME_MENU_ROW_INFO";

    private static final String SELECTED_PORTFOLIO_TYPE = "SELECTED_PORTFOLIO_TYPE";

    private static final String WATCHLIST_LAYOUT = "WATCHLIST_LAYOUT";

    private static final String WATCHLIST_SORT_INFO = "WATCHLIST_SORT_INFO";

    private static final String INDEX_SORT_INFO = "INDEX_SORT_INFO";

    private static final String STOCK_ALERT_SORT_INFO = "STOCK_ALERT_SORT_INFO";

    private static final String DIVIDEND_SORT_INFO = "DIVIDEND_SORT_INFO";

    private static final String BUY_PORTFOLIO_SORT_INFO = "BUY_PORTFOLIO_SORT_INFO";

    private static final String SELL_PORTFOLIO_SORT_INFO = "SELL_PORTFOLIO_SORT_INFO";

    private static final String DETAILED_BUY_PORTFOLIO_SORT_INFO = "DETAILED_BUY_PORTFOLIO_SORT_INFO";
    
    private static final String DETAILED_SELL_PORTFOLIO_SORT_INFO = "DETAILED_SELL_PORTFOLIO_SORT_INFO";
    
    private static final String PERFORMANCE_CHART_SORT_INFO = "PERFORMANCE_CHART_SORT_INFO";

    private static final String HISTORY_CHART_INFO = "HISTORY_CHART_INFO";

    private static final String PERFORMANCE_CHART_EXCLUDED_CODES_MAP = "PERFORMANCE_CHART_EXCLUDED_CODES_MAP";

    private static final String FINANCE_CHART_LEGEND_VISIBILITY_MAP = "FINANCE_CHART_LEGEND_VISIBILITY_MAP";

    private static final String DIVIDEND_SECTION_MODE = "DIVIDEND_SECTION_MODE";

    private static final String WATCHLIST_COLUMN_TYPES = "WATCHLIST_COLUMN_TYPES";
    
    private static final String INDEX_COLUMN_TYPES = "INDEX_COLUMN_TYPES";
    
    private static final String STOCK_ALERT_COLUMN_TYPES = "STOCK_ALERT_COLUMN_TYPES";

    private static final String DIVIDEND_COLUMN_TYPES = "DIVIDEND_COLUMN_TYPES";

    /**
     * Integer key that defaults to 0 when absent, and fixAccordingToVersionCode treats 0 as
     * nothing to migrate.
     */
    private static final String VERSION_CODE = "VERSION_CODE";

    private static final String LAST_SELECTED_BUY_PIE_CHART_SUMMARY_INDEX = "LAST_SELECTED_BUY_PIE_CHART_SUMMARY_INDEX";

    private static final String LAST_SELECTED_SELL_PIE_CHART_SUMMARY_INDEX = "LAST_SELECTED_SELL_PIE_CHART_SUMMARY_INDEX";

    private static final String INDICES_HOME_MENU_ROW_INFO_SIZE = "INDICES_HOME_MENU_ROW_INFO_SIZE";

    /**
     * Stored as a long. getLong throws ClassCastException if another type sits under this key, and
     * both readers below catch it and keep the default.
     */
    private static final String SCAN_SPEED = "SCAN_SPEED";

    private static final String BUY_PORTFOLIO_COLUMN_TYPE = "BUY_PORTFOLIO_COLUMN_TYPE";

    private static final String SELL_PORTFOLIO_COLUMN_TYPE = "SELL_PORTFOLIO_COLUMN_TYPE";

    private static final String HISTORY_SUMMARY_CHART_PERIOD = "HISTORY_SUMMARY_CHART_PERIOD";

    private static final String HISTORY_CHART_PERIOD = "HISTORY_CHART_PERIOD";

    private static final String INSIDER_SUMMARY_CHART_PERIOD = "INSIDER_SUMMARY_CHART_PERIOD"; 

    /**
     * Maps each SKU to the raw billing JSON it came from; SkuDetails objects are rebuilt from
     * these strings by initSkuToSkuDetails.
     */
    private static final String SKU_TO_ORIGINAL_JSONS = "SKU_TO_ORIGINAL_JSONS";

    @Deprecated
    private static final String SKU_TO_PRICES = "SKU_TO_PRICES";
    
    private static final String NEWS_SOURCES = "NEWS_SOURCES";

    private static final String PRICE_SOURCES = "PRICE_SOURCES";

    private static final String CURRENCY_SYMBOL_OPTIONS = "CURRENCY_SYMBOL_OPTIONS";

    private static final String LOCAL_CURRENCY_SYMBOL_OPTIONS = "LOCAL_CURRENCY_SYMBOL_OPTIONS";

    private static final String CURRENCY_EXCHANGE_ENABLE = "CURRENCY_EXCHANGE_ENABLE";

    private static final String MORE_PEER_COLLAPSED = "MORE_PEER_COLLAPSED";

    private static final String STOCK_PRICE_DECIMAL_PLACES = "STOCK_PRICE_DECIMAL_PLACES";

    private static final String UPLOAD_NOTIFICATION_TOKEN = "UPLOAD_NOTIFICATION_TOKEN";

    private static final String UPLOAD_NOTIFICATION_META = "UPLOAD_NOTIFICATION_META";

    private static final String STOCK_PRICE_UPLOAD_NOTIFICATION_TOKEN = "STOCK_PRICE_UPLOAD_NOTIFICATION_TOKEN";

    private static final String STOCK_PRICE_UPLOAD_NOTIFICATION_META = "STOCK_PRICE_UPLOAD_NOTIFICATION_META";

    @Deprecated
    private static final String WEB_SOCKET_ENABLE = "WEB_SOCKET_ENABLE";

    private static final String LOCAL_CURRENCY_COUNTRIES = "LOCAL_CURRENCY_COUNTRIES";

    private static final String PREFER_LONG_NAMES = "PREFER_LONG_NAMES";

    private static final String DECIMAL_PLACES = "DECIMAL_PLACES";

    private static final String ACCOUNT = "ACCOUNT";
    
    /**
     * Not transient, so save writes the account into the backup file and copy restores it in load;
     * saveToSharedPreferences also stores it as JSON under ACCOUNT.
     */
    private Account account = null;

    private static final String SELECTED_DETAILED_STOCK_TYPES = "SELECTED_DETAILED_STOCK_TYPES";

    private static final String SELECTED_FINANCE_PERIODS = "SELECTED_FINANCE_PERIODS";

    private static final String TA_MAP = "TA_MAP";

    @Deprecated
    private static final String MOBILE_VIEW_NEWS_ENABLE = "MOBILE_VIEW_NEWS_ENABLE";

    private static final String MOBILE_VIEW_NEWS_NOTIFICATION_ENABLE = "MOBILE_VIEW_NEWS_NOTIFICATION_ENABLE";

    private static final String MORE_EARNING_HISTORY_COLLAPSED = "MORE_EARNING_HISTORY_COLLAPSED";

    private static final String MORE_STATS_COLLAPSED = "MORE_STATS_COLLAPSED";

    private static final String MORE_ABOUT_COLLAPSED = "MORE_ABOUT_COLLAPSED";

    private static final String MORE_INSIDER_SUMMARY_COLLAPSED = "MORE_INSIDER_SUMMARY_COLLAPSED";

    private static final String DONT_SHOW_RATE_APP_DIALOG = "DONT_SHOW_RATE_APP_DIALOG";

    /**
     * newInstance replaces the default row only with a stored row that passes isValid; getCountry
     * reads this row's country.
     */
    private HomeMenuRowInfo selectedHomeMenuRowInfo;

    private PortfolioFragment.Type selectedPortfolioType;
    
    private Layout watchlistLayout;
    
    private SortInfo watchlistSortInfo;
    
    private SortInfo indexSortInfo;
    
    private SortInfo stockAlertSortInfo;
    
    private SortInfo dividendSortInfo;
    
    private SortInfo buyPortfolioSortInfo;
    
    private SortInfo sellPortfolioSortInfo;
    
    private SortInfo detailedBuyPortfolioSortInfo;

    private SortInfo detailedSellPortfolioSortInfo;

    private SortInfo performanceChartSortInfo;

    private HistoryChartInfo historyChartInfo;

    /**
     * Keyed by an object type, so it is written through the complex-key serializer in
     * getGsonForWrite. Its sets are the objects passed to addPerformanceChartExcludedCodes, not
     * copies.
     */
    private Map<HomeMenuRowInfo, Set<Code>> performanceChartExcludedCodesMap;

    private DividendSectionedAdapter.SectionMode dividendSectionMode;
    
    /**
     * Set to 414 only by updateVersionCode. newInstance and load read it, and
     * fixAccordingToVersionCode migrates data saved at or below certain codes.
     */
    private int versionCode;

    private int lastSelectedBuyPieChartSummaryIndex;
    
    private int lastSelectedSellPieChartSummaryIndex;

    private int indicesHomeMenuRowInfoSize;

    /**
     * Both constructors, newInstance and getScanSpeed(Context) use 900000 when nothing usable is
     * stored, so every path agrees on the default.
     */
    private long scanSpeed;

    /**
     * Column lists are positional: entry n is what column n shows. The constructor defaults come
     * from Arrays.asList and are fixed-size, so set works on them but add throws. Lists read by
     * Gson or from a Parcel are growable ArrayLists.
     */
    private List<WatchlistArrayRecyclerViewAdapter.ColumnType> watchlistColumnTypes;

    private List<IndexArrayRecyclerViewAdapter.ColumnType> indexColumnTypes;

    private List<StockAlertFragment.ColumnType> stockAlertColumnTypes;

    private List<DividendSectionedAdapter.ColumnType> dividendColumnTypes;

    private BuyPortfolioFragment.ColumnType buyPortfolioColumnType;

    private SellPortfolioFragment.ColumnType sellPortfolioColumnType;

    private Period historySummaryChartPeriod;
    
    private Period historyChartPeriod;

    private org.ixraro.jstock.gui.insider.Period insiderSummaryChartPeriod;

    /**
     * Transient, as are the SKU maps, the lock pattern, the never-ask flag, newUser and shopFlags.
     * Gson skips transient fields, so the backup file written by save leaves them out. copy does
     * not touch them either, so load keeps the current values. This map is still stored under its
     * own preference key.
     */
    private transient EnumMap<Country, Long> googleCodeDatabaseMetas;

    /**
     * Source for the parsed SKU details. It is stored in preferences and the Parcel as raw JSON,
     * and skuToSkuDetails is always rebuilt from it.
     */
    private transient Map<String, String> skuToOriginalJsons;

    /**
     * Final and never persisted or parcelled. Each constructor creates it empty, and it is
     * refilled by initSkuToSkuDetails from skuToOriginalJsons or by putSkuDetails.
     */
    private final transient Map<String, SkuDetails> skuToSkuDetails;

    /**
     * The per-country EnumMaps from here on hold only explicit choices. A missing entry makes the
     * matching getter return its own fallback, such as the registry source or a fixed default.
     */
    private EnumMap<Country, NewsSource> newsSources;

    private EnumMap<Country, PriceSource> priceSources;

    private EnumMap<Country, CurrencySymbolOption> currencySymbolOptions;

    private EnumMap<Country, CurrencySymbolOption> localCurrencySymbolOptions;

    private EnumMap<Country, Boolean> currencyExchangeEnable;

    private EnumMap<Country, Boolean> showStockCodeEnable;

    private EnumMap<PeerType, Boolean> morePeerCollapsed;

    private EnumMap<Country, Country> localCurrencyCountries;

    private EnumMap<Country, Boolean> preferLongNames;

    private EnumMap<Country, DecimalPlace> decimalPlaces;

    private EnumMap<Country, DetailedStockFragmentActivity.Type> selectedDetailedStockTypes;

    private EnumMap<org.ixraro.jstock.engine.finance.Type, org.ixraro.jstock.engine.finance.Period> selectedFinancePeriods;

    /**
     * A HashMap, not an EnumMap like decimalPlaces, so getGsonForRead registers no EnumKeyAdapter
     * for it and Gson's default map handling reads it back.
     */
    private HashMap<Country, DecimalPlace> stockPriceDecimalPlaces;

    /**
     * Keyed by chart group id; addTA replaces any earlier entry for an id, and the whole map is
     * stored and parcelled as one value.
     */
    private Map<Integer, TA> taMap;

    /**
     * Keyed by (legend, period) pairs. Lookups build a fresh Pair, which finds stored entries
     * because androidx Pair compares both members in equals and hashCode.
     */
    private Map<Pair<ChartLegend, org.ixraro.jstock.engine.finance.Period>, Boolean> financeChartLegendVisibilityMap;

    /**
     * Transient, so the backup file leaves it out and load keeps the current pattern; it is still
     * stored under STARTUP_LOCK_PATTERN and written to the Parcel.
     */
    private transient char[] startupLockPattern;

    /**
     * Transient for the backup file, yet saved as a plain boolean under
     * NEVER_ASK_AGAIN_GET_ACCOUNTS and written to the Parcel as a byte.
     */
    private transient boolean neverAskAgainGetAccounts;

    private boolean dontShowRateAppDialog;
    
    private boolean mobileViewNewsNotificationEnable;

    private boolean moreEarningHistoryCollapsed;

    private boolean moreStatsCollapsed;

    private boolean moreAboutCollapsed;

    private boolean moreInsiderSummaryCollapsed;
   
    /**
     * Never stored anywhere. Every constructor sets it true, so each instance from newInstance, a
     * Parcel or Gson starts as a new user until turnOffNewUser runs.
     */
    private transient boolean newUser;

    /**
     * Purchase flags keyed by Shop ordinal, carried only through the encoded SECURE_SHOP_FLAGS key
     * and the Parcel. Being volatile, a new map assigned in newInstance or the Parcel constructor
     * is visible to other threads.
     */
    private transient volatile Map<Integer, Boolean> shopFlags;

    /**
     * Lock object for the static alertStateManagers cache; both methods that touch the cache
     * synchronize on it.
     */
    private final static Object alertStateManagersMonitor = new Object();

    /**
     * Copies the non-transient fields from an instance read from a backup file. It copies
     * references, so this object then shares the loaded maps and lists. Transient fields are left
     * as they were. Called only by load, before the static preference values and the migration are
     * applied.
     */
    private void copy(JStockOptions options) {
        buyPortfolioColumnType = options.buyPortfolioColumnType;
        currencyExchangeEnable = options.currencyExchangeEnable;
        showStockCodeEnable = options.showStockCodeEnable;
        morePeerCollapsed = options.morePeerCollapsed;
        newsSources = options.newsSources;
        priceSources = options.priceSources;
        currencySymbolOptions = options.currencySymbolOptions;
        localCurrencySymbolOptions = options.localCurrencySymbolOptions;
        dividendColumnTypes = options.dividendColumnTypes;
        dividendSectionMode = options.dividendSectionMode;
        versionCode = options.versionCode;
        lastSelectedBuyPieChartSummaryIndex = options.lastSelectedBuyPieChartSummaryIndex;
        lastSelectedSellPieChartSummaryIndex = options.lastSelectedSellPieChartSummaryIndex;
        indicesHomeMenuRowInfoSize = options.indicesHomeMenuRowInfoSize;
        scanSpeed = options.scanSpeed;
        localCurrencyCountries = options.localCurrencyCountries;
        preferLongNames = options.preferLongNames;
        decimalPlaces = options.decimalPlaces;
        selectedDetailedStockTypes = options.selectedDetailedStockTypes;
        selectedFinancePeriods = options.selectedFinancePeriods;
        stockPriceDecimalPlaces = options.stockPriceDecimalPlaces;
        taMap = options.taMap;
        performanceChartExcludedCodesMap = options.performanceChartExcludedCodesMap;
        financeChartLegendVisibilityMap = options.financeChartLegendVisibilityMap;
        selectedHomeMenuRowInfo = options.selectedHomeMenuRowInfo;
        selectedPortfolioType = options.selectedPortfolioType;
        watchlistLayout = options.watchlistLayout;
        watchlistSortInfo = options.watchlistSortInfo;
        indexSortInfo = options.indexSortInfo;
        stockAlertSortInfo = options.stockAlertSortInfo;
        dividendSortInfo = options.dividendSortInfo;
        buyPortfolioSortInfo = options.buyPortfolioSortInfo;
        sellPortfolioSortInfo = options.sellPortfolioSortInfo;
        detailedBuyPortfolioSortInfo = options.detailedBuyPortfolioSortInfo;
        detailedSellPortfolioSortInfo = options.detailedSellPortfolioSortInfo;
        performanceChartSortInfo = options.performanceChartSortInfo;
        historyChartInfo = options.historyChartInfo;
        sellPortfolioColumnType = options.sellPortfolioColumnType;
        historySummaryChartPeriod = options.historySummaryChartPeriod;
        historyChartPeriod = options.historyChartPeriod;
        insiderSummaryChartPeriod = options.insiderSummaryChartPeriod;
        stockAlertColumnTypes = options.stockAlertColumnTypes;
        // The loaded lists are mutated in place: a three-column list from an older file gains its
        // missing Code or Symbol column. Gson builds these lists as ArrayLists, so add works.
        fixLegacyStockAlertColumnTypes(stockAlertColumnTypes);
        account = options.account;
        watchlistColumnTypes = options.watchlistColumnTypes;
        fixLegacyWatchlistColumnTypes(watchlistColumnTypes);
        indexColumnTypes = options.indexColumnTypes;
        dontShowRateAppDialog = options.dontShowRateAppDialog;
        mobileViewNewsNotificationEnable = options.mobileViewNewsNotificationEnable;
        moreEarningHistoryCollapsed = options.moreEarningHistoryCollapsed;
        moreStatsCollapsed = options.moreStatsCollapsed;
        moreAboutCollapsed = options.moreAboutCollapsed;
        moreInsiderSummaryCollapsed = options.moreInsiderSummaryCollapsed;
    }

    /**
     * A null or empty set removes the entry instead of storing it, so
     * getPerformanceChartExcludedCodes then returns the shared empty set. A non-empty set is
     * stored as given, so later changes the caller makes to it show up here. Changes stay in
     * memory until saveToSharedPreferences runs.
     */
    public void addPerformanceChartExcludedCodes(HomeMenuRowInfo homeMenuRowInfo, Set<Code> codes) {
        if (codes == null || codes.isEmpty()) {
            performanceChartExcludedCodesMap.remove(homeMenuRowInfo);
        } else {
            performanceChartExcludedCodesMap.put(homeMenuRowInfo, codes);
        }
    }
    
    /**
     * Overwrites any TA already stored under the group id; nothing is persisted until
     * saveToSharedPreferences.
     */
    public void addTA(int groupId, TA ta) {
        taMap.put(groupId, ta);
    }

    /**
     * Flags are keyed by the Shop constant's ordinal, which is its position in the enum
     * declaration. Reordering or inserting Shop constants would therefore make stored flags refer
     * to different items. The change lives in memory until saveToSharedPreferences writes
     * SECURE_SHOP_FLAGS.
     */
    public void bought(Shop shop) {
        shopFlags.put(shop.ordinal(), Boolean.TRUE);
    }

    /**
     * Removes the flag rather than storing false, so isBought returns false. Once the map is
     * empty, saveToSharedPreferences removes the stored key altogether.
     */
    public void cancel(Shop shop) {
        shopFlags.remove(shop.ordinal());
    }
    
    public void clearSkuToOriginalJsons() {
        skuToOriginalJsons.clear();
    }
    
    public void clearSkuToSkuDetails() {
        skuToSkuDetails.clear();
    }

    /**
     * Collects every regular and promo SKU declared by Shop. It then drops entries from both SKU
     * maps whose key is not in that set. Example: if skuToSkuDetails holds SKUs a and b and only a
     * belongs to a Shop, b is removed from it, and b is also removed from skuToOriginalJsons if
     * present there.
     */
    public void ensureSkuPricesIsValid() {
        Set<String> set = new HashSet<String>();

        for (Shop shop : Shop.values()) {
            set.add(shop.sku);
            set.add(shop.sku_promo);
        }

        {
            // Removal goes through Iterator.remove, because removing through the HashMap itself
            // during the walk would throw ConcurrentModificationException.
            Iterator<Map.Entry<String, SkuDetails>> it = this.skuToSkuDetails.entrySet().iterator();

            while (it.hasNext()) {
                final String sku = it.next().getKey();
                if (set.contains(sku) == false) {
                    it.remove();
                }
            }
        }
        {
            Iterator<Map.Entry<String, String>> it = this.skuToOriginalJsons.entrySet().iterator();

            while (it.hasNext()) {
                final String sku = it.next().getKey();
                if (set.contains(sku) == false) {
                    it.remove();
                }
            }
        }
    }
    
    public static long getBackgroundAlertLastScanTimestamp(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(BACKGROUND_ALERT_LAST_SCAN_TIMESTAMP, 0);
    }

    /**
     * The same key has two readers: the Context overload reads the context's default preferences,
     * and this one reads the application preferences. Both return 0 when no scan has been
     * recorded.
     */
    public static long getBackgroundAlertLastScanTimestamp() {
        return JStockApplication.instance.preferences.getLong(BACKGROUND_ALERT_LAST_SCAN_TIMESTAMP, 0);
    }

    public static long getClearGooglePlayStoreBillingCacheTimestamp() {
        return JStockApplication.instance.preferences.getLong(CLEAR_GOOGLE_PLAY_STORE_BILLING_CACHE_TIMESTAMP, 0);
    }

    public static void saveBackgroundAlertLastScanTimestamp(long timestamp) {
        JStockApplication.instance.preferences.edit().putLong(BACKGROUND_ALERT_LAST_SCAN_TIMESTAMP, timestamp).apply();
    }

    public static long getJStockDBCleanupMeta() {
        return JStockApplication.instance.preferences.getLong(JSTOCK_DB_CLEANUP_META, 0);
    }

    /**
     * Replaces these options from a backup file written by save. It returns false and changes
     * nothing when the path is not a file, when reading fails with IOException or JsonParseException, or when the
     * file lacks jStockOptions or backgroundStockAlertType. On success it overwrites four things:
     * the in-memory fields, the static backgroundStockAlertType, several preference keys, and then
     * the results of migration against the file's versionCode. The instance fields are not written
     * to preferences here, so saveToSharedPreferences must follow for them to survive a restart.
     */
    public boolean load(@NonNull File file) {
        if (file.isFile() == false) {
            return false;
        }

        BufferedReader reader = null;
        Gson gson = getGsonForRead();

        JStockOptions.CloudFileHolder holder = null;
        try {            
            // The file is decoded as UTF-8, the same charset save writes, so non-ASCII text such
            // as an alert sound title or email survives the round trip whatever the platform
            // default.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            final Object object = gson.fromJson(reader, TypeToken.get(JStockOptions.CloudFileHolder.class).getType());
            // Performs the same checked cast that Gson's fromJson applies when given a Class. For
            // a non-primitive class, wrap returns that class itself.
            holder = (JStockOptions.CloudFileHolder) Primitives.wrap(JStockOptions.CloudFileHolder.class).cast(object);
        } catch (IOException ex) {
            Log.e(TAG, "", ex);
        } catch (JsonParseException ex) {
            Log.e(TAG, "", ex);
        } finally {
            // The reader is closed even when parsing fails. A failure while closing is only logged
            // and does not change the result.
            if (reader != null) {
                try { reader.close(); }
                catch (IOException ex) { Log.e(TAG, "", ex); }
            }
        }

        if (holder == null) {
            return false;
        }

        JStockOptions someJStockOption = holder.jStockOptions;
        if (someJStockOption == null || holder.backgroundStockAlertType == null) {
            return false;
        }

        // copy and the static assignment run only after both required parts are confirmed, so a
        // partial file never overwrites anything.
        copy(someJStockOption);
        backgroundStockAlertType = holder.backgroundStockAlertType;

        // The holder's booleans are primitives, so a flag missing from the file restores as false,
        // not the getter's default. A missing string becomes null, and putString with null removes
        // that key.
        JStockApplication.instance.preferences.edit().
                putString(STOCK_ALERT_SOUND, holder.STOCK_ALERT_SOUND).
                putString(ALERT_EMAIL, holder.ALERT_EMAIL).

                putBoolean(BACKGROUND_STOCK_ALERT_ENABLED, holder.BACKGROUND_STOCK_ALERT_ENABLED).
                putBoolean(EMAIL_ALERT_ENABLED, holder.EMAIL_ALERT_ENABLED).
                
                putBoolean(FEE_CALCULATION_ENABLED, holder.FEE_CALCULATION_ENABLED).
                putBoolean(SHOW_REFERENCE_DATE_ENABLED, holder.SHOW_REFERENCE_DATE_ENABLED).
                putBoolean(STOCK_ALERT_ENABLED, holder.STOCK_ALERT_ENABLED).
                putBoolean(TOUCH_TO_SORT, holder.TOUCH_TO_SORT).
                putBoolean(SWIPE_TO_DELETE, holder.SWIPE_TO_DELETE).
                putBoolean(SHOW_EXTENDED_HOURS_TRADING, holder.SHOW_EXTENDED_HOURS_TRADING).
                putBoolean(SHOW_INDIVIDUAL_STOCK_DAILY_PROFIT, holder.SHOW_INDIVIDUAL_STOCK_DAILY_PROFIT).

                putBoolean(DARK_THEME_ENABLED, holder.DARK_THEME_ENABLED).
                apply();

        fixAccordingToVersionCode();
        return true;
    }

    /**
     * Used for every save. Unlike getGsonForRead, it registers no EnumKeyAdapter. The two maps
     * with object keys are written with their keys as JSON values so that they can be read back.
     */
    @NonNull
    private Gson getGsonForWrite() {
        final GsonBuilder builder = new GsonBuilder();
        // Serialize null values too.
        builder.serializeNulls();
        // A second Gson with complex map key serialization writes these two maps. With object keys
        // it emits an array of [key, value] pairs instead of writing each key's toString. Gson's
        // map reading accepts that array form, which is how newInstance reads the maps back.
        final Gson complexKeyGson = new GsonBuilder().serializeNulls().enableComplexMapKeySerialization().create();
        final JsonSerializer<Map<?, ?>> complexKeySerializer = new JsonSerializer<Map<?, ?>>() {
            @Override
            public JsonElement serialize(Map<?, ?> src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                return complexKeyGson.toJsonTree(src, typeOfSrc);
            }
        };
        // registerTypeAdapter matches this exact parameterized type. saveToSharedPreferences
        // therefore passes the same TypeToken explicitly when it serializes the two maps.
        builder.registerTypeAdapter(new TypeToken<Map<HomeMenuRowInfo, Set<Code>>>(){}.getType(), complexKeySerializer);
        builder.registerTypeAdapter(new TypeToken<Map<Pair<ChartLegend, org.ixraro.jstock.engine.finance.Period>, Boolean>>(){}.getType(), complexKeySerializer);
        return builder.create();
    }

    /**
     * Content of the options backup file.
     */
    public static class CloudFileHolder {
        /**
         * Written with getGsonForWrite, so every non-transient instance field goes into the file.
         * When reading, Gson builds the nested object with JStockOptions' no-argument constructor,
         * so fields absent from an older file keep those defaults.
         */
        public JStockOptions jStockOptions;        
        /**
         * The upper-case field names equal the preference key strings they carry, so the file's
         * property names match the keys load writes back.
         */
        public String STOCK_ALERT_SOUND;        
        public String ALERT_EMAIL;
        
        public boolean BACKGROUND_STOCK_ALERT_ENABLED;
        
        public boolean TOUCH_TO_SORT;
        public boolean SWIPE_TO_DELETE;
        public boolean SHOW_EXTENDED_HOURS_TRADING;
        public boolean SHOW_INDIVIDUAL_STOCK_DAILY_PROFIT;

        public boolean DARK_THEME_ENABLED;

        public boolean STOCK_ALERT_ENABLED;
        public boolean FEE_CALCULATION_ENABLED;
        public boolean SHOW_REFERENCE_DATE_ENABLED;

        public boolean EMAIL_ALERT_ENABLED;

        public BackgroundStockAlertType backgroundStockAlertType;

        /**
         * Private, yet Gson can still build it through reflection. Elsewhere in this class only
         * save creates one directly.
         */
        private CloudFileHolder() {
        }
    }

    /**
     * Takes the preference-backed flags from the static getters at call time, so the file holds
     * what is stored now alongside this instance's fields. The file is overwritten from its start.
     * An IOException while opening or writing returns false and can leave a partly written file.
     */
    public boolean save(@NonNull File file) {
        final JStockOptions.CloudFileHolder holder = new JStockOptions.CloudFileHolder();
        holder.jStockOptions = this;
        holder.TOUCH_TO_SORT = this.isTouchToSort();
        holder.SWIPE_TO_DELETE = this.isSwipeToDelete();
        holder.SHOW_EXTENDED_HOURS_TRADING = this.isShowExtendedHoursTrading();
        holder.SHOW_INDIVIDUAL_STOCK_DAILY_PROFIT = this.isShowIndividualStockDailyProfit();
        holder.DARK_THEME_ENABLED = this.isDarkThemeEnabled();

        holder.STOCK_ALERT_ENABLED = this.isStockAlertEnabled();

        holder.FEE_CALCULATION_ENABLED = this.isFeeCalculationEnabled();

        holder.SHOW_REFERENCE_DATE_ENABLED = this.isShowReferenceDateEnabled();

        holder.STOCK_ALERT_SOUND = this.getStockAlertSound();

        holder.EMAIL_ALERT_ENABLED = this.isEmailAlertEnabled();

        holder.ALERT_EMAIL = this.getAlertEmail();

        holder.BACKGROUND_STOCK_ALERT_ENABLED = this.isBackgroundStockAlertEnabled();

        Gson gson = this.getGsonForWrite();
        // The static cache goes into the file. The public constructor fills it, and nothing here
        // ever sets it back to null.
        holder.backgroundStockAlertType = backgroundStockAlertType;
        String content = gson.toJson(holder);

        try {
            // UTF-8 here matches the decoding in load; the writer is closed in finally, which also
            // flushes the buffered content before the file is released.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "", e);
            return false;
        }
    }

    /**
     * Every value is turned into JSON before anything is put. If serialization throws, the editor
     * is dropped without apply, preferences stay as they were, and the method returns false. A
     * null field becomes the JSON text null, which newInstance parses back to null and so leaves
     * the constructor default in place.
     */
    public boolean saveToSharedPreferences(@NonNull SharedPreferences preferences) {
        String secureShopFlags = "";
        final SharedPreferences.Editor pers = preferences.edit();

        final Gson gson = getGsonForWrite();
        try {
            final String accountJson = gson.toJson(this.account);
            final String selectedHomeMenuRowInfoJson = gson.toJson(this.selectedHomeMenuRowInfo);
            final String selectedPortfolioTypeJson = gson.toJson(this.selectedPortfolioType);
            final String watchlistLayoutJson = gson.toJson(this.watchlistLayout);
            final String watchlistSortInfoJson = gson.toJson(this.watchlistSortInfo);
            final String indexSortInfoJson = gson.toJson(this.indexSortInfo);
            final String stockAlertSortInfoJson = gson.toJson(this.stockAlertSortInfo);
            final String dividendSortInfoJson = gson.toJson(this.dividendSortInfo);
            final String buyPortfolioSortInfoJson = gson.toJson(this.buyPortfolioSortInfo);
            final String sellPortfolioSortInfoJson = gson.toJson(this.sellPortfolioSortInfo);
            final String detailedBuyPortfolioSortInfoJson = gson.toJson(this.detailedBuyPortfolioSortInfo);
            final String detailedSellPortfolioSortInfoJson = gson.toJson(this.detailedSellPortfolioSortInfo);
            final String performanceChartSortInfoJson = gson.toJson(this.performanceChartSortInfo);
            final String historyChartInfoJson = gson.toJson(this.historyChartInfo);
            final String dividendSectionModeJson = gson.toJson(this.dividendSectionMode);
            final String watchlistColumnTypesJson = gson.toJson(this.watchlistColumnTypes);
            final String indexColumnTypesJson = gson.toJson(this.indexColumnTypes);
            final String stockAlertColumnTypesJson = gson.toJson(this.stockAlertColumnTypes);
            final String dividendColumnTypesJson = gson.toJson(this.dividendColumnTypes);
            final String buyPortfolioColumnTypeJson = gson.toJson(this.buyPortfolioColumnType);
            final String sellPortfolioColumnTypeJson = gson.toJson(this.sellPortfolioColumnType);
            final String historySummaryChartPeriodJson = gson.toJson(this.historySummaryChartPeriod);
            final String historyChartPeriodJson = gson.toJson(this.historyChartPeriod);
            final String insiderSummaryChartPeriodJson = gson.toJson(this.insiderSummaryChartPeriod);
            // googleCodeDatabaseMetas and skuToOriginalJsons are transient and absent from the
            // backup file, but they are still stored here under their own keys.
            final String googleCodeDatabaseMetasJson = gson.toJson(this.googleCodeDatabaseMetas);
            final String skuToOriginalJsonsJson = gson.toJson(this.skuToOriginalJsons);
            final String newsSourcesJson = gson.toJson(this.newsSources);
            final String priceSourcesJson = gson.toJson(this.priceSources);
            final String currencySymbolOptionsJson = gson.toJson(this.currencySymbolOptions);
            final String localCurrencySymbolOptionsJson = gson.toJson(this.localCurrencySymbolOptions);
            final String currencyExchangeEnableJson = gson.toJson(this.currencyExchangeEnable);
            final String showStockCodeEnableJson = gson.toJson(this.showStockCodeEnable);
            final String morePeerCollapsedJson = gson.toJson(this.morePeerCollapsed);
            final String localCurrencyCountriesJson = gson.toJson(this.localCurrencyCountries);
            final String preferLongNamesJson = gson.toJson(this.preferLongNames);
            final String decimalPlacesJson = gson.toJson(this.decimalPlaces);
            final String selectedDetailedStockTypesJson = gson.toJson(this.selectedDetailedStockTypes);
            final String selectedFinancePeriodsJson = gson.toJson(this.selectedFinancePeriods);
            final String stockPriceDecimalPlacesJson = gson.toJson(this.stockPriceDecimalPlaces);
            final String taMapJson = gson.toJson(this.taMap);
            // Passing the type makes Gson use the complex-key serializer registered for exactly
            // this type. With only the runtime class, a HashMap, the registered adapter would not
            // match.
            final String performanceChartExcludedCodesMapJson = gson.toJson(this.performanceChartExcludedCodesMap, new TypeToken<Map<HomeMenuRowInfo, Set<Code>>>(){}.getType());
            final String financeChartLegendVisibilityMapJson = gson.toJson(this.financeChartLegendVisibilityMap, new TypeToken<Map<Pair<ChartLegend, org.ixraro.jstock.engine.finance.Period>, Boolean>>(){}.getType());
            final String startupLockPatternJson = gson.toJson(this.startupLockPattern);
            
            // An empty map becomes null, which removes SECURE_SHOP_FLAGS below. Example: after
            // bought on the Shop with ordinal 0 the map serializes as {"0":true}, since Gson
            // writes Integer map keys as strings.
            final String shopFlagsJson = shopFlags.isEmpty() ? null : gson.toJson(shopFlags);

            // Shop flags are stored Base64 encoded and reversed.
            if (shopFlagsJson == null) {
                secureShopFlags = null;
            } else if (!shopFlagsJson.equals("")) {
                final Charset charset = GuiUtils.utf8Charset;
                final byte[] encoded = Base64.encode(shopFlagsJson.getBytes(charset), Base64.NO_WRAP);
                final String encodedString = new String(encoded, charset);
                // Example of the transform: text whose Base64 form is "YWJj" (from "abc") is
                // stored as "jJWY". newInstance reads the key back through
                // GuiUtils.decodeReversedBase64, so the charset and the order of encode then
                // reverse must stay in step with that decoding.
                secureShopFlags = new StringBuffer(encodedString).reverse().toString();
            }

            pers.putString(ACCOUNT, accountJson);
            pers.putString(SELECTED_HOME_MENU_ROW_INFO, selectedHomeMenuRowInfoJson);
            pers.putString(SELECTED_PORTFOLIO_TYPE, selectedPortfolioTypeJson);
            pers.putString(WATCHLIST_LAYOUT, watchlistLayoutJson);
            pers.putString(WATCHLIST_SORT_INFO, watchlistSortInfoJson);
            pers.putString(INDEX_SORT_INFO, indexSortInfoJson);
            pers.putString(STOCK_ALERT_SORT_INFO, stockAlertSortInfoJson);
            pers.putString(DIVIDEND_SORT_INFO, dividendSortInfoJson);
            pers.putString(BUY_PORTFOLIO_SORT_INFO, buyPortfolioSortInfoJson);
            pers.putString(SELL_PORTFOLIO_SORT_INFO, sellPortfolioSortInfoJson);
            pers.putString(DETAILED_BUY_PORTFOLIO_SORT_INFO, detailedBuyPortfolioSortInfoJson);
            pers.putString(DETAILED_SELL_PORTFOLIO_SORT_INFO, detailedSellPortfolioSortInfoJson);
            pers.putString(PERFORMANCE_CHART_SORT_INFO, performanceChartSortInfoJson);
            pers.putString(HISTORY_CHART_INFO, historyChartInfoJson);
            pers.putString(DIVIDEND_SECTION_MODE, dividendSectionModeJson);
            // Written as the stored int; this method never raises it, only updateVersionCode
            // changes it before a save.
            pers.putInt(VERSION_CODE, this.versionCode);
            pers.putInt(LAST_SELECTED_BUY_PIE_CHART_SUMMARY_INDEX, this.lastSelectedBuyPieChartSummaryIndex);
            pers.putInt(LAST_SELECTED_SELL_PIE_CHART_SUMMARY_INDEX, this.lastSelectedSellPieChartSummaryIndex);
            pers.putInt(INDICES_HOME_MENU_ROW_INFO_SIZE, this.indicesHomeMenuRowInfoSize);

            pers.putString(WATCHLIST_COLUMN_TYPES, watchlistColumnTypesJson);
            pers.putString(INDEX_COLUMN_TYPES, indexColumnTypesJson);
            pers.putString(STOCK_ALERT_COLUMN_TYPES, stockAlertColumnTypesJson);
            pers.putString(DIVIDEND_COLUMN_TYPES, dividendColumnTypesJson);
            pers.putString(BUY_PORTFOLIO_COLUMN_TYPE, buyPortfolioColumnTypeJson);
            pers.putString(SELL_PORTFOLIO_COLUMN_TYPE, sellPortfolioColumnTypeJson);
            pers.putString(HISTORY_SUMMARY_CHART_PERIOD, historySummaryChartPeriodJson);
            pers.putString(HISTORY_CHART_PERIOD, historyChartPeriodJson);
            pers.putString(INSIDER_SUMMARY_CHART_PERIOD, insiderSummaryChartPeriodJson);
            pers.putString(GOOGLE_CODE_DATABASE_METAS, googleCodeDatabaseMetasJson);
            pers.putString(SKU_TO_ORIGINAL_JSONS, skuToOriginalJsonsJson);
            pers.putString(NEWS_SOURCES, newsSourcesJson);
            pers.putString(PRICE_SOURCES, priceSourcesJson);
            pers.putString(CURRENCY_SYMBOL_OPTIONS, currencySymbolOptionsJson);
            pers.putString(LOCAL_CURRENCY_SYMBOL_OPTIONS, localCurrencySymbolOptionsJson);
            pers.putString(CURRENCY_EXCHANGE_ENABLE, currencyExchangeEnableJson);
            pers.putString(SHOW_STOCK_CODE_ENABLE, showStockCodeEnableJson);
            pers.putString(MORE_PEER_COLLAPSED, morePeerCollapsedJson);
            pers.putString(LOCAL_CURRENCY_COUNTRIES, localCurrencyCountriesJson);
            pers.putString(PREFER_LONG_NAMES, preferLongNamesJson);
            pers.putString(DECIMAL_PLACES, decimalPlacesJson);
            pers.putString(SELECTED_DETAILED_STOCK_TYPES, selectedDetailedStockTypesJson);
            pers.putString(SELECTED_FINANCE_PERIODS, selectedFinancePeriodsJson);
            pers.putString(STOCK_PRICE_DECIMAL_PLACES, stockPriceDecimalPlacesJson);
            pers.putString(TA_MAP, taMapJson);
            pers.putString(PERFORMANCE_CHART_EXCLUDED_CODES_MAP, performanceChartExcludedCodesMapJson);
            pers.putString(FINANCE_CHART_LEGEND_VISIBILITY_MAP, financeChartLegendVisibilityMapJson);
            pers.putString(STARTUP_LOCK_PATTERN, startupLockPatternJson);

            // Stored as a plain boolean even though the field is transient; newInstance reads it
            // back with false as the default.
            pers.putBoolean(NEVER_ASK_AGAIN_GET_ACCOUNTS, this.neverAskAgainGetAccounts);

            pers.putBoolean(DONT_SHOW_RATE_APP_DIALOG, this.dontShowRateAppDialog);
            pers.putBoolean(MOBILE_VIEW_NEWS_NOTIFICATION_ENABLE, this.mobileViewNewsNotificationEnable);
            pers.putBoolean(MORE_EARNING_HISTORY_COLLAPSED, this.moreEarningHistoryCollapsed);
            pers.putBoolean(MORE_STATS_COLLAPSED, this.moreStatsCollapsed);
            pers.putBoolean(MORE_ABOUT_COLLAPSED, this.moreAboutCollapsed);
            pers.putBoolean(MORE_INSIDER_SUMMARY_COLLAPSED, this.moreInsiderSummaryCollapsed);

            // null, from the empty-map case above, makes SharedPreferences remove the key, so
            // newInstance then starts with an empty flag map.
            pers.putString(SECURE_SHOP_FLAGS, secureShopFlags);

            pers.putLong(SCAN_SPEED, this.scanSpeed);

            // apply commits to memory at once and writes to disk in the background; the true
            // result means the values were staged, not that the disk write finished.
            pers.apply();
            return true;
        } catch (Exception exp) {
            // Besides logging, the failure goes to analytics under the JStockOptionsFatal event
            // with the exception message.
            GuiUtils.logAnalyticsEvent("JStockOptionsFatal", "saveToSharedPreferences", exp.getMessage()); Log.e(TAG, "", exp);
                        return false;
        }
    }

    /**
     * The collapsed-section flags default to true in both constructors and in newInstance, and
     * change only in memory until saveToSharedPreferences runs.
     */
    public boolean isMoreEarningHistoryCollapsed() {
        return moreEarningHistoryCollapsed;
    }

    public void setMoreEarningHistoryCollapsed(boolean collapsed) {
        this.moreEarningHistoryCollapsed = collapsed;
    }

    public boolean isMoreStatsCollapsed() {
        return moreStatsCollapsed;
    }

    public void setMoreStatsCollapsed(boolean collapsed) {
        this.moreStatsCollapsed = collapsed;
    }

    public boolean isMoreAboutCollapsed() {
        return moreAboutCollapsed;
    }

    public void setMoreAboutCollapsed(boolean collapsed) {
        this.moreAboutCollapsed = collapsed;
    }

    public boolean isMoreInsiderSummaryCollapsed() {
        return moreInsiderSummaryCollapsed;
    }

    public void setMoreInsiderSummaryCollapsed(boolean collapsed) {
        this.moreInsiderSummaryCollapsed = collapsed;
    }

    public boolean isDontShowRateAppDialog() {
        return dontShowRateAppDialog;
    }

    /**
     * One-way in memory: only load or newInstance can set it back to false, by reading false from
     * a file or preferences.
     */
    public void turnOnDontShowRateAppDialog() {
        this.dontShowRateAppDialog = true;
    }

    public boolean isMobileViewNewsNotificationEnable() {
        return mobileViewNewsNotificationEnable;
    }

    public void setMobileViewNewsNotificationEnable(boolean mobileViewNewsNotificationEnable) {
        this.mobileViewNewsNotificationEnable = mobileViewNewsNotificationEnable;
    }

    public boolean isNeverAskAgainGetAccounts() {
        return neverAskAgainGetAccounts;
    }

    public void setNeverAskAgainGetAccounts(boolean neverAskAgainGetAccounts) {
        this.neverAskAgainGetAccounts = neverAskAgainGetAccounts;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Returns the stored array itself, not a copy, so changes by the caller alter the pattern held
     * here; null means no pattern is set.
     */
    public char[] getStartupLockPattern() {
        return startupLockPattern;
    }

    /**
     * Keeps the caller's array by reference; it is written to preferences as JSON only by
     * saveToSharedPreferences.
     */
    public void setStartupLockPattern(char[] startupLockPattern) {
        this.startupLockPattern = startupLockPattern;
    }

    /**
     * Country of the currently selected home menu row, read at call time from
     * selectedHomeMenuRowInfo.
     */
    @Deprecated
    public Country getCountry() {
        return selectedHomeMenuRowInfo.country;
    }

    public void setGoogleCodeDatabaseMetaTimestamp(Country country, long localTimestamp) {
        googleCodeDatabaseMetas.put(country, localTimestamp);        
    }
    
    /**
     * Returns null, not 0, when no timestamp was recorded for the country, because the map holds
     * boxed Long values.
     */
    public Long getGoogleCodeDatabaseMetaTimestamp(Country country) {
        return googleCodeDatabaseMetas.get(country);
    }

    /**
     * fixAccordingToVersionCode also calls this with 0 for data saved at older codes, so the meta
     * then reads as never set.
     */
    public static void setIEXStockInfoDBMeta(long timestamp) {
        JStockApplication.instance.preferences.edit().putLong(IEX_STOCK_INFO_DB_META, timestamp).apply();
    }

    public static void setDriveWealthStockInfoDatabaseMeta(long timestamp) {
        JStockApplication.instance.preferences.edit().putLong(DRIVE_WEALTH_STOCK_INFO_DATABASE_META, timestamp).apply();
    }

    public static void setJStockDBCleanupMeta(long timestamp) {
        JStockApplication.instance.preferences.edit().putLong(JSTOCK_DB_CLEANUP_META, timestamp).apply();
    }

    public static void setClearGooglePlayStoreBillingCacheTimestamp(long timestamp) {
        JStockApplication.instance.preferences.edit().putLong(CLEAR_GOOGLE_PLAY_STORE_BILLING_CACHE_TIMESTAMP, timestamp).apply();
    }

    /**
     * A missing ordinal and an explicitly stored false both give false.
     */
    public boolean isBought(Shop shop) {
        Boolean value = shopFlags.get(shop.ordinal());
        if (value == null) {
            return false;
        }
        return value.booleanValue();
    }

    /**
     * Updates only the raw JSON map. The parsed SkuDetails for this SKU appears in skuToSkuDetails
     * only through putSkuDetails or after initSkuToSkuDetails runs again on the next newInstance
     * or Parcel read.
     */
    public void putOriginalJson(String sku, String originalJson) {
        skuToOriginalJsons.put(sku, originalJson);
    }

    /**
     * Sets the code to 414. Once that is saved, later reads skip every step in
     * fixAccordingToVersionCode, since each threshold there is lower than 414.
     */
    public void updateVersionCode() {  
        this.versionCode = 414;
    }

    public int getVersionCode() {
        return versionCode;
    }
    
    public int getLastSelectedBuyPieChartSummaryIndex() {
        return lastSelectedBuyPieChartSummaryIndex;
    }
    
    public int getLastSelectedSellPieChartSummaryIndex() {
        return lastSelectedSellPieChartSummaryIndex;
    }

    public int getIndicesHomeMenuRowInfoSize() {
        return indicesHomeMenuRowInfoSize;
    }

    public long getScanSpeed() {
        return scanSpeed;
    }

    /**
     * Reads straight from the context's default preferences without building an instance. A
     * ClassCastException from a value stored with another type is logged, and 900000 is returned,
     * as in the constructors.
     */
    public static long getScanSpeed(@NonNull Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            return preferences.getLong(SCAN_SPEED, 900000L);
        } catch (Exception exp) {
            Log.e(TAG, "", exp);
        }
        return 900000L;
    }

    public SortInfo getBuyPortfolioSortInfo() {
        return buyPortfolioSortInfo;
    }
    
    public SortInfo getSellPortfolioSortInfo() {
        return sellPortfolioSortInfo;
    }
    
    public Period getHistorySummaryChartPeriod() {
        return historySummaryChartPeriod;
    }

    public Period getHistoryChartPeriod() {
        return historyChartPeriod;
    }

    public org.ixraro.jstock.gui.insider.Period getInsiderSummaryChartPeriod() {
        return insiderSummaryChartPeriod;
    }

    /**
     * HistoryChartInfo is immutable. A change means building a new one and passing it to
     * setHistoryChartInfo.
     */
    public HistoryChartInfo getHistoryChartInfo() {
        return historyChartInfo;
    }

    public SortInfo getDetailedBuyPortfolioSortInfo() {
        return detailedBuyPortfolioSortInfo;
    }
    
    public SortInfo getDetailedSellPortfolioSortInfo() {
        return detailedSellPortfolioSortInfo;
    }
    
    public SortInfo getPerformanceChartSortInfo() {
        return performanceChartSortInfo;
    }

    public DividendSectionedAdapter.SectionMode getDividendSectionMode() {
        return dividendSectionMode;
    }
    
    public SortInfo getDividendSortInfo() {
        return dividendSortInfo;
    }
    
    public SortInfo getStockAlertSortInfo() {
        return stockAlertSortInfo;
    }

    public SortInfo getIndexSortInfo() {
        return indexSortInfo;
    }
    
    public SortInfo getWatchlistSortInfo() {
        return watchlistSortInfo;
    }
    
    public HomeMenuRowInfo getSelectedHomeMenuRowInfo() {
        return selectedHomeMenuRowInfo;
    }
    
    public PortfolioFragment.Type getSelectedPortfolioType() {
        return selectedPortfolioType;
    }
    
    public Layout getWatchlistLayout() {
        return watchlistLayout;
    }

    public void setDividendSectionMode(DividendSectionedAdapter.SectionMode dividendSectionMode) {
        this.dividendSectionMode = dividendSectionMode;
    }

    public void setWatchlistSortInfo(SortInfo watchlistSortInfo) {
        this.watchlistSortInfo = watchlistSortInfo;
    }

    public void setIndexSortInfo(SortInfo indexSortInfo) {
        this.indexSortInfo = indexSortInfo;
    }

    public void setStockAlertSortInfo(SortInfo stockAlertSortInfo) {
        this.stockAlertSortInfo = stockAlertSortInfo;
    }

    public void setDividendSortInfo(SortInfo dividendSortInfo) {
        this.dividendSortInfo = dividendSortInfo;
    }
    
    public void setBuyPortfolioSortInfo(SortInfo buyPortfolioSortInfo) {
        this.buyPortfolioSortInfo = buyPortfolioSortInfo;
    }
    
    public void setSellPortfolioSortInfo(SortInfo sellPortfolioSortInfo) {
        this.sellPortfolioSortInfo = sellPortfolioSortInfo;
    }

    public void setDetailedBuyPortfolioSortInfo(SortInfo detailedBuyPortfolioSortInfo) {
        this.detailedBuyPortfolioSortInfo = detailedBuyPortfolioSortInfo;
    }
    
    public void setDetailedSellPortfolioSortInfo(SortInfo detailedSellPortfolioSortInfo) {
        this.detailedSellPortfolioSortInfo = detailedSellPortfolioSortInfo;
    }

    public void setPerformanceChartSortInfo(SortInfo performanceChartSortInfo) {
        this.performanceChartSortInfo = performanceChartSortInfo;
    }

    public void setHistoryChartInfo(HistoryChartInfo historyChartInfo) {
        this.historyChartInfo = historyChartInfo;
    }

    public void setSelectedHomeMenuRowInfo(HomeMenuRowInfo selectedHomeMenuRowInfo) {
        this.selectedHomeMenuRowInfo = selectedHomeMenuRowInfo;
    }
    
    public void setSelectedPortfolioType(PortfolioFragment.Type selectedPortfolioType) {
        this.selectedPortfolioType = selectedPortfolioType;
    }
    
    public void setWatchlistLayout(Layout watchlistLayout) {
        this.watchlistLayout = watchlistLayout;
    }
    
    public void setLastSelectedBuyPieChartSummaryIndex(int lastSelectedBuyPieChartSummaryIndex) {
        this.lastSelectedBuyPieChartSummaryIndex = lastSelectedBuyPieChartSummaryIndex;
    }

    public void setLastSelectedSellPieChartSummaryIndex(int lastSelectedSellPieChartSummaryIndex) {
        this.lastSelectedSellPieChartSummaryIndex = lastSelectedSellPieChartSummaryIndex;
    }

    public void setIndicesHomeMenuRowInfoSize(int indicesHomeMenuRowInfoSize) {
        this.indicesHomeMenuRowInfoSize = indicesHomeMenuRowInfoSize;
    }

    public void setScanSpeed(long scanSpeed) {
        this.scanSpeed = scanSpeed;
    }

    public static long getAppFirstLaunchedTimestamp() {
        return JStockApplication.instance.preferences.getLong(APP_FIRST_LAUNCHED_TIMESTAMP, 0);
    }

    private static void setAppFirstLaunchedTimestamp(long timestamp) {
        JStockApplication.instance.preferences.edit().putLong(APP_FIRST_LAUNCHED_TIMESTAMP, timestamp).apply();
    }

    /**
     * Records the first launch once and moves it earlier if the clock now reads before the stored
     * time. Example: stored 5000 and now 4000 rewrites it to 4000; stored 5000 and now 9000 leaves
     * 5000; stored 0 writes the current time.
     */
    public static void initAppFirstLaunchedTimestampIfPossible() {
        long tick = getAppFirstLaunchedTimestamp();
        long tickCurrent = System.currentTimeMillis();
        if (tick == 0) {
            setAppFirstLaunchedTimestamp(tickCurrent);
        } else if (tickCurrent < tick) {
            setAppFirstLaunchedTimestamp(tickCurrent);
        }
    }

    /**
     * Replaces the column at the given index without changing the list size, so it works on the
     * fixed-size defaults. An index outside 0 to size minus 1 throws IndexOutOfBoundsException, as
     * does the matching getter.
     */
    public void setWatchlistColumnType(int column, WatchlistArrayRecyclerViewAdapter.ColumnType columnType) {
        this.watchlistColumnTypes.set(column, columnType);
    }
    
    public WatchlistArrayRecyclerViewAdapter.ColumnType getWatchlistColumnType(int column) {
        return this.watchlistColumnTypes.get(column);
    }
    
    public void setIndexColumnType(int column, IndexArrayRecyclerViewAdapter.ColumnType columnType) {
        this.indexColumnTypes.set(column, columnType);
    }
    
    public IndexArrayRecyclerViewAdapter.ColumnType getIndexColumnType(int column) {
        return this.indexColumnTypes.get(column);
    }

    public void setStockAlertColumnType(int column, StockAlertFragment.ColumnType columnType) {
        this.stockAlertColumnTypes.set(column, columnType);
    }

    public StockAlertFragment.ColumnType getStockAlertColumnType(int column) {
        return this.stockAlertColumnTypes.get(column);
    }

    public void setDividendColumnType(int column, DividendSectionedAdapter.ColumnType columnType) {
        this.dividendColumnTypes.set(column, columnType);
    }

    public DividendSectionedAdapter.ColumnType getDividendColumnType(int column) {
        return this.dividendColumnTypes.get(column);
    }
    
    public void setBuyPortfolioColumnType(BuyPortfolioFragment.ColumnType buyPortfolioColumnType) {
        this.buyPortfolioColumnType = buyPortfolioColumnType;
    }

    public BuyPortfolioFragment.ColumnType getBuyPortfolioColumnType() {
        return this.buyPortfolioColumnType;
    }

    public void setSellPortfolioColumnType(SellPortfolioFragment.ColumnType sellPortfolioColumnType) {
        this.sellPortfolioColumnType = sellPortfolioColumnType;
    }

    public SellPortfolioFragment.ColumnType getSellPortfolioColumnType() {
        return this.sellPortfolioColumnType;
    }
    
    public void setHistorySummaryChartPeriod(Period period) {
        this.historySummaryChartPeriod = period;
    }
    
    public void setHistoryChartPeriod(Period period) {
        this.historyChartPeriod = period;
    }

    public void setInsiderSummaryChartPeriod(org.ixraro.jstock.gui.insider.Period period) {
        this.insiderSummaryChartPeriod = period;
    }

    /**
     * AssertionError is caught apart from Exception because it is an Error. Both cases log, send
     * an analytics event and return null. A missing key also gives null, since Gson returns null
     * for a null string.
     */
    @Nullable
    public static Set<Country> getAlertCountries() {
        Set<Country> countries;

        try {
            final Gson gson = new Gson();
            countries = gson.fromJson(JStockApplication.instance.preferences.getString(ALERT_COUNTRIES, null), new TypeToken<HashSet<Country>>() {}.getType());
        } catch (AssertionError e) {
            countries = null;
            Log.e(TAG, "", e);
            GuiUtils.logAnalyticsEvent("getAlertCountries", "fatal", e.getMessage());
        } catch (Exception e) {
            countries = null;
            Log.e(TAG, "", e);
            GuiUtils.logAnalyticsEvent("getAlertCountries", "fatal", e.getMessage());
        }

        return countries;
    }

    private static final String ALERT_COUNTRIES = "ALERT_COUNTRIES";

    public static void saveAlertCountries(Set<Country> countries) {
        try {
            String json = countries != null ? new Gson().toJson(countries) : null;
            JStockApplication.instance.preferences.edit().putString(ALERT_COUNTRIES, json).apply();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }        
    }

    /**
     * Returns the manager for a country, creating and caching an empty one if none exists. A new
     * manager is persisted only when saveAlertStateManagers runs. The first call parses the whole
     * map from preferences while holding the monitor; later calls take the early return above.
     */
    public static AlertStateManager getAlertStateManager(Country country) {
        synchronized (alertStateManagersMonitor) {
            if (alertStateManagers != null) {
                AlertStateManager alertStateManager = alertStateManagers.get(country);
                if (alertStateManager == null) {
                    alertStateManager = new AlertStateManager();
                    alertStateManagers.put(country, alertStateManager);
                }
                return alertStateManager;
            }

            try {
                final GsonBuilder builder = new GsonBuilder();
                java.lang.reflect.Type type0 = new TypeToken<Map<Code, Long>>() {}.getType();
                // Maps of type Map<Code, Long> inside the managers are created by
                // SynchronizedMapSupplier as synchronized HashMaps; Gson still fills in their
                // entries.
                builder.registerTypeAdapter(type0, new SynchronizedMapSupplier<>());

                java.lang.reflect.Type type1 = new TypeToken<EnumMap<Country, AlertStateManager>>() {}.getType();
                // The EnumMap is read with the project's EnumKeyAdapter for Country, as
                // getGsonForRead does for the other Country-keyed EnumMaps.
                builder.registerTypeAdapter(type1, new org.ixraro.jstock.engine.EnumKeyAdapter(Country.class));

                final Gson gson = builder.create();

                String json = JStockApplication.instance.preferences.getString(ALERT_STATE_MANAGERS, null);
                java.lang.reflect.Type type = new TypeToken<EnumMap<Country, AlertStateManager>>() {}.getType();
                alertStateManagers = gson.fromJson(json, type);                
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }

            // Covers both a missing key and a failed parse, so the cache is never null once the
            // first call has finished.
            if (alertStateManagers == null) {
                alertStateManagers = new EnumMap<Country, AlertStateManager>(Country.class);
            }

            {
                AlertStateManager alertStateManager = alertStateManagers.get(country);
                if (alertStateManager == null) {
                    alertStateManager = new AlertStateManager();
                    alertStateManagers.put(country, alertStateManager);                    
                }
                
                return alertStateManager;
            }
        }
    }

    /**
     * Returns early until getAlertStateManager has loaded the cache, so stored state that was
     * never read is never overwritten with an empty map.
     */
    public static void saveAlertStateManagers() {
        synchronized (alertStateManagersMonitor) {
            if (alertStateManagers == null) {
                return;
            }

            try {
                GsonBuilder jsonBuilder = new GsonBuilder();
                jsonBuilder.serializeNulls();

                // A plain Gson with serializeNulls and no registered adapters; failures are only
                // logged and leave the previous JSON in place.
                String json = jsonBuilder.create().toJson(alertStateManagers);
                JStockApplication.instance.preferences.edit().putString(ALERT_STATE_MANAGERS, json).apply();
            } catch(Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    private static final String SECURE_SHOP_FLAGS = "SECURE_SHOP_FLAGS";
    
    /**
     * The outer map is a copy wrapped as unmodifiable, so later adds and removes do not show
     * through. The inner sets are the same objects held here.
     */
    public Map<HomeMenuRowInfo, Set<Code>> getPerformanceChartExcludedCodesMap() {
        final Map<HomeMenuRowInfo, Set<Code>> list = new HashMap<HomeMenuRowInfo, Set<Code>>(performanceChartExcludedCodesMap);

        return Collections.unmodifiableMap(list);
    }
    
    /**
     * Returns an unmodifiable view of the stored set, not a copy, so it reflects later changes to
     * that set; a missing key gives the shared empty set.
     */
    public Set<Code> getPerformanceChartExcludedCodes(HomeMenuRowInfo homeMenuRowInfo) {
        Set<Code> set = performanceChartExcludedCodesMap.get(homeMenuRowInfo);
        if (set == null) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(set);
    }
    
    public void removePerformanceChartExcludedCodes(HomeMenuRowInfo homeMenuRowInfo) {
        performanceChartExcludedCodesMap.remove(homeMenuRowInfo);
    }
    
    public void removeTA(int groupId) {
        taMap.remove(groupId);
    }
    
    /**
     * Unmodifiable view, not a copy: later addTA and removeTA calls show through in the returned
     * map.
     */
    public Map<Integer, TA> getTAMap() {
        return Collections.unmodifiableMap(taMap);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuToSkuDetails.get(sku);
    }

    public void putSkuDetails(String sku, SkuDetails skuDetails) {
        skuToSkuDetails.put(sku, skuDetails);
    }

    /**
     * Rebuilds the parsed map from the raw JSON strings. It clears first, so a SKU whose JSON
     * makes SkuDetails throw JSONException ends up absent rather than stale; the error is only
     * logged.
     */
    private void initSkuToSkuDetails() {
        skuToSkuDetails.clear();
        for (Map.Entry<String, String> entry : skuToOriginalJsons.entrySet()) {
            try {
                final SkuDetails skuDetails = new SkuDetails(entry.getValue());
                final String sku = entry.getKey();
                skuToSkuDetails.put(sku, skuDetails);
            } catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        }
    }

    public boolean isShowStockCodeEnable(Country country) {
        Boolean value = showStockCodeEnable.get(country);
        return value != null ? value.booleanValue() : false;
    }

    public void setShowStockCodeEnable(Country country, boolean value) {
        showStockCodeEnable.put(country, value);
    }

    /**
     * Sections start collapsed: a peer type with no entry reads as true.
     */
    public boolean isMorePeerCollapsed(PeerType peerType) {
        Boolean collapsed = morePeerCollapsed.get(peerType);
        return collapsed != null ? collapsed.booleanValue() : true;
    }

    public void setMorePeerCollapsed(PeerType peerType, boolean collapsed) {
        morePeerCollapsed.put(peerType, collapsed);
    }

    public boolean isCurrencyExchangeEnable(Country country) {
        Boolean checked = currencyExchangeEnable.get(country);
        return checked != null ? checked.booleanValue() : false;
    }

    public void setCurrencyExchangeEnable(Country country, boolean value) {
        currencyExchangeEnable.put(country, value);
    }

    /**
     * A peer type is looked up directly, but here a fresh Pair is the key; a pair never set reads
     * as visible.
     */
    public boolean isFinanceChartLegendVisible(ChartLegend chartLegend, org.ixraro.jstock.engine.finance.Period period) {
        final Pair<ChartLegend, org.ixraro.jstock.engine.finance.Period> pair = Pair.create(chartLegend, period);
        Boolean visible = financeChartLegendVisibilityMap.get(pair);
        if (visible == null) {
            return true;
        }
        return visible.booleanValue();
    }

    public void setFinanceChartLegendVisible(ChartLegend chartLegend, org.ixraro.jstock.engine.finance.Period period, boolean visible) {
        final Pair<ChartLegend, org.ixraro.jstock.engine.finance.Period> pair = Pair.create(chartLegend, period);
        financeChartLegendVisibilityMap.put(pair, visible);
    }

    /**
     * An explicit choice wins; otherwise the country's entry in NewsSourceRegistry.sourceByCountry
     * is returned, cast to NewsSource, and nothing is stored.
     */
    public NewsSource getNewsSource(Country country) {
        NewsSource newsSource = newsSources.get(country);
        if (newsSource == null) {
            return (NewsSource) NewsSourceRegistry.sourceByCountry.get(country);
        }
        return newsSource;
    }

    public void setNewsSource(Country country, NewsSource newsSource) {
        newsSources.put(country, newsSource);
    }

    /**
     * Same fallback shape as getNewsSource, using PriceSourceRegistry.sourceByCountry when no
     * source was chosen for the country.
     */
    public PriceSource getPriceSource(Country country) {
        PriceSource priceSource = priceSources.get(country);
        if (priceSource == null) {
            return (PriceSource) org.ixraro.jstock.engine.PriceSourceRegistry.sourceByCountry.get(country);
        }
        return priceSource;
    }

    public void setPriceSource(Country country, PriceSource priceSource) {
        priceSources.put(country, priceSource);
    }

    /**
     * A null country returns Info without touching the map, and so does a country with no stored
     * choice.
     */
    public DetailedStockFragmentActivity.Type getSelectedDetailedStockType(Country country) {
        if (country == null) {
            return DetailedStockFragmentActivity.Type.Info;
        }
        DetailedStockFragmentActivity.Type type = selectedDetailedStockTypes.get(country);
        if (type == null) {
            return DetailedStockFragmentActivity.Type.Info;
        }
        return type;
    }

    /**
     * Null countries are ignored because EnumMap rejects a null key with NullPointerException.
     */
    public void setSelectedDetailedStockType(Country country, DetailedStockFragmentActivity.Type type) {
        if (country == null) {
            return;
        }
        selectedDetailedStockTypes.put(country, type);
    }

    /**
     * Yearly is returned for a type with no stored choice and is not written back.
     */
    public org.ixraro.jstock.engine.finance.Period getSelectedFinancePeriod(Type type) {
        org.ixraro.jstock.engine.finance.Period period = selectedFinancePeriods.get(type);
        if (period == null) {
            return org.ixraro.jstock.engine.finance.Period.Yearly;
        }
        return period;
    }

    public void setSelectedFinancePeriod(Type type, org.ixraro.jstock.engine.finance.Period period) {
        selectedFinancePeriods.put(type, period);
    }

    /**
     * Falls back to GuiUtils' default for this country when no option is stored. The default is
     * computed on each call and never stored.
     */
    public CurrencySymbolOption getCurrencySymbolOption(Country country) {
        CurrencySymbolOption currencySymbolOption = currencySymbolOptions.get(country);
        if (currencySymbolOption != null) {
            return currencySymbolOption;
        }
        
        return GuiUtils.getDefaultCurrencySymbolOption(country);
    }

    public void setCurrencySymbolOption(Country country, CurrencySymbolOption currencySymbolOption) {
        currencySymbolOptions.put(country, currencySymbolOption);
    }

    /**
     * Example: with no stored option for country A and a mapping from A to B, the result is B's
     * default. With no mapping, the SIM-detected country from getLocalCurrencyCountry decides.
     */
    public CurrencySymbolOption getLocalCurrencySymbolOption(Country country) {
        CurrencySymbolOption currencySymbolOption = localCurrencySymbolOptions.get(country);
        if (currencySymbolOption != null) {
            return currencySymbolOption;
        }
        
        return GuiUtils.getDefaultCurrencySymbolOption(getLocalCurrencyCountry(country));
    }

    public void setLocalCurrencySymbolOption(Country country, CurrencySymbolOption currencySymbolOption) {
        localCurrencySymbolOptions.put(country, currencySymbolOption);
    }

    /**
     * These tokens and their meta timestamps live only in preferences, outside the backup file and
     * saveToSharedPreferences. A meta that was never set reads as 0.
     */
    public static String getUploadNotificationToken() {
        return JStockApplication.instance.preferences.getString(UPLOAD_NOTIFICATION_TOKEN, null);
    }

    public static void setUploadNotificationToken(String token) {
        JStockApplication.instance.preferences.edit().putString(UPLOAD_NOTIFICATION_TOKEN, token).apply();
    }

    public static long getUploadNotificationMeta() {
        return JStockApplication.instance.preferences.getLong(UPLOAD_NOTIFICATION_META, 0);
    }

    public static void setUploadNotificationMeta(long timestamp) {
        JStockApplication.instance.preferences.edit().putLong(UPLOAD_NOTIFICATION_META, timestamp).apply();
    }

    public static String getStockPriceUploadNotificationToken() {
        return JStockApplication.instance.preferences.getString(STOCK_PRICE_UPLOAD_NOTIFICATION_TOKEN, null);
    }

    public static void setStockPriceUploadNotificationToken(String token) {
        JStockApplication.instance.preferences.edit().putString(STOCK_PRICE_UPLOAD_NOTIFICATION_TOKEN, token).apply();
    }

    public static long getStockPriceUploadNotificationMeta() {
        return JStockApplication.instance.preferences.getLong(STOCK_PRICE_UPLOAD_NOTIFICATION_META, 0);
    }

    public static void setStockPriceUploadNotificationMeta(long timestamp) {
        JStockApplication.instance.preferences.edit().putLong(STOCK_PRICE_UPLOAD_NOTIFICATION_META, timestamp).apply();
    }

    /**
     * The HashMap accepts a null country as a key, unlike the EnumMap that setDecimalPlace writes
     * to.
     */
    public void setStockPriceDecimalPlace(Country country, @NonNull DecimalPlace decimalPlace) {
        stockPriceDecimalPlaces.put(country, decimalPlace);        
    }

    public DecimalPlace getStockPriceDecimalPlace(Country country) {
        final DecimalPlace decimalPlace = stockPriceDecimalPlaces.get(country);
        if (decimalPlace == null) {
            return DecimalPlace.Two;
        }
        return decimalPlace;
    }

    public DecimalPlace getDecimalPlace(Country country) {
        final DecimalPlace _decimalPlace = decimalPlaces.get(country);
        if (_decimalPlace == null) {
            return DecimalPlace.Two;
        }
        return _decimalPlace;
    }

    public void setDecimalPlace(Country country, @NonNull DecimalPlace decimalPlace) {
        decimalPlaces.put(country, decimalPlace);
    }

    /** Creates synchronized maps when deserializing. */
    public static final class SynchronizedMapSupplier<K,V> implements InstanceCreator<Map<K,V>> {
        @Override
        public final Map<K,V> createInstance(java.lang.reflect.Type type) {
            return Collections.synchronizedMap(new HashMap<K, V>());
        }
    }

    /**
     * A null country and a country with no entry both give true.
     */
    public boolean isPreferLongName(Country country) {
        if (country == null) {
            return true;
        }

        Boolean preferLongName = preferLongNames.get(country);
        return preferLongName != null ? preferLongName.booleanValue() : true;
    }

    public void setPreferLongName(Country country, boolean flag) {
        preferLongNames.put(country, flag);        
    }

    /**
     * Falls back to GuiUtils.detectCountryFromSim when no mapping is set. The result is not
     * stored, so it is worked out again on each call.
     */
    public Country getLocalCurrencyCountry(Country country) {
        final Country country_ = this.localCurrencyCountries.get(country);

        if (country_ != null) {
            return country_;
        }

        return GuiUtils.detectCountryFromSim();
    }

    /**
     * Sets the entry that getLocalCurrencyCountry returns for a, replacing any earlier one. A null
     * a throws NullPointerException from the EnumMap.
     */
    public void setLocalCurrencyCountry(final Country a, final Country b) {
        localCurrencyCountries.put(a, b);
    }

    /**
     * @return the newUser
     */
    public boolean isNewUser() {
        return newUser;
    }

    public void turnOffNewUser() {
        this.newUser = false;
    }

    /**
     * Only the SKU JSON map in newInstance uses this, so bad data there becomes null instead of
     * aborting the remaining fields. AssertionError is caught too because it is not an Exception.
     */
    private static <T> T safeFromJson(Gson gson, String json, java.lang.reflect.Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (AssertionError e) {
            Log.e(TAG, "", e);
            GuiUtils.logAnalyticsEvent("safeFromJson", "fatal", e.getMessage());
            return null;
        } catch(Exception e) {
            Log.e(TAG, "", e);
            GuiUtils.logAnalyticsEvent("safeFromJson", "fatal", e.getMessage());
            return null;
        }
    }

    /**
     * Builds an instance from preferences: each non-blank value is parsed, and the result is
     * assigned only when non-null, so missing keys and stored JSON null keep the constructor
     * defaults. All parsing shares one try block. The first exception stops the rest and leaves
     * later fields at their defaults; it is logged and reported. fixAccordingToVersionCode runs
     * afterwards in every case.
     */
    public static JStockOptions newInstance(@NonNull SharedPreferences preferences) {

        // The constructor also fills the static background alert type cache, so building options
        // reads that preference first.
        final JStockOptions options = new JStockOptions();

        final Gson gson = getGsonForRead();

        // getString throws ClassCastException if one of these keys holds a non-string value. That
        // happens before any field is set, so the instance then keeps every default.
        try {
            final String accountJson = preferences.getString(ACCOUNT, null);
            final String selectedHomeMenuRowInfoJson = preferences.getString(SELECTED_HOME_MENU_ROW_INFO, null);
            final String selectedPortfolioTypeJson = preferences.getString(SELECTED_PORTFOLIO_TYPE, null);
            final String watchlistLayoutJson = preferences.getString(WATCHLIST_LAYOUT, null);
            final String watchlistSortInfoJson = preferences.getString(WATCHLIST_SORT_INFO, null);
            final String indexSortInfoJson = preferences.getString(INDEX_SORT_INFO, null);
            final String stockAlertSortInfoJson = preferences.getString(STOCK_ALERT_SORT_INFO, null);
            final String dividendSortInfoJson = preferences.getString(DIVIDEND_SORT_INFO, null);
            final String buyPortfolioSortInfoJson = preferences.getString(BUY_PORTFOLIO_SORT_INFO, null);
            final String sellPortfolioSortInfoJson = preferences.getString(SELL_PORTFOLIO_SORT_INFO, null);
            final String detailedBuyPortfolioSortInfoJson = preferences.getString(DETAILED_BUY_PORTFOLIO_SORT_INFO, null);
            final String detailedSellPortfolioSortInfoJson = preferences.getString(DETAILED_SELL_PORTFOLIO_SORT_INFO, null);
            final String performanceChartSortInfoJson = preferences.getString(PERFORMANCE_CHART_SORT_INFO, null);
            final String historyChartInfoJson = preferences.getString(HISTORY_CHART_INFO, null);
            final String dividendSectionModeJson = preferences.getString(DIVIDEND_SECTION_MODE, null);
            final String watchlistColumnTypesJson = preferences.getString(WATCHLIST_COLUMN_TYPES, null);
            final String indexColumnTypesJson = preferences.getString(INDEX_COLUMN_TYPES, null);
            final String stockAlertColumnTypesJson = preferences.getString(STOCK_ALERT_COLUMN_TYPES, null);
            final String dividendColumnTypesJson = preferences.getString(DIVIDEND_COLUMN_TYPES, null);
            final String buyPortfolioColumnTypeJson = preferences.getString(BUY_PORTFOLIO_COLUMN_TYPE, null);
            final String sellPortfolioColumnTypeJson = preferences.getString(SELL_PORTFOLIO_COLUMN_TYPE, null);
            final String historySummaryChartPeriodJson = preferences.getString(HISTORY_SUMMARY_CHART_PERIOD, null);
            final String historyChartPeriodJson = preferences.getString(HISTORY_CHART_PERIOD, null);
            final String insiderSummaryChartPeriodJson = preferences.getString(INSIDER_SUMMARY_CHART_PERIOD, null);
            final String googleCodeDatabaseMetasJson = preferences.getString(GOOGLE_CODE_DATABASE_METAS, null);
            final String skuToOriginalJsonsJson = preferences.getString(SKU_TO_ORIGINAL_JSONS, null);
            final String newsSourcesJson = preferences.getString(NEWS_SOURCES, null);
            final String priceSourcesJson = preferences.getString(PRICE_SOURCES, null);
            final String currencySymbolOptionsJson = preferences.getString(CURRENCY_SYMBOL_OPTIONS, null);
            final String localCurrencySymbolOptionsJson = preferences.getString(LOCAL_CURRENCY_SYMBOL_OPTIONS, null);
            final String currencyExchangeEnableJson = preferences.getString(CURRENCY_EXCHANGE_ENABLE, null);
            final String showStockCodeEnableJson = preferences.getString(SHOW_STOCK_CODE_ENABLE, null);
            final String morePeerCollapsedJson = preferences.getString(MORE_PEER_COLLAPSED, null);
            final String localCurrencyCountriesJson = preferences.getString(LOCAL_CURRENCY_COUNTRIES, null);
            final String preferLongNamesJson = preferences.getString(PREFER_LONG_NAMES, null);
            final String decimalPlacesJson = preferences.getString(DECIMAL_PLACES, null);
            final String selectedDetailedStockTypesJson = preferences.getString(SELECTED_DETAILED_STOCK_TYPES, null);
            final String selectedFinancePeriodsJson = preferences.getString(SELECTED_FINANCE_PERIODS, null);
            final String stockPriceDecimalPlacesJson = preferences.getString(STOCK_PRICE_DECIMAL_PLACES, null);
            final String taMapJson = preferences.getString(TA_MAP, null);
            final String performanceChartExcludedCodesMapJson = preferences.getString(PERFORMANCE_CHART_EXCLUDED_CODES_MAP, null);
            final String financeChartLegendVisibilityMapJson = preferences.getString(FINANCE_CHART_LEGEND_VISIBILITY_MAP, null);
            final String startupLockPatternJson = preferences.getString(STARTUP_LOCK_PATTERN, null);
            final String secureShopFlags = preferences.getString(SECURE_SHOP_FLAGS, null);

            // The isBlank check treats an empty stored string like a missing key, so Gson never
            // parses it.
            if (GuiUtils.isBlank(accountJson) == false) {
                final Account account = (Account) gson.fromJson(accountJson, Account.class);
                if (account != null) {
                    options.account = account;
                }
            }
            if (GuiUtils.isBlank(selectedHomeMenuRowInfoJson) == false) {
                final HomeMenuRowInfo homeMenuRowInfo = (HomeMenuRowInfo) gson.fromJson(selectedHomeMenuRowInfoJson, HomeMenuRowInfo.class);
                // An invalid stored row is skipped, keeping the default watchlist row from the
                // constructor.
                if (homeMenuRowInfo != null && homeMenuRowInfo.isValid()) {
                    options.selectedHomeMenuRowInfo = homeMenuRowInfo;
                }
            }
            if (GuiUtils.isBlank(selectedPortfolioTypeJson) == false) {
                final PortfolioFragment.Type portfolioType = (PortfolioFragment.Type) gson.fromJson(selectedPortfolioTypeJson, PortfolioFragment.Type.class);
                if (portfolioType != null) {
                    options.selectedPortfolioType = portfolioType;
                }
            }
            if (GuiUtils.isBlank(watchlistLayoutJson) == false) {
                final Layout layout = (Layout) gson.fromJson(watchlistLayoutJson, Layout.class);
                if (layout != null) {
                    options.watchlistLayout = layout;
                }
            }
            if (GuiUtils.isBlank(watchlistSortInfoJson) == false) {
                final SortInfo sortInfo = (SortInfo) gson.fromJson(watchlistSortInfoJson, SortInfo.class);
                if (sortInfo != null) {
                    options.watchlistSortInfo = sortInfo;
                }
            }
            if (GuiUtils.isBlank(indexSortInfoJson) == false) {
                final SortInfo sortInfo = (SortInfo) gson.fromJson(indexSortInfoJson, SortInfo.class);
                if (sortInfo != null) {
                    options.indexSortInfo = sortInfo;
                }
            }
            if (GuiUtils.isBlank(stockAlertSortInfoJson) == false) {
                final SortInfo sortInfo = (SortInfo) gson.fromJson(stockAlertSortInfoJson, SortInfo.class);
                if (sortInfo != null) {
                    options.stockAlertSortInfo = sortInfo;
                }
            }
            if (GuiUtils.isBlank(dividendSortInfoJson) == false) {
                final SortInfo sortInfo = (SortInfo) gson.fromJson(dividendSortInfoJson, SortInfo.class);
                if (sortInfo != null) {
                    options.dividendSortInfo = sortInfo;
                }
            }

            // Read only after the values above. If parsing one of those throws, versionCode stays
            // 0 and the migration at the end is skipped.
            options.versionCode = preferences.getInt(VERSION_CODE, 0);
            options.lastSelectedBuyPieChartSummaryIndex = preferences.getInt(LAST_SELECTED_BUY_PIE_CHART_SUMMARY_INDEX, 0);
            options.lastSelectedSellPieChartSummaryIndex = preferences.getInt(LAST_SELECTED_SELL_PIE_CHART_SUMMARY_INDEX, 0);
            options.indicesHomeMenuRowInfoSize = preferences.getInt(INDICES_HOME_MENU_ROW_INFO_SIZE, 0);

            if (GuiUtils.isBlank(buyPortfolioSortInfoJson) == false) {
                final SortInfo sortInfo = (SortInfo) gson.fromJson(buyPortfolioSortInfoJson, SortInfo.class);
                if (sortInfo != null) {
                    options.buyPortfolioSortInfo = sortInfo;
                }
            }
            if (GuiUtils.isBlank(sellPortfolioSortInfoJson) == false) {
                final SortInfo sortInfo = (SortInfo) gson.fromJson(sellPortfolioSortInfoJson, SortInfo.class);
                if (sortInfo != null) {
                    options.sellPortfolioSortInfo = sortInfo;
                }
            }
            if (GuiUtils.isBlank(detailedBuyPortfolioSortInfoJson) == false) {
                final SortInfo sortInfo = (SortInfo) gson.fromJson(detailedBuyPortfolioSortInfoJson, SortInfo.class);
                if (sortInfo != null) {
                    options.detailedBuyPortfolioSortInfo = sortInfo;
                }
            }
            if (GuiUtils.isBlank(detailedSellPortfolioSortInfoJson) == false) {
                final SortInfo sortInfo = (SortInfo) gson.fromJson(detailedSellPortfolioSortInfoJson, SortInfo.class);
                if (sortInfo != null) {
                    options.detailedSellPortfolioSortInfo = sortInfo;
                }
            }
            if (GuiUtils.isBlank(performanceChartSortInfoJson) == false) {
                final SortInfo sortInfo = (SortInfo) gson.fromJson(performanceChartSortInfoJson, SortInfo.class);
                if (sortInfo != null) {
                    options.performanceChartSortInfo = sortInfo;
                }
            }
            if (GuiUtils.isBlank(historyChartInfoJson) == false) {
                final HistoryChartInfo historyChartInfo = (HistoryChartInfo) gson.fromJson(historyChartInfoJson, HistoryChartInfo.class);
                if (historyChartInfo != null) {
                    options.historyChartInfo = historyChartInfo;
                }
            }
            if (GuiUtils.isBlank(dividendSectionModeJson) == false) {
                final DividendSectionedAdapter.SectionMode dividendSectionMode = (DividendSectionedAdapter.SectionMode) gson.fromJson(dividendSectionModeJson, DividendSectionedAdapter.SectionMode.class);
                if (dividendSectionMode != null) {
                    options.dividendSectionMode = dividendSectionMode;
                }
            }
            if (GuiUtils.isBlank(watchlistColumnTypesJson) == false) {
                java.lang.reflect.Type type = new TypeToken<List<WatchlistArrayRecyclerViewAdapter.ColumnType>>() {}.getType();
                
                final List<WatchlistArrayRecyclerViewAdapter.ColumnType> watchlistColumnTypes = gson.fromJson(watchlistColumnTypesJson, type);
                if (watchlistColumnTypes != null) {
                    options.watchlistColumnTypes = watchlistColumnTypes;
                    // An older three-column list gains its missing Code or Symbol column here.
                    // Gson built the list as an ArrayList, so add works.
                    fixLegacyWatchlistColumnTypes(watchlistColumnTypes);
                }
            }
            if (GuiUtils.isBlank(indexColumnTypesJson) == false) {
                java.lang.reflect.Type type = new TypeToken<List<IndexArrayRecyclerViewAdapter.ColumnType>>(){}.getType();                
                final List<IndexArrayRecyclerViewAdapter.ColumnType> indexColumnTypes = gson.fromJson(indexColumnTypesJson, type);
                if (indexColumnTypes != null) {
                    options.indexColumnTypes = indexColumnTypes;
                }
            }
            if (GuiUtils.isBlank(stockAlertColumnTypesJson) == false) {
                java.lang.reflect.Type type = new TypeToken<List<StockAlertFragment.ColumnType>>(){}.getType();
                final List<StockAlertFragment.ColumnType> stockAlertColumnTypes = gson.fromJson(stockAlertColumnTypesJson, type);
                if (stockAlertColumnTypes != null) {
                    options.stockAlertColumnTypes = stockAlertColumnTypes;
                    fixLegacyStockAlertColumnTypes(stockAlertColumnTypes);
                }
            }
            if (GuiUtils.isBlank(dividendColumnTypesJson) == false) {
                java.lang.reflect.Type type = new TypeToken<List<DividendSectionedAdapter.ColumnType>>(){}.getType();
                final List<DividendSectionedAdapter.ColumnType> dividendColumnTypes = gson.fromJson(dividendColumnTypesJson, type);
                if (dividendColumnTypes != null) {
                    options.dividendColumnTypes = dividendColumnTypes;
                }
            }
            if (GuiUtils.isBlank(buyPortfolioColumnTypeJson) == false) {
                final BuyPortfolioFragment.ColumnType buyPortfolioColumnType = (BuyPortfolioFragment.ColumnType) gson.fromJson(buyPortfolioColumnTypeJson, BuyPortfolioFragment.ColumnType.class);
                if (buyPortfolioColumnType != null) {
                    options.buyPortfolioColumnType = buyPortfolioColumnType;
                }
            }
            if (GuiUtils.isBlank(sellPortfolioColumnTypeJson) == false) {
                final SellPortfolioFragment.ColumnType sellPortfolioColumnType = (SellPortfolioFragment.ColumnType) gson.fromJson(sellPortfolioColumnTypeJson, SellPortfolioFragment.ColumnType.class);
                if (sellPortfolioColumnType != null) {
                    options.sellPortfolioColumnType = sellPortfolioColumnType;
                }
            }
            if (GuiUtils.isBlank(historySummaryChartPeriodJson) == false) {
                final Period historySummaryChartPeriod = (Period) gson.fromJson(historySummaryChartPeriodJson, Period.class);
                if (historySummaryChartPeriod != null) {
                    options.historySummaryChartPeriod = historySummaryChartPeriod;
                }
            }
            if (GuiUtils.isBlank(historyChartPeriodJson) == false) {
                final Period historyChartPeriod = (Period) gson.fromJson(historyChartPeriodJson, Period.class);
                if (historyChartPeriod != null) {
                    options.historyChartPeriod = historyChartPeriod;
                }
            }
            if (GuiUtils.isBlank(insiderSummaryChartPeriodJson) == false) {
                final org.ixraro.jstock.gui.insider.Period insiderSummaryChartPeriod = (org.ixraro.jstock.gui.insider.Period) gson.fromJson(insiderSummaryChartPeriodJson, org.ixraro.jstock.gui.insider.Period.class);
                if (insiderSummaryChartPeriod != null) {
                    options.insiderSummaryChartPeriod = insiderSummaryChartPeriod;
                }
            }
            if (GuiUtils.isBlank(googleCodeDatabaseMetasJson) == false) {
                java.lang.reflect.Type type = new TypeToken<EnumMap<Country, Long>>(){}.getType();
                final EnumMap<Country, Long> googleCodeDatabaseMetas = gson.fromJson(googleCodeDatabaseMetasJson, type);
                if (googleCodeDatabaseMetas != null) {
                    options.googleCodeDatabaseMetas = googleCodeDatabaseMetas;
                }
            }
            if (GuiUtils.isBlank(skuToOriginalJsonsJson) == false) {
                java.lang.reflect.Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                // Only this value goes through safeFromJson, so bad SKU JSON is dropped without
                // stopping the fields read after it.
                final HashMap<String, String> skuToOriginalJsons = safeFromJson(gson, skuToOriginalJsonsJson, type);
                if (skuToOriginalJsons != null) {
                    // The map object from the constructor is refilled instead of replaced, and the
                    // parsed SkuDetails map is rebuilt from it right away.
                    options.skuToOriginalJsons.clear();
                    options.skuToOriginalJsons.putAll(skuToOriginalJsons);
                    options.initSkuToSkuDetails();
                }
            }
            if (GuiUtils.isBlank(newsSourcesJson) == false) {
                java.lang.reflect.Type type = new TypeToken<EnumMap<Country, NewsSource>>(){}.getType();
                final EnumMap<Country, NewsSource> newsSources = gson.fromJson(newsSourcesJson, type);
                if (newsSources != null) {
                    options.newsSources = newsSources;
                }
            }
            if (GuiUtils.isBlank(priceSourcesJson) == false) {
                java.lang.reflect.Type type = new TypeToken<EnumMap<Country, PriceSource>>(){}.getType();
                final EnumMap<Country, PriceSource> priceSources = gson.fromJson(priceSourcesJson, type);
                if (priceSources != null) {
                    options.priceSources = priceSources;
                }
            }
            if (GuiUtils.isBlank(currencySymbolOptionsJson) == false) {
                java.lang.reflect.Type type = new TypeToken<EnumMap<Country, CurrencySymbolOption>>(){}.getType();
                final EnumMap<Country, CurrencySymbolOption> currencySymbolOptions = gson.fromJson(currencySymbolOptionsJson, type);
                if (currencySymbolOptions != null) {
                    options.currencySymbolOptions = currencySymbolOptions;
                }
            }
            if (GuiUtils.isBlank(localCurrencySymbolOptionsJson) == false) {
                java.lang.reflect.Type type = new TypeToken<EnumMap<Country, CurrencySymbolOption>>(){}.getType();
                final EnumMap<Country, CurrencySymbolOption> localCurrencySymbolOptions = gson.fromJson(localCurrencySymbolOptionsJson, type);
                if (localCurrencySymbolOptions != null) {
                    options.localCurrencySymbolOptions = localCurrencySymbolOptions;
                }
            }
            if (GuiUtils.isBlank(currencyExchangeEnableJson) == false) {
                java.lang.reflect.Type type = new TypeToken<EnumMap<Country, Boolean>>(){}.getType();
                final EnumMap<Country, Boolean> currencyExchangeEnable = gson.fromJson(currencyExchangeEnableJson, type);
                if (currencyExchangeEnable != null) {
                    options.currencyExchangeEnable = currencyExchangeEnable;
                }
            }
            if (GuiUtils.isBlank(showStockCodeEnableJson) == false) {
                java.lang.reflect.Type type = new TypeToken<EnumMap<Country, Boolean>>(){}.getType();
                final EnumMap<Country, Boolean> showStockCodeEnable = gson.fromJson(showStockCodeEnableJson, type);
                if (showStockCodeEnable != null) {
                    options.showStockCodeEnable = showStockCodeEnable;
                }
            }
            if (GuiUtils.isBlank(morePeerCollapsedJson) == false) {
                java.lang.reflect.Type type = new TypeToken<EnumMap<PeerType, Boolean>>(){}.getType();
                final EnumMap<PeerType, Boolean> morePeerCollapsed = gson.fromJson(morePeerCollapsedJson, type);
                if (morePeerCollapsed != null) {
                    options.morePeerCollapsed = morePeerCollapsed;
                }
            }
            if (GuiUtils.isBlank(localCurrencyCountriesJson) == false) {
                java.lang.reflect.Type type = new TypeToken<EnumMap<Country, Country>>(){}.getType();
                final EnumMap<Country, Country> localCurrencyCountries = gson.fromJson(localCurrencyCountriesJson, type);
                if (localCurrencyCountries != null) {
                    options.localCurrencyCountries = localCurrencyCountries;
                }
            }
            if (GuiUtils.isBlank(preferLongNamesJson) == false) {
                java.lang.reflect.Type type = new TypeToken<EnumMap<Country, Boolean>>(){}.getType();
                final EnumMap<Country, Boolean> preferLongNames = gson.fromJson(preferLongNamesJson, type);
                if (preferLongNames != null) {
                    options.preferLongNames = preferLongNames;
                }
            }
            if (GuiUtils.isBlank(decimalPlacesJson) == false) {
                java.lang.reflect.Type type = new TypeToken<EnumMap<Country, DecimalPlace>>(){}.getType();
                final EnumMap<Country, DecimalPlace> decimalPlaces = gson.fromJson(decimalPlacesJson, type);
                if (decimalPlaces != null) {
                    options.decimalPlaces = decimalPlaces;
                }                
            }
            if (GuiUtils.isBlank(selectedDetailedStockTypesJson) == false) {
                java.lang.reflect.Type type = new TypeToken<EnumMap<Country, DetailedStockFragmentActivity.Type>>(){}.getType();
                final EnumMap<Country, DetailedStockFragmentActivity.Type> selectedDetailedStockTypes = gson.fromJson(selectedDetailedStockTypesJson, type);
                if (selectedDetailedStockTypes != null) {
                    options.selectedDetailedStockTypes = selectedDetailedStockTypes;
                }                
            }
            if (GuiUtils.isBlank(selectedFinancePeriodsJson) == false) {
                java.lang.reflect.Type type = new TypeToken<EnumMap<org.ixraro.jstock.engine.finance.Type, org.ixraro.jstock.engine.finance.Period>>(){}.getType();
                final EnumMap<org.ixraro.jstock.engine.finance.Type, org.ixraro.jstock.engine.finance.Period> selectedFinancePeriods = gson.fromJson(selectedFinancePeriodsJson, type);
                if (selectedFinancePeriods != null) {
                    options.selectedFinancePeriods = selectedFinancePeriods;
                }
            }
            if (GuiUtils.isBlank(stockPriceDecimalPlacesJson) == false) {
                java.lang.reflect.Type type = new TypeToken<HashMap<Country, DecimalPlace>>(){}.getType();
                final HashMap<Country, DecimalPlace> stockPriceDecimalPlaces = gson.fromJson(stockPriceDecimalPlacesJson, type);
                if (stockPriceDecimalPlaces != null) {
                    options.stockPriceDecimalPlaces = stockPriceDecimalPlaces;
                }            
            }
            if (GuiUtils.isBlank(taMapJson) == false) {
                java.lang.reflect.Type type = new TypeToken<HashMap<Integer, TA>>(){}.getType();
                final HashMap<Integer, TA> taMap = gson.fromJson(taMapJson, type);
                if (taMap != null) {
                    options.taMap = taMap;
                }
            }
            
            if (GuiUtils.isBlank(performanceChartExcludedCodesMapJson) == false) {
                // Values are read as HashSets, which fit the Set field. Gson's map reading also
                // accepts the [key, value] array form that getGsonForWrite produces for object
                // keys.
                java.lang.reflect.Type type = new TypeToken<HashMap<HomeMenuRowInfo, HashSet<Code>>>(){}.getType();
                final HashMap<HomeMenuRowInfo, Set<Code>> performanceChartExcludedCodesMap = gson.fromJson(performanceChartExcludedCodesMapJson, type);
                if (performanceChartExcludedCodesMap != null) {
                    options.performanceChartExcludedCodesMap = performanceChartExcludedCodesMap;
                }
            }

            if (GuiUtils.isBlank(financeChartLegendVisibilityMapJson) == false) {
                java.lang.reflect.Type type = new TypeToken<HashMap<Pair<ChartLegend, org.ixraro.jstock.engine.finance.Period>, Boolean>>(){}.getType();
                final HashMap<Pair<ChartLegend, org.ixraro.jstock.engine.finance.Period>, Boolean> map = gson.fromJson(financeChartLegendVisibilityMapJson, type);
                if (map != null) {
                    options.financeChartLegendVisibilityMap = map;
                }
            }

            if (GuiUtils.isBlank(startupLockPatternJson) == false) {
                // Parses the JSON character array written by saveToSharedPreferences; a stored
                // JSON null leaves the pattern null.
                final char[] startupLockPattern = (char[]) gson.fromJson(startupLockPatternJson, char[].class);
                if (startupLockPattern != null) {
                    options.startupLockPattern = startupLockPattern;
                }
            }

            // The defaults here match the constructor, so a missing key and a fresh instance give
            // the same values.
            options.neverAskAgainGetAccounts = preferences.getBoolean(NEVER_ASK_AGAIN_GET_ACCOUNTS, false);

            options.dontShowRateAppDialog = preferences.getBoolean(DONT_SHOW_RATE_APP_DIALOG, false);                     
            options.mobileViewNewsNotificationEnable = preferences.getBoolean(MOBILE_VIEW_NEWS_NOTIFICATION_ENABLE, true);
            options.moreEarningHistoryCollapsed = preferences.getBoolean(MORE_EARNING_HISTORY_COLLAPSED, true);
            options.moreStatsCollapsed = preferences.getBoolean(MORE_STATS_COLLAPSED, true);
            options.moreAboutCollapsed = preferences.getBoolean(MORE_ABOUT_COLLAPSED, true);
            options.moreInsiderSummaryCollapsed = preferences.getBoolean(MORE_INSIDER_SUMMARY_COLLAPSED, true);

            // Unreadable stored shop flags are cleared.
            final HashMap<Integer, Boolean> shopFlags = toShopFlags(gson, GuiUtils.decodeReversedBase64(secureShopFlags));
            // toShopFlags also returns null when nothing is stored; the isBlank test keeps that
            // case from writing to preferences.
            if (shopFlags != null) {
                options.shopFlags = shopFlags;
            } else {
                if (!GuiUtils.isBlank(secureShopFlags)) {
                    preferences.edit().putString(SECURE_SHOP_FLAGS, null).apply();
                }
            }

            // In its own try, so a ClassCastException from a value stored with another type keeps
            // the 900000 default without skipping anything else.
            try {
                options.scanSpeed = preferences.getLong(SCAN_SPEED, 900000L);
            } catch (Exception exp) {
                Log.e(TAG, "", exp);
            }
        } catch (AssertionError e) {
            GuiUtils.logAnalyticsEvent("JStockOptionsFatal", "newInstance", GuiUtils.getStackTraceSummary(e) + ": " + e.getMessage());
            Log.e(TAG, "", e);
        } catch (Exception exp) {
            GuiUtils.logAnalyticsEvent("JStockOptionsFatal", "newInstance", GuiUtils.getStackTraceSummary(exp) + ": " + exp.getMessage());
            Log.e(TAG, "", exp);
        }

        // Runs whether or not reading failed, using whatever versionCode had been read by then.
        options.fixAccordingToVersionCode();
        return options;
    }

    /**
     * Appends the column missing from a three-column list. A list starting with Code gains Symbol,
     * and one starting with Symbol gains Code. Example: [Code, FallBelow, RiseAbove] becomes
     * [Code, FallBelow, RiseAbove, Symbol]. Any other size or first column leaves the list
     * unchanged, and the four-entry default never matches.
     */
    private static void fixLegacyStockAlertColumnTypes(@NonNull List<StockAlertFragment.ColumnType> stockAlertColumnTypes) {
        StockAlertFragment.ColumnType missingColumnType = null;

        if (stockAlertColumnTypes.size() == 3) {
            if (stockAlertColumnTypes.get(0) == StockAlertFragment.ColumnType.Code) {
                missingColumnType = StockAlertFragment.ColumnType.Symbol;
            } else if (stockAlertColumnTypes.get(0) == StockAlertFragment.ColumnType.Symbol) {
                missingColumnType = StockAlertFragment.ColumnType.Code;
            }
        }

        if (missingColumnType != null) {
            stockAlertColumnTypes.add(missingColumnType);
        }
    }

    /**
     * Same rule for watchlist columns. Example: [Symbol, Last, ChangePercentage] becomes [Symbol,
     * Last, ChangePercentage, Code]. Lists of other sizes, or starting with another column, are
     * untouched.
     */
    private static void fixLegacyWatchlistColumnTypes(@NonNull List<WatchlistArrayRecyclerViewAdapter.ColumnType> watchlistColumnTypes) {
        WatchlistArrayRecyclerViewAdapter.ColumnType missingColumnType = null;

        if (watchlistColumnTypes.size() == 3) {
            if (watchlistColumnTypes.get(0) == WatchlistArrayRecyclerViewAdapter.ColumnType.Code) {
                missingColumnType = WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol;
            } else if (watchlistColumnTypes.get(0) == WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol) {
                missingColumnType = WatchlistArrayRecyclerViewAdapter.ColumnType.Code;
            }
        }

        if (missingColumnType != null) {
            watchlistColumnTypes.add(missingColumnType);
        }
    }

    /**
     * Registers the project's EnumKeyAdapter, given the key enum class, for each EnumMap type read
     * in newInstance and load. Registrations match exact types, so an EnumMap type not listed here
     * is read without that adapter. HashMaps, lists and plain objects use Gson's defaults.
     */
    @NonNull
    private static Gson getGsonForRead() {
        final GsonBuilder builder = new GsonBuilder();

        java.lang.reflect.Type enumType1 = new TypeToken<EnumMap<Country, CurrencySymbolOption>>(){}.getType();
        builder.registerTypeAdapter(enumType1, new org.ixraro.jstock.engine.EnumKeyAdapter(Country.class));

        java.lang.reflect.Type enumType2 = new TypeToken<EnumMap<Country, Boolean>>(){}.getType();
        builder.registerTypeAdapter(enumType2, new org.ixraro.jstock.engine.EnumKeyAdapter(Country.class));
        
        java.lang.reflect.Type enumType3 = new TypeToken<EnumMap<Country, Country>>(){}.getType();
        builder.registerTypeAdapter(enumType3, new org.ixraro.jstock.engine.EnumKeyAdapter(Country.class));

        java.lang.reflect.Type enumType4 = new TypeToken<EnumMap<Country, NewsSource>>(){}.getType();
        builder.registerTypeAdapter(enumType4, new org.ixraro.jstock.engine.EnumKeyAdapter(Country.class));

        java.lang.reflect.Type enumType5 = new TypeToken<EnumMap<Country, PriceSource>>(){}.getType();
        builder.registerTypeAdapter(enumType5, new org.ixraro.jstock.engine.EnumKeyAdapter(Country.class));

        java.lang.reflect.Type enumType6 = new TypeToken<EnumMap<Country, DecimalPlace>>(){}.getType();
        builder.registerTypeAdapter(enumType6, new org.ixraro.jstock.engine.EnumKeyAdapter(Country.class));

        java.lang.reflect.Type enumType7 = new TypeToken<EnumMap<Country, Long>>(){}.getType();
        builder.registerTypeAdapter(enumType7, new org.ixraro.jstock.engine.EnumKeyAdapter(Country.class));

        java.lang.reflect.Type enumType8 = new TypeToken<EnumMap<PeerType, Boolean>>(){}.getType();
        builder.registerTypeAdapter(enumType8, new org.ixraro.jstock.engine.EnumKeyAdapter(PeerType.class));

        java.lang.reflect.Type enumType9 = new TypeToken<EnumMap<Country, DetailedStockFragmentActivity.Type>>(){}.getType();
        builder.registerTypeAdapter(enumType9, new org.ixraro.jstock.engine.EnumKeyAdapter(Country.class));

        java.lang.reflect.Type enumType10 = new TypeToken<EnumMap<org.ixraro.jstock.engine.finance.Type, org.ixraro.jstock.engine.finance.Period>>(){}.getType();
        // Unlike the entries above, this map is keyed by the finance Type enum, so the adapter is
        // given that class.
        builder.registerTypeAdapter(enumType10, new org.ixraro.jstock.engine.EnumKeyAdapter(org.ixraro.jstock.engine.finance.Type.class));
        
        return builder.create();
    }

    /**
     * Returns null for blank input or when reading throws JsonParseException. newInstance treats null as
     * unreadable and removes a non-blank stored key. Other exceptions pass through to
     * newInstance's catch.
     */
    @Nullable
    private static HashMap<Integer, Boolean> toShopFlags(@NonNull Gson gson, final String json) {
        if (GuiUtils.isBlank(json)) {
            return null;
        }

        HashMap<Integer, Boolean> shopFlags = null;

        {
            try {
                java.lang.reflect.Type type = new TypeToken<HashMap<Integer, Boolean>>(){}.getType();
                // Gson turns the string keys of the stored object back into Integer keys; for
                // example {"0":true} gives a map from 0 to true.
                shopFlags = gson.fromJson(json, type);
            } catch (JsonParseException ex) {
                Log.e(TAG, "", ex);
            }            

            if (shopFlags != null) {
                return shopFlags;
            }
        }
        
        return null;
    }
    
    /**
     * Sets fresh-install defaults. The selected row is the United States watchlist named by
     * WatchlistUtils. List sort infos use ordinal -1 ascending, while the detailed portfolio and
     * performance chart ones use ordinal 0 descending. All per-country maps start empty. It ends
     * by filling the static background alert type cache, so creating any instance reads
     * preferences.
     */
    public JStockOptions() {
        account = null;
        selectedHomeMenuRowInfo = HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, Country.UnitedState, WatchlistUtils.getMyWatchlistName(), 0);
        selectedPortfolioType = PortfolioFragment.Type.Buy;
        watchlistLayout = Layout.Detailed;
        watchlistSortInfo = SortInfo.newInstance(-1, true);
        indexSortInfo = SortInfo.newInstance(-1, true);
        stockAlertSortInfo = SortInfo.newInstance(-1, true);
        dividendSortInfo = SortInfo.newInstance(-1, true);
        buyPortfolioSortInfo = SortInfo.newInstance(-1, true);
        sellPortfolioSortInfo = SortInfo.newInstance(-1, true);
        detailedBuyPortfolioSortInfo = SortInfo.newInstance(0, false);
        detailedSellPortfolioSortInfo = SortInfo.newInstance(0, false);
        performanceChartSortInfo = SortInfo.newInstance(0, false);
        historyChartInfo = HistoryChartInfo.newInstance(false);
        dividendSectionMode = DividendSectionedAdapter.SectionMode.Stock;
        versionCode = 0;

        lastSelectedBuyPieChartSummaryIndex = 0;
        lastSelectedSellPieChartSummaryIndex = 0;
        indicesHomeMenuRowInfoSize = 0;

        scanSpeed = 900000L;

        // Fixed-size lists from Arrays.asList: set replaces entries, but add would throw
        // UnsupportedOperationException.
        watchlistColumnTypes = Arrays.asList(
                WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol,
                WatchlistArrayRecyclerViewAdapter.ColumnType.Last,
                WatchlistArrayRecyclerViewAdapter.ColumnType.ChangePercentage,
                WatchlistArrayRecyclerViewAdapter.ColumnType.Code
        );

        indexColumnTypes = Arrays.asList(
                IndexArrayRecyclerViewAdapter.ColumnType.Index,
                IndexArrayRecyclerViewAdapter.ColumnType.Last,
                IndexArrayRecyclerViewAdapter.ColumnType.ChangePercentage
        );
                    
        stockAlertColumnTypes = Arrays.asList(
                StockAlertFragment.ColumnType.Symbol,
                StockAlertFragment.ColumnType.FallBelow,
                StockAlertFragment.ColumnType.RiseAbove,
                StockAlertFragment.ColumnType.Code
        );
                    
        dividendColumnTypes = Arrays.asList(
                DividendSectionedAdapter.ColumnType.Symbol,
                DividendSectionedAdapter.ColumnType.Date,
                DividendSectionedAdapter.ColumnType.Dividend
        );
        
        buyPortfolioColumnType = BuyPortfolioFragment.ColumnType.Value;
        sellPortfolioColumnType = SellPortfolioFragment.ColumnType.Profit;
        historySummaryChartPeriod = Period.Year1;
        historyChartPeriod = Period.Years10;
        insiderSummaryChartPeriod = org.ixraro.jstock.gui.insider.Period.Years10;
        googleCodeDatabaseMetas = new EnumMap<Country, Long>(Country.class);
        skuToOriginalJsons = new HashMap<String, String>();
        skuToSkuDetails = new HashMap<String, SkuDetails>();
        newsSources = new EnumMap<Country, NewsSource>(Country.class);
        priceSources = new EnumMap<Country, PriceSource>(Country.class);
        currencySymbolOptions = new EnumMap<Country, CurrencySymbolOption>(Country.class);
        localCurrencySymbolOptions = new EnumMap<Country, CurrencySymbolOption>(Country.class);
        currencyExchangeEnable = new EnumMap<Country, Boolean>(Country.class);
        showStockCodeEnable = new EnumMap<Country, Boolean>(Country.class);
        morePeerCollapsed = new EnumMap<PeerType, Boolean>(PeerType.class);
        localCurrencyCountries = new EnumMap<>(Country.class);
        preferLongNames = new EnumMap<>(Country.class);
        decimalPlaces = new EnumMap<>(Country.class);
        selectedDetailedStockTypes = new EnumMap<>(Country.class);
        selectedFinancePeriods = new EnumMap<>(org.ixraro.jstock.engine.finance.Type.class);
        stockPriceDecimalPlaces = new HashMap<>();
        taMap = new HashMap<>();            
        performanceChartExcludedCodesMap = new HashMap<HomeMenuRowInfo, Set<Code>>();
        financeChartLegendVisibilityMap = new HashMap<Pair<ChartLegend, org.ixraro.jstock.engine.finance.Period>, Boolean>();
        startupLockPattern = null;

        neverAskAgainGetAccounts = false;

        dontShowRateAppDialog = false;
        
        mobileViewNewsNotificationEnable = true;
        
        moreEarningHistoryCollapsed = true;
        moreStatsCollapsed = true;
        moreAboutCollapsed = true;
        moreInsiderSummaryCollapsed = true;
        newUser = true;

        shopFlags = new HashMap<Integer, Boolean>();

        // The cache is static and shared, so after the first construction this assignment stores
        // the value it already holds.
        backgroundStockAlertType = JStockOptions.getBakcgroundStockAlertType();
    }

    /**
     * Used by Android to rebuild instances from a Parcel through the private Parcel constructor.
     */
    public static final Parcelable.Creator<JStockOptions> CREATOR = new Parcelable.Creator<JStockOptions>() {
        @Override
        public JStockOptions createFromParcel(Parcel source) {
            return new JStockOptions(source);
        }

        @Override
        public JStockOptions[] newArray(int size) {
            return new JStockOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(account, 0);
        dest.writeParcelable(selectedHomeMenuRowInfo, 0);
        dest.writeParcelable(selectedPortfolioType, 0);
        dest.writeParcelable(watchlistLayout, 0);
        dest.writeParcelable(watchlistSortInfo, 0);
        dest.writeParcelable(indexSortInfo, 0);
        dest.writeParcelable(stockAlertSortInfo, 0);
        dest.writeParcelable(dividendSortInfo, 0);
        dest.writeParcelable(buyPortfolioSortInfo, 0);
        dest.writeParcelable(sellPortfolioSortInfo, 0);
        dest.writeParcelable(detailedBuyPortfolioSortInfo, 0);
        dest.writeParcelable(detailedSellPortfolioSortInfo, 0);
        dest.writeParcelable(performanceChartSortInfo, 0);
        dest.writeParcelable(historyChartInfo, 0);
        dest.writeParcelable(dividendSectionMode, 0);
        dest.writeParcelable(buyPortfolioColumnType, 0);
        dest.writeParcelable(sellPortfolioColumnType, 0);
        dest.writeParcelable(historySummaryChartPeriod, 0);
        dest.writeParcelable(historyChartPeriod, 0);
        dest.writeParcelable(insiderSummaryChartPeriod, 0);

        dest.writeTypedList(watchlistColumnTypes);
        dest.writeTypedList(indexColumnTypes);
        dest.writeTypedList(stockAlertColumnTypes);
        dest.writeTypedList(dividendColumnTypes);

        // The EnumMap and HashMap fields are Serializable. The casts cover fields declared only as
        // Map, whose values here are HashMaps.
        dest.writeSerializable(googleCodeDatabaseMetas);
        dest.writeSerializable((Serializable) skuToOriginalJsons);
        dest.writeSerializable(newsSources);
        dest.writeSerializable(priceSources);
        dest.writeSerializable(currencySymbolOptions);
        dest.writeSerializable(localCurrencySymbolOptions);
        dest.writeSerializable(currencyExchangeEnable);
        dest.writeSerializable(showStockCodeEnable);
        dest.writeSerializable(morePeerCollapsed);
        dest.writeSerializable(localCurrencyCountries);
        dest.writeSerializable(preferLongNames);
        dest.writeSerializable(decimalPlaces);
        dest.writeSerializable(selectedDetailedStockTypes);
        dest.writeSerializable(selectedFinancePeriods);
        dest.writeSerializable(stockPriceDecimalPlaces);
        dest.writeSerializable((Serializable) taMap);
        dest.writeSerializable((Serializable) shopFlags);

        dest.writeInt(versionCode);
        dest.writeInt(lastSelectedBuyPieChartSummaryIndex);
        dest.writeInt(lastSelectedSellPieChartSummaryIndex);
        dest.writeInt(indicesHomeMenuRowInfoSize);
        dest.writeLong(scanSpeed);

        // Booleans travel as one byte each, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (neverAskAgainGetAccounts ? 1 : 0));

        dest.writeByte((byte) (dontShowRateAppDialog ? 1 : 0));

        dest.writeByte((byte) (mobileViewNewsNotificationEnable ? 1 : 0));

        dest.writeByte((byte) (moreEarningHistoryCollapsed ? 1 : 0));
        dest.writeByte((byte) (moreStatsCollapsed ? 1 : 0));
        dest.writeByte((byte) (moreAboutCollapsed ? 1 : 0));
        dest.writeByte((byte) (moreInsiderSummaryCollapsed ? 1 : 0));

        // writeCharArray accepts null, and createCharArray then returns null, so a missing pattern
        // survives the round trip.
        dest.writeCharArray(startupLockPattern);
    }

    /**
     * Starts from the same defaults as the public constructor, most of which the reads below
     * overwrite. Fields not in the Parcel keep those defaults. Unlike the public constructor it
     * does not fill the static background alert type cache.
     */
    private JStockOptions(Parcel in) {
        account = null;
        selectedHomeMenuRowInfo = HomeMenuRowInfo.newInstance(HomeMenuRowInfo.Type.Watchlist, Country.UnitedState, WatchlistUtils.getMyWatchlistName(), 0);
        selectedPortfolioType = PortfolioFragment.Type.Buy;
        watchlistLayout = Layout.Detailed;
        watchlistSortInfo = SortInfo.newInstance(-1, true);
        indexSortInfo = SortInfo.newInstance(-1, true);
        stockAlertSortInfo = SortInfo.newInstance(-1, true);
        dividendSortInfo = SortInfo.newInstance(-1, true);
        buyPortfolioSortInfo = SortInfo.newInstance(-1, true);
        sellPortfolioSortInfo = SortInfo.newInstance(-1, true);
        detailedBuyPortfolioSortInfo = SortInfo.newInstance(0, false);
        detailedSellPortfolioSortInfo = SortInfo.newInstance(0, false);
        performanceChartSortInfo = SortInfo.newInstance(0, false);
        historyChartInfo = HistoryChartInfo.newInstance(false);
        dividendSectionMode = DividendSectionedAdapter.SectionMode.Stock;
        versionCode = 0;
        lastSelectedBuyPieChartSummaryIndex = 0;
        lastSelectedSellPieChartSummaryIndex = 0;
        indicesHomeMenuRowInfoSize = 0;
        scanSpeed = 900000L;

        watchlistColumnTypes = Arrays.asList(
                WatchlistArrayRecyclerViewAdapter.ColumnType.Symbol,
                WatchlistArrayRecyclerViewAdapter.ColumnType.Last,
                WatchlistArrayRecyclerViewAdapter.ColumnType.ChangePercentage,
                WatchlistArrayRecyclerViewAdapter.ColumnType.Code
        );

        indexColumnTypes = Arrays.asList(
                IndexArrayRecyclerViewAdapter.ColumnType.Index,
                IndexArrayRecyclerViewAdapter.ColumnType.Last,
                IndexArrayRecyclerViewAdapter.ColumnType.ChangePercentage
        );
                    
        stockAlertColumnTypes = Arrays.asList(
                StockAlertFragment.ColumnType.Symbol,
                StockAlertFragment.ColumnType.FallBelow,
                StockAlertFragment.ColumnType.RiseAbove,
                StockAlertFragment.ColumnType.Code
        );
                    
        dividendColumnTypes = Arrays.asList(
                DividendSectionedAdapter.ColumnType.Symbol,
                DividendSectionedAdapter.ColumnType.Date,
                DividendSectionedAdapter.ColumnType.Dividend
        );

        
        buyPortfolioColumnType = BuyPortfolioFragment.ColumnType.Value;
        sellPortfolioColumnType = SellPortfolioFragment.ColumnType.Profit;
        historySummaryChartPeriod = Period.Year1;
        historyChartPeriod = Period.Years10;
        insiderSummaryChartPeriod = org.ixraro.jstock.gui.insider.Period.Years10;
        googleCodeDatabaseMetas = new EnumMap<Country, Long>(Country.class);
        skuToOriginalJsons = new HashMap<String, String>();
        skuToSkuDetails = new HashMap<String, SkuDetails>();
        newsSources = new EnumMap<Country, NewsSource>(Country.class);
        priceSources = new EnumMap<Country, PriceSource>(Country.class);
        currencySymbolOptions = new EnumMap<Country, CurrencySymbolOption>(Country.class);
        localCurrencySymbolOptions = new EnumMap<Country, CurrencySymbolOption>(Country.class);
        currencyExchangeEnable = new EnumMap<Country, Boolean>(Country.class);
        showStockCodeEnable = new EnumMap<Country, Boolean>(Country.class);
        morePeerCollapsed = new EnumMap<PeerType, Boolean>(PeerType.class);
        localCurrencyCountries = new EnumMap<>(Country.class);
        preferLongNames = new EnumMap<>(Country.class);
        decimalPlaces = new EnumMap<>(Country.class);
        selectedDetailedStockTypes = new EnumMap<>(Country.class);
        selectedFinancePeriods = new EnumMap<>(org.ixraro.jstock.engine.finance.Type.class);
        stockPriceDecimalPlaces = new HashMap<>();
        taMap = new HashMap<>();            
        performanceChartExcludedCodesMap = new HashMap<HomeMenuRowInfo, Set<Code>>();
        financeChartLegendVisibilityMap = new HashMap<Pair<ChartLegend, org.ixraro.jstock.engine.finance.Period>, Boolean>();
        startupLockPattern = null;

        neverAskAgainGetAccounts = false;

        dontShowRateAppDialog = false;
        
        mobileViewNewsNotificationEnable = true;

        moreEarningHistoryCollapsed = true;
        moreStatsCollapsed = true;
        moreAboutCollapsed = true;
        moreInsiderSummaryCollapsed = true;
        newUser = true;
        
        shopFlags = new HashMap<Integer, Boolean>();

        account = in.readParcelable(Account.class.getClassLoader());
        selectedHomeMenuRowInfo = in.readParcelable(HomeMenuRowInfo.class.getClassLoader());
        selectedPortfolioType = in.readParcelable(PortfolioFragment.Type.class.getClassLoader());
        watchlistLayout = in.readParcelable(Layout.class.getClassLoader());
        watchlistSortInfo = in.readParcelable(SortInfo.class.getClassLoader());
        indexSortInfo = in.readParcelable(SortInfo.class.getClassLoader());
        stockAlertSortInfo = in.readParcelable(SortInfo.class.getClassLoader());
        dividendSortInfo = in.readParcelable(SortInfo.class.getClassLoader());
        buyPortfolioSortInfo = in.readParcelable(SortInfo.class.getClassLoader());
        sellPortfolioSortInfo = in.readParcelable(SortInfo.class.getClassLoader());
        detailedBuyPortfolioSortInfo = in.readParcelable(SortInfo.class.getClassLoader());
        detailedSellPortfolioSortInfo = in.readParcelable(SortInfo.class.getClassLoader());
        performanceChartSortInfo = in.readParcelable(SortInfo.class.getClassLoader());
        historyChartInfo = in.readParcelable(HistoryChartInfo.class.getClassLoader());        
        dividendSectionMode = in.readParcelable(DividendSectionedAdapter.class.getClassLoader());
        buyPortfolioColumnType = in.readParcelable(BuyPortfolioFragment.ColumnType.class.getClassLoader());
        sellPortfolioColumnType = in.readParcelable(SellPortfolioFragment.ColumnType.class.getClassLoader());
        historySummaryChartPeriod = in.readParcelable(Period.class.getClassLoader());
        historyChartPeriod = in.readParcelable(Period.class.getClassLoader());
        insiderSummaryChartPeriod = in.readParcelable(org.ixraro.jstock.gui.insider.Period.class.getClassLoader());

        // Fresh growable ArrayLists, since readTypedList appends into the list it is given; unlike
        // the Arrays.asList defaults, these allow add.
        watchlistColumnTypes = new ArrayList<WatchlistArrayRecyclerViewAdapter.ColumnType>();
        indexColumnTypes = new ArrayList<IndexArrayRecyclerViewAdapter.ColumnType>();
        stockAlertColumnTypes = new ArrayList<StockAlertFragment.ColumnType>();
        dividendColumnTypes = new ArrayList<DividendSectionedAdapter.ColumnType>();

        in.readTypedList(watchlistColumnTypes, WatchlistArrayRecyclerViewAdapter.ColumnType.CREATOR);
        in.readTypedList(indexColumnTypes, IndexArrayRecyclerViewAdapter.ColumnType.CREATOR);
        in.readTypedList(stockAlertColumnTypes, StockAlertFragment.ColumnType.CREATOR);
        in.readTypedList(dividendColumnTypes, DividendSectionedAdapter.ColumnType.CREATOR);

        EnumMap<Country, Long> googleCodeDatabaseMetas = (EnumMap<Country, Long>) in.readSerializable();
        Map<String, String> skuToOriginalJsons = (Map<String, String>) in.readSerializable();
        EnumMap<Country, NewsSource> newsSources = (EnumMap<Country, NewsSource>) in.readSerializable();
        EnumMap<Country, PriceSource> priceSources = (EnumMap<Country, PriceSource>) in.readSerializable();
        EnumMap<Country, CurrencySymbolOption> currencySymbolOptions = (EnumMap<Country, CurrencySymbolOption>) in.readSerializable();
        EnumMap<Country, CurrencySymbolOption> localCurrencySymbolOptions = (EnumMap<Country, CurrencySymbolOption>) in.readSerializable();
        EnumMap<Country, Boolean> currencyExchangeEnable = (EnumMap<Country, Boolean>) in.readSerializable();
        EnumMap<Country, Boolean> showStockCodeEnable = (EnumMap<Country, Boolean>) in.readSerializable();
        EnumMap<PeerType, Boolean> morePeerCollapsed = (EnumMap<PeerType, Boolean>) in.readSerializable();
        EnumMap<Country, Country> localCurrencyCountries = (EnumMap<Country, Country>) in.readSerializable();
        EnumMap<Country, Boolean> preferLongNames = (EnumMap<Country, Boolean>) in.readSerializable();
        EnumMap<Country, DecimalPlace> decimalPlaces = (EnumMap<Country, DecimalPlace>) in.readSerializable();
        EnumMap<Country, DetailedStockFragmentActivity.Type> selectedDetailedStockTypes = (EnumMap<Country, DetailedStockFragmentActivity.Type>) in.readSerializable();
        EnumMap<org.ixraro.jstock.engine.finance.Type, org.ixraro.jstock.engine.finance.Period> selectedFinancePeriods = (EnumMap<org.ixraro.jstock.engine.finance.Type, org.ixraro.jstock.engine.finance.Period>) in.readSerializable();        
        HashMap<Country, DecimalPlace> stockPriceDecimalPlaces = (HashMap<Country, DecimalPlace>) in.readSerializable();
        Map<Integer, TA> taMap = (Map<Integer, TA>)in.readSerializable();
        Map<Integer, Boolean> shopFlags = (Map<Integer, Boolean>)in.readSerializable();

        this.googleCodeDatabaseMetas = googleCodeDatabaseMetas;
        this.skuToOriginalJsons = skuToOriginalJsons;
        // Rebuilt at once from the raw SKU JSON, because skuToSkuDetails itself is not in the
        // Parcel.
        this.initSkuToSkuDetails();
        this.newsSources = newsSources;
        this.priceSources = priceSources;
        this.currencySymbolOptions = currencySymbolOptions;
        this.localCurrencySymbolOptions = localCurrencySymbolOptions;
        this.currencyExchangeEnable = currencyExchangeEnable;
        this.showStockCodeEnable = showStockCodeEnable;
        this.morePeerCollapsed = morePeerCollapsed;
        this.localCurrencyCountries = localCurrencyCountries;
        this.preferLongNames = preferLongNames;
        this.decimalPlaces = decimalPlaces;
        this.selectedDetailedStockTypes = selectedDetailedStockTypes;
        this.selectedFinancePeriods = selectedFinancePeriods;
        this.stockPriceDecimalPlaces = stockPriceDecimalPlaces;
        this.taMap = taMap;
        this.shopFlags = shopFlags;

        versionCode = in.readInt();
        lastSelectedBuyPieChartSummaryIndex = in.readInt();
        lastSelectedSellPieChartSummaryIndex = in.readInt();
        indicesHomeMenuRowInfoSize = in.readInt();
        scanSpeed = in.readLong();

        neverAskAgainGetAccounts = in.readByte() != 0;

        dontShowRateAppDialog = in.readByte() != 0;
        
        mobileViewNewsNotificationEnable = in.readByte() != 0;
        
        moreEarningHistoryCollapsed = in.readByte() != 0;
        moreStatsCollapsed = in.readByte() != 0;
        moreAboutCollapsed = in.readByte() != 0;
        moreInsiderSummaryCollapsed = in.readByte() != 0;

        // Reads the array written last by writeToParcel; any change to the write order must be
        // mirrored here.
        startupLockPattern = in.createCharArray();
    }

    // Migrates settings saved by older versions.
    private void fixAccordingToVersionCode() {
        // 0 means no version code was stored or read, as on a fresh install, so there is nothing
        // to migrate.
        if (this.versionCode == 0) {
            return;
        }

        // Example: data saved at code 200 skips this first step, since 200 is above 153, but runs
        // the three below it. Nothing here raises versionCode, so these steps repeat on every read
        // until a newer code is saved; the IEX reset then runs each time.
        if (this.versionCode <= 153) {
            for(Map.Entry<Country, CurrencySymbolOption> e : this.currencySymbolOptions.entrySet()) {
                CurrencySymbolOption currencySymbolOption = e.getValue();
                // setSmallerDecimalFraction returns an object that replaces the entry through
                // setValue; the EnumMap's structure is unchanged during the loop.
                currencySymbolOption = currencySymbolOption.setSmallerDecimalFraction(true);
                e.setValue(currencySymbolOption);
            }
        }

        // Google news source is replaced by the country's default one.
        if (this.versionCode <= 240) {
            for (Map.Entry<Country, NewsSource> e : this.newsSources.entrySet()) {
                NewsSource newsSource = e.getValue();
                if (newsSource == NewsSource.Google) {
                    Country country = e.getKey();
                    // Entry.setValue changes only the value, so updating entries during the walk
                    // does not disturb the EnumMap iterator.
                    newsSource = (NewsSource) NewsSourceRegistry.sourceByCountry.get(country);
                    e.setValue(newsSource);
                }
            }
        }

        if (this.versionCode <= 331) {
            // Zero makes the IEX meta read the same as on a fresh install.
            JStockOptions.setIEXStockInfoDBMeta(0);
        }

        if (this.versionCode <= 350) {
            // Removing the entry, rather than storing another source, lets getNewsSource fall back
            // to the registry default for the United States.
            if (this.newsSources.get(Country.UnitedState) == NewsSource.Yahoo) {
                this.newsSources.remove(Country.UnitedState);
            }
        }

    }

    /**
     * Immutable column ordinal and direction; its Parcel form is an int followed by a byte that is
     * 1 when ascending.
     */
    public static class SortInfo implements Parcelable {
        public static final Parcelable.Creator<SortInfo> CREATOR = new Parcelable.Creator<SortInfo>() {
            @Override
            public SortInfo createFromParcel(Parcel source) {
                // Reads in the order writeToParcel writes. Any byte other than 1 gives ascending
                // false.
                return SortInfo.newInstance(source.readInt(), source.readByte() == 1);
            }

            @Override
            public SortInfo[] newArray(int size) {
                return new SortInfo[size];
            }
        };

        public final int ordinal;
        public final boolean ascending;

        private SortInfo(int ordinal, boolean ascending) {
            this.ordinal = ordinal;
            this.ascending = ascending;
        }

        public static SortInfo newInstance(int ordinal, boolean ascending) {
            return new SortInfo(ordinal, ascending);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal);
            dest.writeByte((byte) (ascending ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Immutable holder of the candlestick flag, written to a Parcel as a single 1 or 0 byte.
     */
    public static class HistoryChartInfo implements Parcelable {
        public static final Parcelable.Creator<HistoryChartInfo> CREATOR = new Parcelable.Creator<HistoryChartInfo>() {
            @Override
            public HistoryChartInfo createFromParcel(Parcel source) {
                return HistoryChartInfo.newInstance(source.readByte() == 1);
            }

            @Override
            public HistoryChartInfo[] newArray(int size) {
                return new HistoryChartInfo[size];
            }
        };

        public final boolean candlestickEnabled;

        private HistoryChartInfo(boolean candlestickEnabled) {
            this.candlestickEnabled = candlestickEnabled;
        }

        public static HistoryChartInfo newInstance(boolean candlestickEnabled) {
            return new HistoryChartInfo(candlestickEnabled);
        }

        /**
         * Returns a new object and leaves the receiver unchanged, so the result must be stored,
         * for example with setHistoryChartInfo, to take effect.
         */
        public HistoryChartInfo setCandlestickEnabled(boolean candlestickEnabled) {
            return new HistoryChartInfo(candlestickEnabled);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (candlestickEnabled ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
