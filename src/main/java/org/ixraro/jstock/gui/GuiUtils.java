/*
 * Static helpers used across the app's screens to format numbers and dates, convert units, show
 * toasts, open links, unpack zip archives, and keep a SectionedRecyclerViewAdapter in step when a
 * section changes state or visibility. Class initialization loads the typefaces through
 * loadTypeface and fills the currency and country tables, so it reads JStockApplication.instance;
 * if that is still null, the final typeface fields stay null. Lazily filled static fields
 * (customTabPackage, googleServicesAvailable, ringtoneTitle, externalDirectory) cache lookups for
 * later calls, and a null in any of them makes the next call look again. The shared date and
 * decimal formats are ThreadLocal values, so each thread works on its own instance. Many caught
 * failures are logged, and several are also sent through logAnalyticsEvent, which does nothing
 * when getFirebaseAnalytics finds no Google Play services.
 */
package org.ixraro.jstock.gui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.BundleCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.Stock;
import org.ixraro.jstock.engine.StockInfo;
import org.ixraro.jstock.file.UserDataDirectory;
import org.ixraro.jstock.file.UserDataFile;
import org.ixraro.jstock.gui.news.SimpleWebViewFragmentActivity;

import app.promo.ShopFeatures;
import app.settings.RingtoneDialogFragment;
import codec.Base64Table;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

public final class GuiUtils {

    /**
     * Shared charset for the byte conversions in decodeReversedBase64 and md5Hex, so both work in
     * UTF-8 whatever the platform default is.
     */
    public static final Charset utf8Charset = Charset.forName("UTF-8");
    /**
     * Log tag for this class's error logging.
     */
    public static final String simpleClassName = GuiUtils.class.getSimpleName();
    /**
     * The Custom Tabs provider found by openUrl, null when there is none.
     */
    public static String customTabPackage;
    /**
     * Fixed pool of four worker threads; tasks submitted while all four are busy wait in the
     * executor's unbounded queue.
     */
    public static final ExecutorService threadPool = Executors.newFixedThreadPool(4);
    /**
     * Runs tasks one at a time in submission order; unzipStream hands it the SecurityException for
     * an unsafe entry, so that exception is raised on this executor's worker and not on the
     * unzipping thread.
     */
    public static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * SimpleDateFormat is not thread-safe, so each of these ThreadLocal fields builds one instance
     * per thread on that thread's first get(); this one uses the default locale, giving for
     * example "3:05 PM" in English.
     */
    public static final ThreadLocal timeFormat = new ThreadLocal(){
        @Override
        public Object initialValue() {
            return new SimpleDateFormat("h:mm a");
        }
    };

    /**
     * Follows the device's own short date setting; initialValue reads JStockApplication.instance,
     * so a thread's first get() needs the application object to exist.
     */
    public static final ThreadLocal systemDateFormat = new ThreadLocal(){
        @Override
        public Object initialValue() {
            return android.text.format.DateFormat.getDateFormat(JStockApplication.instance);
        }
    };

    /**
     * Default-locale month with a two-digit day, for example "Nov 03".
     */
    public static final ThreadLocal shortMonthDayFormat = new ThreadLocal(){
        @Override
        public Object initialValue() {
            return new SimpleDateFormat("MMM dd");
        }
    };

    /**
     * Fixed to English so that formatDate and parseDate write and read the same month names
     * whatever the device locale; the single "d" leaves one-digit days unpadded, as in "Nov 3,
     * 2015".
     */
    public static final ThreadLocal englishDayMonthYearFormat = new ThreadLocal(){
        @Override
        public Object initialValue() {
            return new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        }
    };

    /**
     * Used by formatRelativeDate, without a time zone, for a date outside the current year when no
     * time is shown, for example "Nov 03, 2014".
     */
    public static final ThreadLocal shortYearDateFormat = new ThreadLocal(){
        @Override
        public Object initialValue() {
            return new SimpleDateFormat("MMM dd, yyyy");
        }
    };

    /**
     * Used by formatRelativeDate, without a time zone, for a date in the current year when no time
     * is shown.
     */
    public static final ThreadLocal monthDayFormat = new ThreadLocal(){
        @Override
        public Object initialValue() {
            return new SimpleDateFormat("MMM dd");
        }
    };

    /**
     * Used by formatRelativeDate for a past-year date with a time; "hh" pads the hour to two
     * digits, giving for example "Nov 03, 2014. 09:05 PM" in English.
     */
    public static final ThreadLocal dateTimeYearFormat = new ThreadLocal(){
        @Override
        public Object initialValue() {
            return new SimpleDateFormat("MMM dd, yyyy. hh:mm aaa");
        }
    };

    /**
     * Current-year counterpart of dateTimeYearFormat, for example "Nov 03. 09:05 PM".
     */
    public static final ThreadLocal dateTimeMonthDayFormat = new ThreadLocal(){
        @Override
        public Object initialValue() {
            return new SimpleDateFormat("MMM dd. hh:mm aaa");
        }
    };

    /**
     * Set by the static block below. loadTypeface returns null when the application instance is
     * not set, and because these fields are final, such a null stays for the life of the class.
     */
    public static final Typeface robotoCondensedRegular;
    public static final Typeface robotoBold;
    public static final Typeface robotoLight;
    public static final Typeface robotoRegular;
    public static final Typeface robotoMedium;
    public static final Typeface robotoRegularLegacy;
    static {
        // Every call in this block goes through loadTypeface, so each one checks
        // JStockApplication.instance and, when it is null, reports an analytics event instead of
        // loading.
        loadTypeface("fonts/RobotoCondensed-Light.ttf");
        robotoCondensedRegular = loadTypeface("fonts/RobotoCondensed-Regular.ttf");
        robotoBold = loadTypeface("fonts/Roboto-Bold.ttf");
        robotoLight = loadTypeface("fonts/Roboto-Light.ttf");
        robotoRegular = loadTypeface("fonts/Roboto-Regular.ttf");
        robotoMedium = loadTypeface("fonts/Roboto-Medium.ttf");
        loadTypeface("fonts/RobotoMono-Light.ttf");
        robotoRegularLegacy = loadTypeface("fonts/Roboto-Regular-Legacy.ttf");
        loadTypeface("fonts/Roboto-Light-Legacy.ttf");
    }

    /**
     * One shared output format for PinyinHelper: lowercase, no tone marks and 'ü' written as 'v',
     * so buildPinyinSearchKeys gets plain lowercase initials from it.
     */
    public static final HanyuPinyinOutputFormat pinyinFormat;
    static {
        pinyinFormat = new HanyuPinyinOutputFormat();
        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * English medium-style date format, used only as parseDate's fallback when the "MMM d, yyyy"
     * parse fails; MediumDateFormatLocal gives each thread its own DateFormat.
     */
    @Deprecated
    public static final MediumDateFormatLocal mediumDateFormat = new MediumDateFormatLocal();

    /**
     * Keeps at most two decimals and drops trailing zeros, so 1.50 prints as "1.5" and 2.00 as
     * "2"; formatVolume builds its K, M, B and T values with it.
     */
    public static final ThreadLocal decimalFormat = new ThreadLocal(){
        @Override
        public Object initialValue() {
            return new DecimalFormat("0.##");
        }
    };

    /**
     * Cache for getDefaultRingtoneTitle, null until that method's first call.
     */
    public static String ringtoneTitle = null;

    /**
     * Three-valued cache for getFirebaseAnalytics: null means not yet checked, or that the last
     * check threw. It is volatile so that a result written by one thread is visible to the others.
     */
    public static volatile Boolean googleServicesAvailable = null;

    /**
     * Cache for getStorageDirectory; it stays null while getExternalFilesDir returns null, so the
     * lookup repeats on the next call.
     */
    public static File externalDirectory = null;
    /**
     * Default currency display for each Country, read through getDefaultCurrencySymbolOption,
     * which builds a "$" option for any country that is not put here.
     */
    public static final EnumMap<Country, CurrencySymbolOption> currencySymbolOptions = new EnumMap<Country, CurrencySymbolOption>(Country.class);
    static {

        currencySymbolOptions.put(Country.Argentina, CurrencySymbolOption.newInstance("$", false, false, false, true));
        currencySymbolOptions.put(Country.Australia, CurrencySymbolOption.newInstance("$", false, false, false, true));
        currencySymbolOptions.put(Country.Austria, CurrencySymbolOption.newInstance("€", false, true, false, true));
        currencySymbolOptions.put(Country.Belgium, CurrencySymbolOption.newInstance("€", true, true, false, true));
        currencySymbolOptions.put(Country.Brazil, CurrencySymbolOption.newInstance("R$", false, true, false, true));
        currencySymbolOptions.put(Country.Canada, CurrencySymbolOption.newInstance("$", false, false, false, true));
        currencySymbolOptions.put(Country.China, CurrencySymbolOption.newInstance("¥", false, false, false, true));
        currencySymbolOptions.put(Country.Czech, CurrencySymbolOption.newInstance("Kč", true, true, false, true));
        currencySymbolOptions.put(Country.Denmark, CurrencySymbolOption.newInstance("Kr", false, true, false, true));
        currencySymbolOptions.put(Country.Finland, CurrencySymbolOption.newInstance("€", true, true, false, true));
        currencySymbolOptions.put(Country.France, CurrencySymbolOption.newInstance("€", true, true, false, true));
        currencySymbolOptions.put(Country.Germany, CurrencySymbolOption.newInstance("€", true, true, false, true));
        currencySymbolOptions.put(Country.HongKong, CurrencySymbolOption.newInstance("HK$", false, false, false, true));
        currencySymbolOptions.put(Country.Hungary, CurrencySymbolOption.newInstance("Ft", true, true, false, true));
        currencySymbolOptions.put(Country.India, CurrencySymbolOption.newInstance("$", false, false, false, true));
        currencySymbolOptions.put(Country.Indonesia, CurrencySymbolOption.newInstance("Rp", false, false, false, true));
        currencySymbolOptions.put(Country.Israel, CurrencySymbolOption.newInstance("₪", true, false, false, true));
        currencySymbolOptions.put(Country.Italy, CurrencySymbolOption.newInstance("€", false, true, false, true));
        currencySymbolOptions.put(Country.Japan, CurrencySymbolOption.newInstance("¥", false, false, false, true));
        currencySymbolOptions.put(Country.Korea, CurrencySymbolOption.newInstance("₩", false, false, false, true));
        currencySymbolOptions.put(Country.Malaysia, CurrencySymbolOption.newInstance("RM", false, false, false, true));
        currencySymbolOptions.put(Country.Mexico, CurrencySymbolOption.newInstance("$", false, false, false, true));
        currencySymbolOptions.put(Country.Netherlands, CurrencySymbolOption.newInstance("€", false, true, false, true));
        currencySymbolOptions.put(Country.NewZealand, CurrencySymbolOption.newInstance("$", false, false, false, true));
        currencySymbolOptions.put(Country.Norway, CurrencySymbolOption.newInstance("kr", false, true, false, true));
        currencySymbolOptions.put(Country.Poland, CurrencySymbolOption.newInstance("zł", true, true, false, true));
        currencySymbolOptions.put(Country.Portugal, CurrencySymbolOption.newInstance("€", true, true, false, true));
        currencySymbolOptions.put(Country.Russia, CurrencySymbolOption.newInstance("₽", true, true, false, true));
        currencySymbolOptions.put(Country.SaudiArabia, CurrencySymbolOption.newInstance("﷼", true, true, false, true));
        currencySymbolOptions.put(Country.Singapore, CurrencySymbolOption.newInstance("S$", false, false, false, true));
        currencySymbolOptions.put(Country.SouthAfrica, CurrencySymbolOption.newInstance("R", false, true, false, true));
        currencySymbolOptions.put(Country.Spain, CurrencySymbolOption.newInstance("€", true, true, false, true));
        currencySymbolOptions.put(Country.Sweden, CurrencySymbolOption.newInstance("kr", true, true, false, true));
        currencySymbolOptions.put(Country.Switzerland, CurrencySymbolOption.newInstance("SFr.", false, true, false, true));
        currencySymbolOptions.put(Country.Taiwan, CurrencySymbolOption.newInstance("NT$", false, false, false, true));
        currencySymbolOptions.put(Country.Thailand, CurrencySymbolOption.newInstance("฿", false, false, false, true));
        currencySymbolOptions.put(Country.Turkey, CurrencySymbolOption.newInstance("₺", true, true, false, true));
        currencySymbolOptions.put(Country.UnitedKingdom, CurrencySymbolOption.newInstance("£", false, false, false, true));
        currencySymbolOptions.put(Country.UnitedState, CurrencySymbolOption.newInstance("$", false, false, false, true));
    }

    /**
     * Maps upper-case ISO 3166-1 alpha-2 and alpha-3 codes to the same Country, so both "MY" and
     * "MYS" give Malaysia. Lookups are case-sensitive, so callers must upper-case the code first,
     * as detectCountryFromSim does.
     */
    public static final HashMap<String, Country> countryByCode
            = new HashMap<String, Country>();
    static {
        countryByCode.put("AR", Country.Argentina);
        countryByCode.put("AU", Country.Australia);
        countryByCode.put("AT", Country.Austria);
        countryByCode.put("BE", Country.Belgium);
        countryByCode.put("BR", Country.Brazil);
        countryByCode.put("CA", Country.Canada);
        countryByCode.put("CN", Country.China);
        countryByCode.put("DK", Country.Denmark);
        countryByCode.put("FI", Country.Finland);
        countryByCode.put("FR", Country.France);
        countryByCode.put("DE", Country.Germany);
        countryByCode.put("HK", Country.HongKong);
        countryByCode.put("IN", Country.India);
        countryByCode.put("ID", Country.Indonesia);
        countryByCode.put("IL", Country.Israel);
        countryByCode.put("IT", Country.Italy);
        countryByCode.put("JP", Country.Japan);
        countryByCode.put("KR", Country.Korea);
        countryByCode.put("MY", Country.Malaysia);
        countryByCode.put("NL", Country.Netherlands);
        countryByCode.put("NZ", Country.NewZealand);
        countryByCode.put("NO", Country.Norway);
        countryByCode.put("PL", Country.Poland);
        countryByCode.put("PT", Country.Portugal);
        countryByCode.put("RU", Country.Russia);
        countryByCode.put("SA", Country.SaudiArabia);
        countryByCode.put("SG", Country.Singapore);
        countryByCode.put("ZA", Country.SouthAfrica);
        countryByCode.put("ES", Country.Spain);
        countryByCode.put("SE", Country.Sweden);
        countryByCode.put("CH", Country.Switzerland);
        countryByCode.put("TW", Country.Taiwan);
        countryByCode.put("TH", Country.Thailand);
        countryByCode.put("TR", Country.Turkey);
        countryByCode.put("GB", Country.UnitedKingdom);
        countryByCode.put("US", Country.UnitedState);
        // ISO 3166-1 alpha-3 codes.
        countryByCode.put("ARG", Country.Argentina);
        countryByCode.put("AUS", Country.Australia);
        countryByCode.put("AUT", Country.Austria);
        countryByCode.put("BEL", Country.Belgium);
        countryByCode.put("BRA", Country.Brazil);
        countryByCode.put("CAN", Country.Canada);
        countryByCode.put("CHN", Country.China);
        countryByCode.put("DNK", Country.Denmark);
        countryByCode.put("FIN", Country.Finland);
        countryByCode.put("FRA", Country.France);
        countryByCode.put("DEU", Country.Germany);
        countryByCode.put("HKG", Country.HongKong);
        countryByCode.put("IND", Country.India);
        countryByCode.put("IDN", Country.Indonesia);
        countryByCode.put("ISR", Country.Israel);
        countryByCode.put("ITA", Country.Italy);
        countryByCode.put("JPN", Country.Japan);
        countryByCode.put("KOR", Country.Korea);
        countryByCode.put("MYS", Country.Malaysia);
        countryByCode.put("NLD", Country.Netherlands);
        countryByCode.put("NZL", Country.NewZealand);
        countryByCode.put("NOR", Country.Norway);
        countryByCode.put("POL", Country.Poland);
        countryByCode.put("PRT", Country.Portugal);
        countryByCode.put("RUS", Country.Russia);
        countryByCode.put("SAU", Country.SaudiArabia);
        countryByCode.put("SGP", Country.Singapore);
        countryByCode.put("ZAF", Country.SouthAfrica);
        countryByCode.put("ESP", Country.Spain);
        countryByCode.put("SWE", Country.Sweden);
        countryByCode.put("CHE", Country.Switzerland);
        countryByCode.put("TWN", Country.Taiwan);
        countryByCode.put("THA", Country.Thailand);
        countryByCode.put("TUR", Country.Turkey);
        countryByCode.put("GBR", Country.UnitedKingdom);
        countryByCode.put("USA", Country.UnitedState);
    }

    /**
     * Detects the user's country from the SIM card's country ISO code.
     *
     * @return the detected Country, falls back to UnitedState if detection
     *         fails or the country is not in our supported list
     */
    public static Country detectCountryFromSim() {
        Country country = null;
        // Any failure, including a missing telephony service that leaves tm null, is caught,
        // logged and ends in the UnitedState fallback below.
        try {
            TelephonyManager tm = (TelephonyManager) JStockApplication.instance
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getSimCountryIso gives a lower-case alpha-2 code such as "my", or an empty string
            // when there is no SIM; after trim and toUpperCase, "MY" finds Malaysia.
            String simCountryIso = tm.getSimCountryIso();

            if (!isBlank(simCountryIso)) {
                country = countryByCode.get(simCountryIso.trim().toUpperCase());
            }
        } catch (Exception e) {
            Log.e(simpleClassName, "", e);
        }

        if (country == null) {
            // Fallback
            country = Country.UnitedState;
        }
        return country;
    }

    /**
     * Returns the table entry. For a null or unlisted country it reports an analytics event and
     * builds a new "$" option on each such call.
     */
    public static CurrencySymbolOption getDefaultCurrencySymbolOption(Country country) {
        CurrencySymbolOption currencySymbolOption = currencySymbolOptions.get(country);
        if (currencySymbolOption == null) {
            GuiUtils.logAnalyticsEvent("UtilsFatal", "getDefaultCurrencySymbolOption", country == null ? "null" : country.toString());
            return CurrencySymbolOption.newInstance("$", false, false, false, true);
        } else {
            return currencySymbolOption;
        }
    }

    /**
     * Returns the URI string, not a title, of the first raw resource listed in
     * R.array.extraRingtones, and caches it in ringtoneTitle. isValidNotificationRingtone accepts
     * exactly this string.
     */
    public static String getDefaultRingtoneTitle() {
        if (ringtoneTitle != null)
            return ringtoneTitle;

        final Context context = JStockApplication.instance;
        ringtoneTitle = RingtoneDialogFragment.getRawResourceUri(context, context.getResources().getStringArray(R.array.extraRingtones)[0]).toString();
        return ringtoneTitle;
    }

    /**
     * Appends the country's toString and "history" to the storage directory, each followed by the
     * platform separator; getStorageDirectory already ends in a separator, so none is added before
     * the country.
     */
    public static String getHistoryDirectory(Country country) {
        return GuiUtils.getStorageDirectory() + country + File.separator + "history" + File.separator;
    }

    /**
     * The extras are optional: a null stock is left out, and a null addRemove leaves out the flag,
     * so the flag's absence, rather than false, marks "not given".
     */
    public static Intent createStockDetailIntent(Context context, final StockInfo stockInfo, final Stock stock, final Boolean addRemove) {
        final Intent intent = new Intent(context, DetailedStockFragmentActivity.class);
        intent.putExtra("INTENT_EXTRA_STOCK_INFO", stockInfo);
        if (stock != null) {
            intent.putExtra("INTENT_EXTRA_STOCK", stock);
        }

        if (addRemove != null) {
            intent.putExtra("INTENT_EXTRA_ADD_REMOVE_FLAG", addRemove.booleanValue());
        }

        return intent;
    }

    /**
     * addReq only chooses between request codes 36 and 35, which the fragment's onActivityResult
     * receives to tell which way the detail screen was opened.
     */
    public static void startDetailedActivity(final Fragment fragment, final StockInfo stockInfo, final Stock stock, boolean addReq, final Boolean addRemove) {
        final Intent intent = createStockDetailIntent(fragment.getActivity(), stockInfo, stock, addRemove);
        if (addReq) {
            fragment.startActivityForResult(intent, 36);
        } else {
            fragment.startActivityForResult(intent, 35);
        }
    }

    /**
     * Joins the Android user-data directory and the options file name as given, with no separator
     * added here.
     */
    public static String getOptionsJsonPath() {
        return UserDataDirectory.Android.get() + UserDataFile.JstockOptionsJson.get();
    }

    /**
     * Returns this thread's instance, which later calls on the same thread also get, so callers
     * must not change its settings.
     */
    public static java.text.DateFormat getDateFormat() {
        return ((java.text.DateFormat)GuiUtils.systemDateFormat.get());
    }

    public static java.text.DateFormat getTimeFormat() {
        return ((java.text.DateFormat)GuiUtils.timeFormat.get());
    }

    /**
     * Creates a date string. For example: "Nov 30, 2015".
     */
    public static String formatDate(Date date) {
        // Uses the English thread-local format, so the output does not depend on the device
        // locale.
        return ((java.text.DateFormat)GuiUtils.englishDayMonthYearFormat.get()).format(date);
    }

    /**
     * Parses "MMM d, yyyy" format dates. Example: "Nov 30, 2015".
     */
    public static Date parseDate(String dateString) {
        try {
            return ((java.text.DateFormat)GuiUtils.englishDayMonthYearFormat.get()).parse(dateString);
        } catch (ParseException monthDayYear) {
            // Fall back to medium date format.
            Log.e(simpleClassName, "", monthDayYear);
            // Second attempt with the English medium format.
            try {
                return ((java.text.DateFormat)GuiUtils.mediumDateFormat.get()).parse(dateString);
            } catch (ParseException exp) {
                Log.e(simpleClassName, "", exp);
                // Reports both exceptions, the fallback's first, with the input string as the
                // action, then returns null, which callers must handle.
                GuiUtils.logAnalyticsEvent("commonDateParse1", dateString, exp.toString());
                GuiUtils.logAnalyticsEvent("commonDateParse0", dateString, monthDayYear.toString());
                return null;
            }
        }
    }

    /**
     * Decodes a Base64 string which is stored in reversed order. Returns null
     * when the reversed input is not valid Base64 or decodes to nothing.
     */
    public static String decodeReversedBase64(String encoded) {
        if (encoded == null) {
            return null;
        }
        if (encoded.equals("")) {
            return "";
        }

        // StringBuffer.reverse keeps surrogate pairs in order; every check and the decode below
        // work on the reversed text.
        String s = new StringBuffer(encoded).reverse().toString();

        // Check sanity of Base64 encoded string first.
        final byte[] byteArray = s.getBytes(GuiUtils.utf8Charset);

        final int byteCount = byteArray.length;
        // Unwrapped Base64 comes in groups of four characters, so a reversed string of length 6 is
        // rejected here without decoding.
        if (byteCount % 4 != 0) {
            return null;
        }

        // Set at the first '=' found in the last two positions; after that only '=' may follow.
        boolean end = false;

        // All bytes except the last two must be table characters. Bytes outside 0 to 122 are
        // rejected before they are used as an index into Base64Table.decodeTable, and the bytes of
        // any multi-byte UTF-8 character are negative, so they fail here.
        for (int i = 0, last = Math.max(0, byteCount - 2); i < last; i++) {
            byte b = byteArray[i];
            if (b < 0 || b >= 123) {
                return null;
            }

            if (Base64Table.decodeTable[b] == -1) {
                return null;
            }
        }

        // The last two positions may hold padding: "=x" fails because a character other than '='
        // follows '=', while "x=" and "==" pass.
        for (int i = Math.max(0, byteCount - 2), last = byteArray.length; i < last; i++) {
            byte b = byteArray[i];

            if (end) {
                if (b != '=') {
                    return null;
                }
                continue;
            }

            if (b == '=') {
                end = true;
                continue;
            }

            if (b < 0 || b >= 123) {
                return null;
            }

            if (Base64Table.decodeTable[b] == -1) {
                return null;
            }
        }

        final byte[] bytes = s.getBytes(GuiUtils.utf8Charset);
        try {
            // android.util.Base64 reports malformed input with IllegalArgumentException, which is
            // logged below and turned into null.
            final byte[] raw_bytes = Base64.decode(bytes, Base64.NO_WRAP);
            if (raw_bytes == null) {
                return null;
            }
            if (raw_bytes.length == 0) {
                return null;
            }
            return new String(raw_bytes, GuiUtils.utf8Charset);
        }
        catch (java.lang.IllegalArgumentException exp) {
            Log.e(simpleClassName, "", exp);
            return null;
        }
    }


    /**
     * Uses fixed heights instead of reading the theme: 56dp in portrait and 48dp in any other
     * orientation, which at density 3.0 is 168px or 144px.
     */
    public static int getToolbarHeight(final Context context) {
        final int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return GuiUtils.dpToPx(56.0f);
        }
        else {
            return GuiUtils.dpToPx(48.0f);
        }
    }

    /**
     * Scales by density and the user's font size setting, and returns the unrounded float.
     */
    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, JStockApplication.instance.getResources().getDisplayMetrics());
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 7dp at density
     * 1.5 is 10.5, plus 0.5 gives 11.0, so the result is 11 where plain truncation would give 10.
     */
    public static int dpToPx(float dp) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, JStockApplication.instance.getResources().getDisplayMetrics()) + 0.5);
    }

    /**
     * Unrounded counterpart of dpToPx.
     */
    public static float dpToPxExact(float dp) {
        return (float)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, JStockApplication.instance.getResources().getDisplayMetrics());
    }

    /**
     * Returns the app-specific external files directory with a separator and a fixed version
     * folder appended, for example ".../files/1.0.7/". It returns null while getExternalFilesDir
     * has no directory to give.
     */
    public static String getStorageDirectory() {
        if (externalDirectory == null) {
            externalDirectory = JStockApplication.instance.getExternalFilesDir(null);
            if (externalDirectory == null) {
                // Storage not ready yet.
                return null;
            }
        }

        String directory = externalDirectory.toString();
        // Adds a separator only when one is missing, so the version folder never follows a doubled
        // separator.
        if (!directory.endsWith(File.separator)){
            directory += File.separator;
        }
        directory += "1.0.7" + File.separator;
        return directory;
    }

    /**
     * oldState and oldCount are read before setState. oldCount is the content count only when the
     * old state is LOADED, and -1 otherwise; dispatchStateChange reads oldCount only in its
     * branches where the old state was LOADED.
     */
    public static void setItemState(final SectionedRecyclerViewAdapter chartSectionList, final Section sectionAdapter, Section.State newState) {
        final Section.State oldState = sectionAdapter.getState();
        final int oldCount = oldState == Section.State.LOADED ? sectionAdapter.getContentItemsTotal() : -1;
        sectionAdapter.setState(newState);
        dispatchStateChange(chartSectionList, sectionAdapter, oldState, oldCount);
    }

    /**
     * Callers must capture oldState and oldCount before changing the section. The section's
     * current state then chooses one of four notification paths: same state, into LOADED, out of
     * LOADED, or between two states that are not LOADED.
     */
    public static void dispatchStateChange(final SectionedRecyclerViewAdapter chartSectionList, final Section sectionAdapter, final Section.State oldState, final int oldCount) {
        final Section.State newState = sectionAdapter.getState();

        if (newState == oldState) {
            if (oldState == Section.State.LOADED) {
                final int newCount = sectionAdapter.getContentItemsTotal();
                // Equal counts rebind the section's rows; a changed count also inserts or removes
                // the difference.
                if (newCount == oldCount) {
                    chartSectionList.notifyItemRangeChangedInSection(sectionAdapter, 0, newCount);
                } else if (newCount > oldCount) {
                    // Items added
                    chartSectionList.notifyItemRangeChangedInSection(sectionAdapter, 0, oldCount);
                    // The old rows are rebound before the position is resolved. Example:
                    // going from 3 to 5 items reports 2 positions starting at item 3.
                    chartSectionList.notifyItemRangeInserted(
                            chartSectionList.getPositionInAdapter(sectionAdapter, oldCount),
                            newCount - oldCount);
                } else if (newCount < oldCount) {
                    // Items removed
                    chartSectionList.notifyItemRangeChangedInSection(sectionAdapter, 0, newCount);
                    // Example: going from 5 to 3 items reports 2 positions starting at item 3,
                    // after the first 3 are rebound.
                    chartSectionList.notifyItemRangeRemoved(
                            chartSectionList.getPositionInAdapter(sectionAdapter, newCount),
                            oldCount - newCount);
                }
            } else {
                // This was probably a progress/error -> progress/error
                // In this case, the old count was 1 and the new one is 1.
                chartSectionList.notifyItemRangeChangedInSection(sectionAdapter, 0, 1);
            }
        } else if (newState == Section.State.LOADED) {
            // The adapter has finished loading.
            final Section.State currentState = sectionAdapter.getState();
            if (currentState == oldState) {
                throw new IllegalStateException("No state changed");
            }
            if (currentState != Section.State.LOADED) {
                if (oldState == Section.State.LOADED) {
                    throw new IllegalStateException("Use notifyStateChangedFromLoaded");
                }
                throw new IllegalStateException("Use notifyNotLoadedStateChanged");
            }
            // The single row shown before loading is taken to sit at item 0 and is reused for the
            // first loaded item. For example, 4 new items change item 0 and insert 3 rows from
            // item 1, while 0 items remove that row.
            final int newCount = sectionAdapter.getContentItemsTotal();
            if (newCount == 0) {
                chartSectionList.notifyItemRemoved(chartSectionList.getPositionInAdapter(sectionAdapter, 0));
            } else {
                chartSectionList.notifyItemChangedInSection(sectionAdapter, 0);
                if (newCount > 1) {
                    chartSectionList.notifyItemRangeInserted(
                            chartSectionList.getPositionInAdapter(sectionAdapter, 1),
                            newCount - 1);
                }
            }
        } else if (oldState == Section.State.LOADED) {
            // The adapter was previously loaded, now it isn't.
            if (sectionAdapter.getState() == Section.State.LOADED) {
                throw new IllegalStateException("Use notifyStateChangedToLoaded");
            }
            // The reverse of the loading case. A loaded section with 0 items had no row, so the
            // new state's row is inserted at item 0; with 5 items, 4 rows from item 1 are removed
            // and item 0 is changed into the new state's row.
            if (oldCount == 0) {
                chartSectionList.notifyItemInserted(chartSectionList.getPositionInAdapter(sectionAdapter, 0));
            } else {
                if (oldCount > 1) {
                    chartSectionList.notifyItemRangeRemoved(
                            chartSectionList.getPositionInAdapter(sectionAdapter, 1),
                            oldCount - 1);
                }
                chartSectionList.notifyItemChangedInSection(sectionAdapter, 0);
            }
        } else {
            // The adapter was not loaded and will not be loaded yet, e.g.
            // progress/error -> progress/error, so we only need to update the
            // header/footer.
            chartSectionList.notifyNotLoadedStateChanged(sectionAdapter, oldState);
        }
    }

    /**
     * Returns "-" for 0. Otherwise the magnitude is divided by a power of 1000 and given a K, M, B
     * or T suffix with up to two decimals, and a negative value is wrapped in parentheses with the
     * prefix inside: 999 gives "999", 1234 gives "1.23K", and -1500 with prefix "$" gives
     * "($1.5K)".
     */
    public static String formatVolume(String prefix, long volume) {
        if (volume == 0) {
            return "-";
        }

        final boolean negative;

        if (volume < 0) {
            // Negative. Display friendly string.
            volume = Math.abs(volume);
            negative = true;
        } else {
            negative = false;
        }

        String header = "";
        // A null or empty prefix leaves header empty, so nothing is put before the number.
        if (prefix != null) {
            if (!prefix.isEmpty())
                header = prefix;
        }

        String body;

        if (volume < 1000) {
            body = header + Long.toString(volume);
        } else if (volume < 1000000) {
            // decimalFormat is per thread, so concurrent calls never share one DecimalFormat.
            body = header + ((NumberFormat)decimalFormat.get()).format((double)volume / 1000) + "K";
        } else if (volume < 1000000000) {
            body = header + ((NumberFormat)decimalFormat.get()).format((double)volume / 1000000) + "M";
        } else if (volume < 1000000000000L) {
            body = header + ((NumberFormat)decimalFormat.get()).format((double)volume / 1000000000) + "B";
        } else {
            body = header + ((NumberFormat)decimalFormat.get()).format((double)volume / 1000000000000L) + "T";
        }

        if (negative) {
            return "(" + body + ")";
        }

        return body;
    }

    /**
     * Performs Adler-32 checksum over a given file.
     *
     * @param f a file to checksum
     * @return the Adler-32 checksum, or 0 if the file cannot be read
     */
    public static long computeAdler32Checksum(File f) {
        FileInputStream fis = null;
        CheckedInputStream cis = null;
        byte[] buffer = new byte[128];
        try {
            fis = new FileInputStream(f);
            cis = new CheckedInputStream(fis, new Adler32());
            // Reading to the end is what passes each byte through the Adler32 inside
            // CheckedInputStream; the empty loop body is enough, and the 128-byte buffer only sets
            // the chunk size.
            while (cis.read(buffer) >= 0) {}
            return cis.getChecksum().getValue();
        } catch (IOException ex) {
            Log.e(simpleClassName, "", ex);
        } finally {
            // Closing cis also closes fis. The separate close of fis covers the case where the
            // CheckedInputStream was never created.
            GuiUtils.closeQuietly(cis);
            GuiUtils.closeQuietly(fis);
        }

        return 0L;
    }

    /**
     * Compares day, month and year of both instants in the default time zone, so a timestamp from
     * 23:30 yesterday is not the same day even when it is under an hour old.
     */
    public static boolean isSameDay(long timestamp) {
        final Calendar calendarToday = Calendar.getInstance();
        final int dayToday = calendarToday.get(Calendar.DAY_OF_MONTH);
        final int monthToday = calendarToday.get(Calendar.MONTH);
        final int yearToday = calendarToday.get(Calendar.YEAR);

        final Calendar calendarTimestamp = Calendar.getInstance();
        calendarTimestamp.setTimeInMillis(timestamp);
        final int dayTimestamp = calendarTimestamp.get(Calendar.DAY_OF_MONTH);
        final int monthTimestamp = calendarTimestamp.get(Calendar.MONTH);
        final int yearTimestamp = calendarTimestamp.get(Calendar.YEAR);

        return dayToday == dayTimestamp && monthToday == monthTimestamp && yearToday == yearTimestamp;
    }

    /**
     * Leaves the list still when the item is already fully visible; otherwise scrolls it to the
     * top with offset 0. The layout manager must be a LinearLayoutManager for the cast to succeed.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        final int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

        if (position >= firstCompletelyVisibleItemPosition && position <= lastCompletelyVisibleItemPosition) {
            return;
        }

        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Ignores a null view or a size that is not positive. maxTextSize is in pixels, since
     * TextAutoSizeRetry applies it with COMPLEX_UNIT_PX. The sizing happens two layout passes
     * later, first through TextAutoSizer and then through TextAutoSizeRetry.
     */
    public static void autoSizeText(TextView textView, float maxTextSize) {
        if (null == textView) {
            return;
        }
        if (maxTextSize <= 0) {
            return;
        }
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new TextAutoSizer(textView, maxTextSize));
    }

    /**
     * Closes the stream, if any, logging instead of throwing a failure to close.
     */
    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e(simpleClassName, "", e);
        }
    }

    /**
     * Closes the current zip entry, logging instead of throwing a failure to close.
     */
    public static void closeEntryQuietly(ZipInputStream zipInputStream) {
        // Needs a non-null stream; unzipStream checks for null itself before its final call.
        try {
            zipInputStream.closeEntry();
        } catch (IOException e) {
            Log.e(simpleClassName, "", e);
        }
    }

    /** Closes the current entry of a zip being written, ignoring an IOException. */
    public static void closeEntryQuietly(java.util.zip.ZipOutputStream zipOutputStream) {
        if (zipOutputStream == null) {
            return;
        }
        try {
            zipOutputStream.closeEntry();
        } catch (IOException e) {
            // Ignored, as by the ZipInputStream overload.
        }
    }

    /**
     * A selection at the text length puts the cursor after the last character; prepareEditText
     * calls this.
     */
    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * Returns 0, which is fully transparent, when the background is null or is not a plain
     * ColorDrawable, for example a shape drawable.
     */
    public static int getBackgroundColor(View view) {
        final Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable)background).getColor();
        }
        return 0;
    }

    public static void animateBackground(final View view, int originalColor, final int stopColor) {
        // ObjectAnimator drives setBackgroundColor through the "backgroundColor" property name.
        // ArgbEvaluator blends each color channel separately, whereas plain int interpolation
        // would pass through unrelated colors.
        final ObjectAnimator animator = ObjectAnimator.ofInt(view, "backgroundColor", originalColor, stopColor);
        animator.setEvaluator(new ArgbEvaluator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel(), so even a cancelled animation leaves
                // the view on stopColor.
                view.setBackgroundColor(stopColor);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        animator.setInterpolator(interpolator);

        // The duration is the platform's short animation time, read from the view's resources.
        final int duration = view.getResources().getInteger(android.R.integer.config_shortAnimTime);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Null, empty or whitespace-only text is blank: "  " gives true here, while isNullOrEmpty
     * gives false for it.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be deleted, leaving the rest in
     * place. With bRoot false, f itself is kept, so a directory is only emptied and a plain file
     * is left alone with true returned.
     */
    public static boolean deleteRecursively(File f, boolean bRoot) {
        if (f.isDirectory()) {
            String[] children = f.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(f, children[i]), true);
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // The directory is now empty so delete it
        if (bRoot) {
            return f.delete();
        } else {
            return true;
        }
    }

    /**
     * Deletes files last modified at least one whole day ago, then deletes any directory, f
     * included, that is empty after its own pass.
     */
    public static void deleteOldFiles(File f) {
        if (f.isDirectory()) {
            String[] children = f.list();
            if (children == null) {
                return;
            }

            for (int i = 0; i < children.length; i++) {
                deleteOldFiles(new File(f, children[i]));
            }

            // Lists the children again because the recursive pass may have removed some; a
            // directory still holding recent files stays.
            children = f.list();
            if (children == null) {
                return;
            }

            if (children.length == 0) {
                f.delete();
            }
        } else {
            long last = f.lastModified();
            long now = System.currentTimeMillis();
            // Whole days come from integer division: a file 30 hours old gives 1 and is deleted,
            // one 23 hours old gives 0 and stays. A file whose lastModified is 0 counts as very
            // old.
            final long days = (now - last) / (1000 * 60 * 60 * 24);
            if (days >= 1) {
                f.delete();
            }
        }
    }

    /**
     * Returns the raw response stream, which the caller must close, or null on failure. headers is
     * an empty map, so the loop adds no request properties.
     */
    public static InputStream openUrlStream(String urlstring) {
        Map<String, String> headers = Collections.emptyMap();

        try {
            URL url = new URL(urlstring);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            for(Map.Entry<String, String> mapEntry : headers.entrySet()) {
                urlConnection.addRequestProperty(mapEntry.getKey(), mapEntry.getValue());
            }

            return urlConnection.getInputStream();
        }
        catch (MalformedURLException e) {
            Log.e(simpleClassName, "", e);
        }
        catch (IOException e) {
            Log.e(simpleClassName, "", e);
        } catch (NullPointerException e) {
            Log.e(simpleClassName, "", e);
        }

        return null;
    }

    /**
     * Reads the whole response of the given URL as text, following a single
     * redirect. Returns null on failure.
     */
    public static String readUrlAsString(String location) {
        BufferedReader bufferedReader = null;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(location).openConnection();
            urlConnection.addRequestProperty("User-Agent", "JStock-1.0.6o");
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);

            // getResponseCode sends the request. A 301, 302 or 303 is followed once by hand, which
            // also covers redirects HttpURLConnection does not follow itself, such as http to
            // https; a second redirect is not followed.
            final int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                final String redirectLocation = urlConnection.getHeaderField("Location");
                if (!isBlank(redirectLocation)) {
                    urlConnection.disconnect();
                    urlConnection = (HttpURLConnection) new URL(redirectLocation).openConnection();
                    // The User-Agent and the 30-second connect and read timeouts are set again
                    // because they belong to the old connection and do not carry over.
                    urlConnection.addRequestProperty("User-Agent", "JStock-1.0.6o");
                    urlConnection.setConnectTimeout(30000);
                    urlConnection.setReadTimeout(30000);
                }
            }

            final InputStream inputStream = urlConnection.getInputStream();
            // InputStreamReader without a charset uses the platform default, which is UTF-8 on
            // Android.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            final char[] buffer = new char[8192];
            final StringBuilder builder = new StringBuilder();
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = bufferedReader.read(buffer)) > 0) {
                builder.append(buffer, 0, read);
            }
            return builder.toString();
        }
        catch (MalformedURLException e) {
            Log.e(simpleClassName, "", e);
        }
        catch (IOException e) {
            Log.e(simpleClassName, "", e);
        } catch (NullPointerException e) {
            Log.e(simpleClassName, "", e);
        } finally {
            // Closing the reader also closes the connection's input stream.
            GuiUtils.closeQuietly(bufferedReader);
        }

        return null;
    }

    /**
     * A missing file gives false. Otherwise unzipStream takes ownership of the stream and closes
     * it.
     */
    public static boolean unzipFile(File zipfile, String directory) {
        try {
            return unzipStream(new FileInputStream(zipfile), directory, true);
        }
        catch (FileNotFoundException exp) {
            return false;
        }
    }

    /**
     * Extracts entries into directory and skips any entry whose canonical path does not begin with
     * directory, so directory should be given in canonical form or entries are skipped. With
     * overwrite false, existing files are left as they are. Returns true when the whole archive
     * was read without an IOException, even if entries were skipped, and closes inputStream in
     * every case.
     */
    public static boolean unzipStream(InputStream inputStream, String directory, boolean overwrite)
    {
        ZipInputStream zis = null;
        FileOutputStream fos = null;

        final String destDirectory = directory;

        boolean success = false;
        try
        {
            zis = new ZipInputStream(inputStream);
            final byte[] buf = new byte[1024];
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null){
                // Example: entry "../x" under "/d/out" resolves to "/d/x", which does not start
                // with "/d/out", so the entry is skipped.
                final File newFile = new File(destDirectory, zipEntry.getName());
                final String canonicalPath = newFile.getCanonicalPath();
                if (!canonicalPath.startsWith(destDirectory)) {
                    // On API 30, the canonical path may spell "/Android/" where the destination has "/android/".
                    boolean ok = false;
                    if (Build.VERSION.SDK_INT == 30) {
                        if (canonicalPath.replaceFirst("/android/", "/Android/").startsWith(destDirectory)) {
                            ok = true;
                        }
                    }

                    if (!ok) {
                        final String message =
                                "https://support.google.com/faqs/answer/9294009. " +
                                "destDirectory: " + destDirectory + ". " +
                                "zipEntry: " + zipEntry.getName() + ". " +
                                "canonicalPath: " + canonicalPath;
                        // The exception is thrown on singleThreadExecutor's worker, not here, so
                        // this loop goes on to the next entry.
                        GuiUtils.singleThreadExecutor.execute(()-> {
                            throw new SecurityException(message);
                        });
                        Log.e(simpleClassName, "", new SecurityException(message));
                        // Never write an entry which resolves outside the destination.
                        GuiUtils.closeEntryQuietly(zis);
                        continue;
                    }
                }

                // With overwrite false, an existing target is left alone, and closeEntry below
                // skips over the entry's data.
                if (overwrite || !newFile.exists()) {
                    if (zipEntry.isDirectory()) {
                        GuiUtils.makeDirectories(newFile);
                    }
                    else {
                        GuiUtils.makeDirectories(newFile.getParentFile());
                        // An entry without content produces no file.
                        int len = zis.read(buf);
                        if (len > 0) {
                            // fos is kept in the outer variable so the finally block can close it
                            // if a read or write throws partway through an entry.
                            fos = new FileOutputStream(newFile);
                            do {
                                fos.write(buf, 0, len);
                                len = zis.read(buf);
                            } while (len >= 0);
                            GuiUtils.closeQuietly(fos);
                            fos = null;
                        }
                    }
                }
                GuiUtils.closeEntryQuietly(zis);
            }
            // Reached only after getNextEntry returns null at the end of the archive.
            success = true;
        }
        catch (IOException ex) {
            Log.e(simpleClassName, "", ex);
        } finally {
            // Closes any output file still open first, then the current entry, then both streams.
            // closeQuietly(inputStream) also covers the case where zis was never created.
            GuiUtils.closeQuietly(fos);
            if (zis != null) {
                GuiUtils.closeEntryQuietly(zis);
            }
            GuiUtils.closeQuietly(zis);
            GuiUtils.closeQuietly(inputStream);
        }
        return success;
    }


    /**
     * Doubles the size of the first ASCII letter or digit, or of the first character above U+00FF.
     * Leading spaces and symbols are passed over, so in "  #Hello" the 'H' at index 3 is enlarged.
     * If no such character exists, index stays 0 and the first character is enlarged. Blank titles
     * are set as given.
     */
    public static void setTitleText(TextView textView, String title) {
        if (GuiUtils.isBlank(title)) {
            textView.setText(title);
        } else {
            final SpannableString spannableString = new SpannableString(title);
            int index = 0;
            for (int i = 0, ci = title.length(); i < ci; i++) {
                final char c = title.charAt(i);
                if ((c > 255) || (c >= 'a') && (c <= 'z') || (c >= 'A') && (c <= 'Z') || (c >= '0') && (c <= '9')) {
                    index = i;
                    break;
                }
            }

            spannableString.setSpan(new RelativeSizeSpan(2.0f), index, index + 1, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);

            // Applies only on API level M when the release string is exactly "6.0" or "6.0.0", so
            // "6.0.1" is unchanged. With a multiplier of 0, the line pitch becomes 1.2 times the
            // line height measured before the call.
            if (Build.VERSION_CODES.M == Build.VERSION.SDK_INT) {
                final String release = Build.VERSION.RELEASE;
                if ("6.0".equals(release) || "6.0.0".equals(release)) {
                    // Extra line spacing on Android 6.0.
                    textView.setLineSpacing((int)(textView.getLineHeight() * 1.2), 0.0f);
                }
            }
        }
    }

    /**
     * Infers the device's natural orientation from the rotation and the current size, then maps
     * the rotation to an ActivityInfo constant. A phone at ROTATION_90 with width 1920 and height
     * 1080 is natural portrait and gives LANDSCAPE; a tablet at ROTATION_0 with width greater than
     * height takes the else branch and gives LANDSCAPE, and at ROTATION_90 gives PORTRAIT. A
     * square display takes the else branch.
     */
    public static int getScreenOrientation(androidx.fragment.app.FragmentActivity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final int rotation = display.getRotation();
        final DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        int orientation;
        // The device's natural orientation is portrait.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e(simpleClassName, "Unknown screen orientation. Defaulting to " + "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // The device's natural orientation is landscape.
        else {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Log.e(simpleClassName, "Unknown screen orientation. Defaulting to " + "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    /**
     * Creates missing parents first by recursion, then this folder with mkdir, one level at a
     * time: for a/b/c with only a present, it makes a/b, then a/b/c. Returns true for null or for
     * any path that exists, even a plain file, and false at the first mkdir that fails.
     */
    public static boolean makeDirectories(File file) {
        if (file == null) {
            return true;
        }

        if (file.exists()) {
            return true;
        }

        // Create parent.
        final File parent = file.getParentFile();
        if (!makeDirectories(parent)) {
            return false;
        }

        final String folderPath = file.getAbsolutePath();
        final File folder = new File(folderPath);
        if (!folder.exists()) {
            if (!folder.mkdir()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Discards the result, so a failure goes unreported.
     */
    public static void makeDirectories(String folderPath) {
        GuiUtils.makeDirectories(new File(folderPath));
    }

    /**
     * Sets only the dark theme; otherwise the context keeps the theme it already has. As with any
     * setTheme call, it must run before views are inflated.
     */
    public static void applyTheme(Context context) {
        // Apply dark theme if we enabled it.
        if (JStockOptions.isDarkThemeEnabled()) {
            context.setTheme(R.style.Theme_JStock_Dark);
        }
    }

    /**
     * A TextView gets the typeface directly, a ViewGroup is walked depth-first through its
     * children, and other views are left alone.
     */
    public static void setTypefaceRecursive(View v, Typeface tf) {
        if (v instanceof TextView) {
            TextView tv = (TextView)v;
            tv.setTypeface(tf);
        } else if (v instanceof EditText) {
            EditText et = (EditText)v;
            et.setTypeface(tf);
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            for (int i = 0, ic = vg.getChildCount(); i < ic; i++) {
                View child = vg.getChildAt(i);
                setTypefaceRecursive(child, tf);
            }
        }
    }

    /**
     * Unlike isBlank, whitespace counts as content here.
     */
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Checks one fixed package name through getPackageInfo; NameNotFoundException means the
     * package is not installed.
     */
    public static boolean isWenoteInstalled() {
        final PackageManager pm = JStockApplication.instance.getPackageManager();

        final String packageName = "com.yocto.wenote";
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException exp) {
            return false;
        }
        return true;
    }

    public static void showShortToast(int resId) {
        final String message = JStockApplication.instance.getString(resId);

        GuiUtils.showShortToast(message);
    }

    /**
     * A Toast must be created on a Looper thread, so off the main thread the toast is posted to
     * the main looper. It uses the application context, so no activity is needed.
     */
    public static void showShortToast(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // UI thread.
            Toast.makeText(JStockApplication.instance, message, Toast.LENGTH_SHORT).show();
        } else {
            // Non-UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(JStockApplication.instance, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showLongToast(int resId) {
        final String message = JStockApplication.instance.getString(resId);

        GuiUtils.showLongToast(message);
    }

    /**
     * Same thread handling as showShortToast, with LENGTH_LONG.
     */
    public static void showLongToast(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // UI thread.
            Toast.makeText(JStockApplication.instance, message, Toast.LENGTH_LONG).show();
        } else {
            // Non-UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(JStockApplication.instance, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Returns null and reports an analytics event when JStockApplication.instance is null;
     * otherwise loads the font from the app's assets folder by relative path.
     */
    public static Typeface loadTypeface(String name) {
        final Context context = JStockApplication.instance;
        if (context == null) {
            GuiUtils.logAnalyticsEvent("UtilsFatal", "createFromAsset", name);
            return null;
        }
        return Typeface.createFromAsset(context.getAssets(), name);
    }

    /**
     * Tries accounts of type "com.google" first, then every account, and returns the first name
     * that matches the email address pattern, or null if none does.
     */
    public static String findGoogleAccountEmail() {
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        final AccountManager am = AccountManager.get(JStockApplication.instance);

        Account[] accounts = am.getAccountsByType("com.google");
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                return account.name;
            }
        }

        accounts = am.getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                return account.name;
            }
        }

        return null;
    }

    /**
     * Takes the first TextView child as the title and, as a side effect, lets it wrap to two lines
     * with 4sp of extra spacing. Returns null when the toolbar has no TextView child.
     */
    public static TextView findToolbarTitle(final Toolbar toolbar) {
        for (int i = 0, ic = toolbar.getChildCount(); i < ic; i++) {
            final View view = toolbar.getChildAt(i);
            if (!(view instanceof TextView)) {
                continue;
            }

            final TextView textView = (TextView)view;

            // Allow the title to wrap to multiple lines
            textView.setSingleLine(false);
            // Allow a total of 2 lines
            textView.setMaxLines(2);
            // Set line spacing
            textView.setLineSpacing(GuiUtils.spToPx(4.0f), 1.0f);

            return textView;

        }

        return null;
    }

    /**
     * The message must contain "%1$s", or a RuntimeException is thrown. The placeholder's index in
     * the template is also the code's index in the result, since the text before it is unchanged:
     * "Added %1$s." with code "ABC" colors indices 6 to 9 of "Added ABC.", and the span end is
     * clamped to the text length.
     */
    public static SpannableStringBuilder buildCodeSpan(Context context, int messageResId, Code code, int color) {
        final String stockCodeString = code.toString();

        final String message = context.getString(messageResId);

        final int stockCodeStart = message.indexOf("%1$s");
        if (stockCodeStart < 0) {
            throw new RuntimeException();
        }

        final String messageInfo = message.replaceFirst("%1\\$s", stockCodeString);
        final SpannableStringBuilder spannable = new SpannableStringBuilder(messageInfo);
        spannable.setSpan(new ForegroundColorSpan(color), stockCodeStart, Math.min(stockCodeStart + stockCodeString.length(), spannable.length()), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * On the same calendar day, a date at or after now gives "now", one under an hour old gives
     * minutes, and one under a day old gives hours. Other dates fall through to a month-and-day
     * format, with the year added when it differs from now's. Example: 90 minutes earlier today is
     * 5,400,000 ms, so hours is 1 and the singular template is used.
     */
    public static String formatRelativeDate(Context context, Date date, boolean bHasTime, TimeZone timeZone) {
        final Date now = new Date();

        // With a null timeZone, the default zone is used through the deprecated Date getters and
        // the shared thread-local formats. Otherwise calendars and new formats are set to
        // timeZone, because the shared formats use the default zone.
        if (timeZone == null) {
            if (now.getDate() == date.getDate() && now.getMonth() == date.getMonth() && now.getYear() == date.getYear()) {
                final long diffInMillis = now.getTime() - date.getTime();
                if (diffInMillis <= 0) {
                    return context.getString(R.string.now);
                }
                if (diffInMillis < 60 * 60 * 1000) {
                    // Less than 60 minutes.
                    int minutes = (int) (((double)diffInMillis) / 60.0 / 1000.0);
                    // minutes > 1 picks the plural template. Both 0 and 1 use the singular one, so
                    // 45 seconds ago shows 0 minutes.
                    if (minutes > 1) {
                        return context.getString(R.string.minutes_ago_template, minutes);
                    } else {
                        return context.getString(R.string.minute_ago_template, minutes);
                    }
                } else if (diffInMillis < 24 * 60 * 60 * 1000) {
                    // Less than 24 hours.
                    int hours = (int) (((double)diffInMillis) / 60.0 / 60.0 / 1000.0);
                    if (hours > 1) {
                        return context.getString(R.string.hours_ago_template, hours);
                    } else {
                        return context.getString(R.string.hour_ago_template, hours);
                    }
                }
            }
        } else {
            final Calendar nowCalendar = Calendar.getInstance(timeZone);
            final Calendar postCalendar = Calendar.getInstance(timeZone);
            nowCalendar.setTime(now);
            postCalendar.setTime(date);

            if (nowCalendar.get(Calendar.DAY_OF_YEAR) == postCalendar.get(Calendar.DAY_OF_YEAR)) {
                final long diffInMillis = now.getTime() - date.getTime();
                if (diffInMillis <= 0) {
                    return context.getString(R.string.now);
                }
                if (diffInMillis < 60 * 60 * 1000) {
                    // Less than 60 minutes.
                    int minutes = (int) (((double)diffInMillis) / 60.0 / 1000.0);
                    if (minutes > 1) {
                        return context.getString(R.string.minutes_ago_template, minutes);
                    } else {
                        return context.getString(R.string.minute_ago_template, minutes);
                    }
                } else if (diffInMillis < 24 * 60 * 60 * 1000) {
                    // Less than 24 hours.
                    int hours = (int) (((double)diffInMillis) / 60.0 / 60.0 / 1000.0);
                    if (hours > 1) {
                        return context.getString(R.string.hours_ago_template, hours);
                    } else {
                        return context.getString(R.string.hour_ago_template, hours);
                    }
                }
            }
        }

        if (timeZone == null) {
            if (now.getYear() == date.getYear()) {
                if (bHasTime) {
                    return ((SimpleDateFormat)GuiUtils.dateTimeMonthDayFormat.get()).format(date);
                } else {
                    return ((SimpleDateFormat)GuiUtils.monthDayFormat.get()).format(date);
                }
            } else {
                if (bHasTime) {
                    return ((SimpleDateFormat)GuiUtils.dateTimeYearFormat.get()).format(date);
                } else {
                    return ((SimpleDateFormat)GuiUtils.shortYearDateFormat.get()).format(date);
                }
            }
        } else {
            final Calendar nowCalendar = Calendar.getInstance(timeZone);
            final Calendar postCalendar = Calendar.getInstance(timeZone);
            nowCalendar.setTime(now);
            postCalendar.setTime(date);

            if (nowCalendar.get(Calendar.YEAR) == postCalendar.get(Calendar.YEAR)) {

                if (bHasTime) {
                    // A new SimpleDateFormat is built each time, because calling setTimeZone on a
                    // shared thread-local format would change it for later callers on this thread.
                    java.text.DateFormat f = new SimpleDateFormat("MMM dd. hh:mm aaa");
                    f.setTimeZone(timeZone);
                    return f.format(date);
                } else {
                    java.text.DateFormat f = new SimpleDateFormat("MMM dd");
                    f.setTimeZone(timeZone);
                    return f.format(date);
                }


            } else {
                if (bHasTime) {
                    java.text.DateFormat f = new SimpleDateFormat("MMM dd, yyyy. hh:mm aaa");
                    f.setTimeZone(timeZone);
                    return f.format(date);
                } else {
                    java.text.DateFormat f = new SimpleDateFormat("MMM dd, yyyy");
                    f.setTimeZone(timeZone);
                    return f.format(date);
                }
            }
        }
    }

    /**
     * Appends every frame as "File.java:12>> run()", with no separator between frames. A frame
     * without a file name shows "null", and one without line information shows a negative number.
     */
    public static String getStackTraceSummary(Throwable throwable) {
        final StringBuilder builder = new StringBuilder();
        final StackTraceElement[] stackTrace = throwable.getStackTrace();
        if (stackTrace != null) {
            for (int i = 0, ic = stackTrace.length; i < ic; i++) {
                builder.append(stackTrace[i].getFileName());
                builder.append(":");
                builder.append(stackTrace[i].getLineNumber());
                builder.append(">> ");
                builder.append(stackTrace[i].getMethodName());
                builder.append("()");
            }
        }
        return builder.toString();
    }

    /**
     * Does nothing for a null activity or when getFirebaseAnalytics returns null.
     */
    public static void setAnalyticsScreen(final Activity activity, final String name) {
        if (activity == null) {
            return;
        }

        final FirebaseAnalytics firebaseAnalytics = GuiUtils.getFirebaseAnalytics();
        if (firebaseAnalytics == null) {
            return;
        }

        firebaseAnalytics.setCurrentScreen(activity, name, null);
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        // Reads the volatile field once into a local variable; the first successful check is
        // stored for later calls.
        Boolean googleServicesAvailable = GuiUtils.googleServicesAvailable;
        if (googleServicesAvailable == null) {
            try {
                // A result of 0 means Google Play services is available.
                googleServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(JStockApplication.instance) == 0;
            }
            catch (Exception exp) {
                // Setting false before logging makes the nested getFirebaseAnalytics call inside
                // logAnalyticsEvent return null at once, instead of running this check again. The
                // field is then reset to null so the next call retries.
                GuiUtils.googleServicesAvailable = false;
                GuiUtils.logAnalyticsEvent("UtilsFatal", "isGooglePlayServicesAvailable", exp.getMessage());
                GuiUtils.googleServicesAvailable = null;
                Log.e(simpleClassName, "", exp);
                return null;
            }

            GuiUtils.googleServicesAvailable = googleServicesAvailable;
        }

        if (!googleServicesAvailable) {
            return null;
        }

        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(JStockApplication.instance);
        return firebaseAnalytics;
    }

    /**
     * A null action or label is left out of the bundle rather than sent as an empty value. Nothing
     * is logged when analytics is unavailable.
     */
    public static void logAnalyticsEvent(String key, String action, String label) {
        final FirebaseAnalytics firebaseAnalytics = GuiUtils.getFirebaseAnalytics();
        if (firebaseAnalytics == null) {
            return;
        }

        final Bundle bundle = new Bundle();

        if (action != null) {
            bundle.putString("action", action);
        }

        if (label != null) {
            bundle.putString("label", label);
        }

        firebaseAnalytics.logEvent(key, bundle);
    }

    /**
     * Builds every combination of per-character initials, for use as search keys. ASCII letters
     * and digits count as themselves with their case kept, other ASCII characters are skipped, and
     * a non-ASCII character adds the first letter of each pinyin reading. After "ab", a character
     * whose readings start with 'c' and 'z' gives "abc" and "abz". Results come in HashSet order,
     * and input must not be null.
     */
    public static ArrayList<String> buildPinyinSearchKeys(String input) {
        if (input.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<StringBuilder> products = null;

        for (int i = 0, ic = input.length(); i < ic; i++) {
            final char ch = input.charAt(i);
            final HashSet<Character> heads = new HashSet<>();

            if (ch < 128) {
                if (!((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9'))) {

                }
                else {
                    heads.add(ch);
                }
            } else {
                try {
                    // Returns null for a character with no pinyin, such as a non-Chinese symbol,
                    // which then adds no initials.
                    final String[] pinyin_ = PinyinHelper.toHanyuPinyinStringArray(ch, pinyinFormat);
                    if (pinyin_ != null) {
                        for (final String s : pinyin_) {
                            heads.add(s.charAt(0));
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination exp) {
                    Log.e(simpleClassName, "", exp);
                }
            }

            // On the first character, products starts from its initials and may start empty. A
            // later character with no initials is skipped, and one that arrives while products is
            // still empty starts the list afresh.
            if (products == null) {
                products = new ArrayList<>();
                for (final Character c : heads) {
                    products.add(new StringBuilder().append(c));
                }
            } else if (!heads.isEmpty()) {
                final ArrayList<StringBuilder> newProducts = new ArrayList<>();
                for (final Character c : heads) {
                    if (products.isEmpty()) {
                        newProducts.add(new StringBuilder().append(c));
                    } else {
                        for (final StringBuilder product : products) {
                            newProducts.add(new StringBuilder().append(product).append(c));
                        }
                    }
                }
                products = newProducts;
            }
        }

        final ArrayList<String> rv = new ArrayList<>();
        if (products != null) {
            for (StringBuilder sb : products) {
                rv.add(sb.toString());
            }
        }

        return rv;
    }

    /**
     * Throws a bare RuntimeException, with no message, when condition is false.
     */
    public static void checkState(boolean condition) {
        if (!condition) {
            throw new RuntimeException();
        }
    }

    /**
     * Does nothing if the section is already hidden. The section's adapter position is read before
     * hiding, and then its getSectionItemsTotal rows are reported as removed from there.
     */
    public static void hideSection(SectionedRecyclerViewAdapter chartSectionList, Section sectionAdapter) {
        if (!sectionAdapter.isVisible()) {
            return;
        }
        final int start = chartSectionList.getSectionPosition(sectionAdapter);
        sectionAdapter.setVisible(false);
        final int itemCount = sectionAdapter.getSectionItemsTotal();
        chartSectionList.notifyItemRangeRemoved(start, itemCount);
    }

    /**
     * The section is made visible first so that getSectionPosition returns its new position. The
     * exception fires if setVisible(true) did not take effect.
     */
    public static void showSection(SectionedRecyclerViewAdapter chartSectionList, Section sectionAdapter) {
        if (sectionAdapter.isVisible()) {
            return;
        }
        sectionAdapter.setVisible(true);
        if (!sectionAdapter.isVisible()) {
            throw new IllegalStateException("This section is not visible.");
        }
        final int start = chartSectionList.getSectionPosition(sectionAdapter);
        final int itemCount = sectionAdapter.getSectionItemsTotal();
        chartSectionList.notifyItemRangeInserted(start, itemCount);
    }

    /**
     * Returns 32 lowercase hex characters. OR-ing in 0x100 makes Integer.toHexString give three
     * digits, and substring(1,3) keeps the last two, so byte 0x0A becomes "0a" with its leading
     * zero. Returns null if MD5 is unavailable.
     */
    public static String md5Hex(String strData) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(strData.getBytes(utf8Charset));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            return sb.toString();
        }
        catch (final NoSuchAlgorithmException exp) {
            Log.e(simpleClassName, "", exp);
            return null;
        }
    }

    /**
     * Matches the tag FragmentPagerAdapter gives a page, built from the pager's view id and the
     * item id, which defaults to the position, so findFragmentByTag can find a page that already
     * exists.
     */
    public static String getFragmentTag(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    /**
     * If no app handles the market URI, a toast shows the exception message through the
     * failed_to_launch_play_store_template string.
     */
    public static void openPlayStore(final androidx.fragment.app.FragmentActivity activity) {
        final String r = "market://details?id=org.example.jstock.gui";
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(r));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException exp) {
            final String message = activity.getString(R.string.failed_to_launch_play_store_template, exp.getMessage());
            showShortToast(message);
        }
    }

    /**
     * Same as logAnalyticsEvent: the settings screen and the trading screens record their events
     * under this name.
     */
    public static void trackEvent(String key, String action, String label) {
        logAnalyticsEvent(key, action, label);
    }

    /** Opens the app's share sheet with a link to the app's store page. */
    public static void openShareAppActivity(final androidx.fragment.app.FragmentActivity activity) {
        // The link is built from the running package name. The chooser has no title, and if no app
        // can take the text, the exception message is shown as a toast.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException exp) {
            showShortToast(exp.getMessage());
        }
    }

    /** Opens the translation sheet, the privacy policy and the news source page from settings. */
    public static void openGoogleSheet(final androidx.fragment.app.FragmentActivity activity) {
        openCustomTab(activity, network.NetworkUtils.getBaseUrl() + "/jstock/translation/");
    }

    public static void openPrivacyPolicy(final androidx.fragment.app.FragmentActivity activity) {
        openCustomTab(activity, network.NetworkUtils.getBaseUrl() + "/jstock/privacy/");
    }

    public static void openNewsSourcePage(final androidx.fragment.app.FragmentActivity activity) {
        openCustomTab(activity, network.NetworkUtils.getBaseUrl() + "/jstock/news-source/");
    }

    /**
     * Accepts the empty string, the exact URI string from getDefaultRingtoneTitle, or a URI found
     * in the device's notification ringtone list. An IllegalArgumentException during the lookup is
     * reported and gives false.
     */
    public static boolean isValidNotificationRingtone(String strUri) {
        if ("".equals(strUri)) {
            // Silent.
            return true;
        }

        if (getDefaultRingtoneTitle().equals(strUri)) {
            return true;
        }

        final Context context = JStockApplication.instance;
        final RingtoneManager ringtoneManager =  new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        final Uri uri = Uri.parse(strUri);
        android.database.Cursor cursor = null;
        try {
            // getRingtonePosition reuses this cursor, which is closed below.
            cursor = ringtoneManager.getCursor();
            final int position = ringtoneManager.getRingtonePosition(uri);
            // getRingtonePosition returns -1 for a URI that is not in the list.
            return position != -1;
        }
        catch (IllegalArgumentException exp) {
            GuiUtils.logAnalyticsEvent("UtilsFatal", "isValidNotificationRingtone", exp.getMessage());
            return false;
        }
        finally {
            GuiUtils.closeQuietly(cursor);
        }
    }

    /**
     * Looks up a Custom Tabs provider once and caches it in GuiUtils.customTabPackage. A
     * null result is not cached, so the search runs again on each call. With no provider, the link
     * opens in SimpleWebViewFragmentActivity.
     */
    public static void openCustomTab(Context context, String url) {

        String packageName = GuiUtils.customTabPackage;
        if (packageName == null) {
            final PackageManager pm = context.getPackageManager();
            // Get default VIEW intent handler.
            final Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
            final ResolveInfo defaultViewHandlerInfo
                    = pm.resolveActivity(activityIntent, 0);
            String defaultViewHandlerPackageName = null;
            if (defaultViewHandlerInfo != null) {
                defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
            }
            // Lists every app that handles a generic web VIEW intent and keeps those that also
            // resolve the Custom Tabs service action.
            final List<ResolveInfo> list = pm.queryIntentActivities(activityIntent, 0);
            final List<String> result = new ArrayList<>();
            for (final ResolveInfo info : list) {
                final Intent serviceIntent = new Intent();
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(info.activityInfo.packageName);
                // Check if this package also resolves the Custom Tabs service.
                if (pm.resolveService(serviceIntent, 0) != null) {
                    result.add(info.activityInfo.packageName);
                }
            }

            if(result.isEmpty()) {
                // No Custom Tabs providers found on this device.
                GuiUtils.customTabPackage = null;
            }
            else if(result.size() == 1) {
                // Only one Custom Tabs provider found on this device.
                GuiUtils.customTabPackage = result.get(0);
            }
            else {
                // For multiple Custom Tabs providers:
                // - If there is a default browser, no specialized handler for
                //   the VIEW intent, and the default browser is one of the
                //   Custom Tabs providers, we use it.
                // - Else we use the first Chrome variant found on the list.

                boolean set = false;

                if (!TextUtils.isEmpty(defaultViewHandlerPackageName)) {
                    boolean hasSpecializedHandler = false;

                    try {
                        final List<ResolveInfo> resolveInfoList = context.getPackageManager()
                                .queryIntentActivities(activityIntent,
                                        PackageManager.GET_RESOLVED_FILTER);

                        if (resolveInfoList != null && resolveInfoList.size() != 0) {
                            for (final ResolveInfo resolveInfo : resolveInfoList) {
                                final IntentFilter filter = resolveInfo.filter;
                                if (filter == null) {
                                    continue;
                                }

                                // A resolved filter with both data authorities and data paths
                                // belongs to an app that claims specific links rather than all web
                                // pages; finding one rules out the default handler below.
                                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) {
                                    continue;
                                }

                                if (resolveInfo.activityInfo != null) {
                                    hasSpecializedHandler = true;
                                    break;
                                }
                            }
                        }
                    }
                    catch (RuntimeException exp) {
                        Log.e("CustomTabsHelper",
                                "Runtime exception while getting specialized handlers");
                    }

                    // The default handler is chosen only when no such specific-link handler was
                    // found and it is itself a Custom Tabs provider.
                    if (!hasSpecializedHandler && result.contains(defaultViewHandlerPackageName)) {
                        set = true;
                        GuiUtils.customTabPackage = defaultViewHandlerPackageName;
                    }
                }

                // If none of these four packages is in result, customTabPackage stays null and the
                // link opens in SimpleWebViewFragmentActivity, even though providers exist.
                if (!set) {
                    if (result.contains("com.android.chrome")) {
                        GuiUtils.customTabPackage = "com.android.chrome";
                    }
                    else if (result.contains("com.chrome.beta")) {
                        GuiUtils.customTabPackage = "com.chrome.beta";
                    }
                    else if (result.contains("com.chrome.dev")) {
                        GuiUtils.customTabPackage = "com.chrome.dev";
                    }
                    else if (result.contains("com.google.android.apps.chrome")) {
                        GuiUtils.customTabPackage = "com.google.android.apps.chrome";
                    }
                }
            }

            // Reads the field again; it is null unless one of the branches above chose a provider.
            packageName = GuiUtils.customTabPackage;
        }

        if (packageName == null) {
            final Intent intent = new Intent(context, SimpleWebViewFragmentActivity.class);
            intent.putExtra("INTENT_EXTRA_LINK", url);
            context.startActivity(intent);
        }
        else {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // A new Intent has no extras, so a bundle holding a null session binder is always
            // added; Custom Tabs providers look for this key to open the URL as a tab.
            if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                final Bundle sessionBundle = new Bundle();
                BundleCompat.putBinder(sessionBundle, "android.support.customtabs.extra.SESSION", null);
                intent.putExtras(sessionBundle);
            }
            // Boolean extra that asks the provider to allow instant apps for the link.
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

            // Use the theme's primary color for the toolbar.
            final TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            // OR-ing in 0xff000000 forces full opacity, so a resolved 0x003F51B5 becomes
            // 0xFF3F51B5.
            final Integer toolbarColor = typedValue.data | 0xff000000;
            final Bundle colorBundle = new Bundle();
            if (toolbarColor != null) {
                colorBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
            }
            intent.putExtras(colorBundle);
            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
            final Intent launchIntent = intent;
            launchIntent.setData(Uri.parse(url));
            ContextCompat.startActivity(context, launchIntent, null);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the screen, which is the
     * system's details page for this app's own package.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Shrinks the view's height to 0 with the animator from ShopFeatures.animateHeight while a
     * fade-out runs for the same duration. setFillAfter keeps the view faded until onAnimationEnd
     * clears the animation and sets GONE, so it does not flash back in between.
     */
    public static void fadeOutAndHide(final View view) {
        view.clearAnimation();
        final ValueAnimator animator = ShopFeatures.animateHeight(view, view.getHeight(), 0);
        animator.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });
        final Animation fadeOut = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
        fadeOut.setDuration(animator.getDuration());
        fadeOut.setFillAfter(true);

        animator.start();
        view.startAnimation(fadeOut);
    }

    /**
     * Keeps whole words, counting each as its length plus one space, while the total stays within
     * 32; the first word is kept even if it is longer. For three 10-letter words, the checks see
     * 10, 21 and 32, so all three stay, and a fourth would see 43 and be dropped. Runs of
     * whitespace collapse to single spaces, and empty input gives "".
     */
    public static String trimToWordBoundary(String input) {
        final String[] words = input.trim().split("\\s+");

        int length = 0;
        final StringBuilder sb = new StringBuilder();
        for (String word : words) {
            final int wordLength = word.length();

            if (length > 0 && length + wordLength > 32) {
                break;
            }

            sb.append(word);
            sb.append(' ');

            length += wordLength + 1;
        }

        return sb.toString().trim();
    }

    /**
     * Adds the window flag bit only on API 31 and above; earlier versions get flags back
     * unchanged.
     */
    public static int withTranslucentNavigation(int flags) {
        if (Build.VERSION.SDK_INT >= 31) {
            flags |= 0x2000000;
        }

        return flags;
    }

    /**
     * Adds the window flag bit only on API 23 and above; earlier versions get flags back
     * unchanged.
     */
    public static int withTranslucentStatus(int flags) {
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= 0x4000000;
        }

        return flags;
    }

    /**
     * Shows the code for stocks whose code CountryUtils.getCountry places in the United States or
     * the United Kingdom, and the symbol for any other country.
     */
    public static String getSymbolForDisplay(StockInfo stockInfo) {
        final Country country = CountryUtils.getCountry(stockInfo.code);
        if (country == Country.UnitedState || country == Country.UnitedKingdom) {
            return stockInfo.code.toString();
        } else {
            return stockInfo.symbol.toString();
        }
    }

    /**
     * Shows an ad section that is hidden, as showSection does.
     */
    public static void showAd(SectionedRecyclerViewAdapter adapter, AdView2 ad) {
        showSection(adapter, ad);
    }

    /**
     * Hides an ad section that is shown, as hideSection does.
     */
    public static void hideAd(SectionedRecyclerViewAdapter adapter, AdView2 ad) {
        hideSection(adapter, ad);
    }

    /**
     * The app's version code, or 0 when the package cannot be read.
     */
    public static int getApplicationVersionId() {
        try {
            return JStockApplication.instance.getPackageManager().getPackageInfo(JStockApplication.instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(simpleClassName, "", e);
            return 0;
        }
    }

    /**
     * A scan speed in milliseconds as whole minutes: the default 900000 gives 15.
     */
    public static int scanSpeedToMinutes(long scanSpeed) {
        // Integer division drops partial minutes, so 90000 ms gives 1.
        return (int) (scanSpeed / 60000L);
    }

    /**
     * Puts the cursor after the text, ready for editing.
     */
    public static void prepareEditText(EditText editText) {
        moveCursorToEnd(editText);
    }
    // Members of the trading screens.

    /**
     * The result code of a screen that has not set one; isValidResultCode tells it apart from
     * Activity.RESULT_OK, RESULT_CANCELED and the user codes.
     */
    public static int defaultResultCode() {
        return Integer.MIN_VALUE;
    }

    public static boolean isValidResultCode(int resultCode) {
        // Any code other than Integer.MIN_VALUE counts as set.
        return resultCode != defaultResultCode();
    }

    // The toolbar's text face.
    public static final Typeface toolbarTypeface = robotoMedium;

    public static void applyTypeface(TextView textView, Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /**
     * The app's theme for a dialog, dark or light as the options say.
     */
    public static int getDialogTheme() {
        return JStockOptions.isDarkThemeEnabled() ? R.style.Theme_JStock_Dark : R.style.Theme_JStock_Light;
    }

    /**
     * Gives an activity the app's theme, dark or light as the options say; called before
     * super.onCreate.
     */
    public static void initActivity(Activity activity) {
        activity.setTheme(JStockOptions.isDarkThemeEnabled() ? R.style.Theme_JStock_Dark : R.style.Theme_JStock_Light);
    }

    /**
     * The status bar's height in pixels, from the system's dimension; 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, so no lookup is made with
        // an invalid id.
        final int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The theme's action bar height in pixels.
     */
    public static int getActionBarHeight(Context context) {
        final TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            // Converts the theme's complex dimension to whole pixels, for example 56dp at density
            // 2.0 gives 112px; 0 is returned when the attribute does not resolve.
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
