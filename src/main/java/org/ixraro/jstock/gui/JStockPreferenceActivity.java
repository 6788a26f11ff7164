/*
 * Builds the app's settings screen and writes each change back to the shared options in
 * JStockApplication.instance.options. On API 11 and later it only places a SettingsFragment in the
 * content view, passing the intent extras along. Below API 11 it inflates the preferences itself
 * and fills values, summaries and source lists from the stored options and from the country in the
 * intent; a null country removes the country-specific settings. Between onResume and onPause it
 * listens for shared-preference changes and saves each one. The startup lock is set through
 * LockPatternActivity using request code 15, which handleLockPatternResult also checks. Premium
 * switches are turned back off, with a feature dialog, when BillingChecker reports that the
 * feature is not owned.
 */
package org.ixraro.jstock.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.ixraro.jstock.alert.BackgroundStockAlertType;
import org.ixraro.jstock.alert.Duration;
import org.ixraro.jstock.alert.Repeat;
import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.PriceSource;
import org.ixraro.jstock.gui.billing.Feature;
import org.ixraro.jstock.gui.billing.ShareDialogFragmentActivity;
import org.ixraro.jstock.news.NewsSource;
import org.ixraro.jstock.portfolio.DecimalPlace;

public class JStockPreferenceActivity extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Country read from the intent; null means no country-specific settings are shown. It is the
     * key for the per-country options saved in onSharedPreferenceChanged.
     */
    private Country country;
    private ListPreference newsSourcePreference;
    private ListPreference priceSourcePreference;
    private ListPreference scanSpeedPreference;
    private ListPreference decimalPlacePreference;
    private CheckBoxPreference backgroundAlertEnabledPreference;
    private BackgroundStockAlertTypeDialogPreference backgroundAlertTypePreference;
    private CurrencySymbolDialogPreference currencySymbolPreference;
    private CheckBoxPreference currencyExchangePreference;
    private CountryListPreference localCurrencyPreference;
    private ListPreference stockAlertTypePreference;
    private Preference setStartupLockPreference;
    private Preference disableStartupLockPreference;
    
    /**
     * Maps enum names to localized labels. The maps are static and shared across instances, and
     * newsSourceEntries and priceSourceEntries read them, so they must be filled before those
     * helpers run.
     */
    private final static Map<String, String> newsSourceLabels = new HashMap<String, String>();
    private final static Map<String, String> priceSourceLabels = new HashMap<String, String>();
    
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in place before any views are
        // inflated.
        GuiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        // Cleared and refilled on every creation, so the labels come from the current string
        // resources and no old entries remain.
        newsSourceLabels.clear();
        priceSourceLabels.clear();

        newsSourceLabels.put(NewsSource.Yahoo.name(), JStockApplication.instance.getString(R.string.yahoo_finance));
        newsSourceLabels.put(NewsSource.Google.name(), JStockApplication.instance.getString(R.string.google_finance));
        newsSourceLabels.put(NewsSource.GoogleSearch.name(), JStockApplication.instance.getString(R.string.google_search));

        priceSourceLabels.put(PriceSource.Yahoo.name(), JStockApplication.instance.getString(R.string.yahoo_finance));
        priceSourceLabels.put(PriceSource.Google.name(), JStockApplication.instance.getString(R.string.google_finance));

        JStockOptions jStockOptions = JStockApplication.instance.options;
        
        if (Build.VERSION.SDK_INT >= 11/*Build.VERSION_CODES.HONEYCOMB*/) {
            // On recreation the fragment manager restores the fragment itself, and adding a new
            // one here would stack a duplicate.
            if (savedInstanceState == null) {
                // Create a new fragment
                SettingsFragment newFragment = SettingsFragment.newInstance();
                // The extras, including the country, become the fragment's arguments.
                newFragment.setArguments(getIntent().getExtras());                
                // Replace the content with the fragment
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, newFragment).commit();              
            }
        } else {
            // This branch needs the launching intent to carry extras; a missing country extra
            // gives null, not an error.
            country = getIntent().getExtras().getParcelable("INTENT_EXTRA_COUNTRY");

            addPreferencesFromResource(R.xml.preferences);

            PreferenceScreen preferenceScreen = getPreferenceScreen();

            stockAlertTypePreference = (ListPreference)preferenceScreen.findPreference("STOCK_ALERT_TYPE");

            newsSourcePreference = (ListPreference)preferenceScreen.findPreference("_NEWS_SOURCE");

            priceSourcePreference = (ListPreference)preferenceScreen.findPreference("_PRICE_SOURCE");

            scanSpeedPreference = (ListPreference)preferenceScreen.findPreference("_SCAN_SPEED");

            decimalPlacePreference = (ListPreference)preferenceScreen.findPreference("_DECIMAL_PLACE");

            stockAlertTypePreference.setSummary(stockAlertTypePreference.getEntry());

            // The scan speed is stored in the options as milliseconds, not as the list value, so
            // it is mapped and pushed in before the summary is read.
            scanSpeedPreference.setValue(scanSpeedToPreferenceValue(jStockOptions.getScanSpeed()));
            scanSpeedPreference.setSummary(scanSpeedPreference.getEntry());

            backgroundAlertEnabledPreference = (CheckBoxPreference)preferenceScreen.findPreference("BACKGROUND_STOCK_ALERT_ENABLED");

            backgroundAlertTypePreference = (BackgroundStockAlertTypeDialogPreference)preferenceScreen.findPreference("_BACKGROUND_STOCK_ALERT_TYPE");

            currencySymbolPreference = (CurrencySymbolDialogPreference)preferenceScreen.findPreference("_CURRENCY_SYMBOL_OPTIONS");

            currencyExchangePreference = (CheckBoxPreference)preferenceScreen.findPreference("_CURRENCY_EXCHANGE_ENABLE");

            localCurrencyPreference = (CountryListPreference)preferenceScreen.findPreference("_LOCAL_CURRENCY_COUNTRIES");

            setStartupLockPreference = (Preference)preferenceScreen.findPreference("SET_STARTUP_LOCK");

            disableStartupLockPreference = (Preference)preferenceScreen.findPreference("DISABLE_STARTUP_LOCK");

            // These settings are stored per country, so without a country the news category, the
            // price source, the decimal place and the whole currency category are removed. The
            // fields still point at the detached preferences.
            if (country == null) {
                // Yes. PreferenceCategory is inherited from PreferenceGroup.
                preferenceScreen.removePreference((PreferenceGroup)preferenceScreen.findPreference("PREFERENCE_NEWS_CATEGORY"));

                // Yes. PreferenceCategory is inherited from PreferenceGroup.
                ((PreferenceGroup)preferenceScreen.findPreference("PREFERENCE_STOCK_PRICE_CATEGORY")).removePreference(priceSourcePreference);

                // Yes. PreferenceCategory is inherited from PreferenceGroup.
                ((PreferenceGroup)preferenceScreen.findPreference("PREFERENCE_PORTFOLIO_CATEGORY")).removePreference(decimalPlacePreference);

                preferenceScreen.removePreference(preferenceScreen.findPreference("PREFERENCE_CURRENCY_CATEGORY"));
            } else {
                DecimalPlace decimalPlace = jStockOptions.getDecimalPlace(country);
                decimalPlacePreference.setValue(decimalPlace.name());
                decimalPlacePreference.setSummary(decimalPlacePreference.getEntry());

                if (jStockOptions.isCurrencyExchangeEnable(country)) {
                    currencyExchangePreference.setChecked(true);
                } else {
                    currencyExchangePreference.setChecked(false);
                }

                // Only list the sources supported by the country.
                newsSourcePreference.setEntries(newsSourceEntries(country));
                // Entries and values both come from the same sorted name set, so entries[i] labels
                // values[i].
                newsSourcePreference.setEntryValues(newsSourceValues(country));

                // If the stored source is not among the supported values, ListPreference.getEntry
                // returns null and the summary ends up blank.
                newsSourcePreference.setValue(jStockOptions.getNewsSource(country).name());
                newsSourcePreference.setSummary(newsSourcePreference.getEntry());

                priceSourcePreference.setEntries(priceSourceEntries(country));
                priceSourcePreference.setEntryValues(priceSourceValues(country));

                priceSourcePreference.setValue(jStockOptions.getPriceSource(country).name());
                priceSourcePreference.setSummary(priceSourcePreference.getEntry());

                // The summary is a preview: the sample amount 1.25 formatted for that preference's
                // country.
                currencySymbolPreference.setSummary(currencySymbolSummary(currencySymbolPreference));
                currencyExchangePreference.setSummary(currencyExchangeSummary(country));

                // The local currency is keyed by options.getCountry(), not by the intent's
                // country.
                localCurrencyPreference.setValue(localCurrencyCountryCode());
                localCurrencyPreference.setSummary(localCurrencyCountryName());
            }

            // Runs whether or not a country was given, because the background alert type is not
            // per country.
            backgroundAlertTypePreference.setSummary(backgroundAlertTypeSummary());

            setStartupLockPreference.setOnPreferenceClickListener(new LockPatternSetListener(this));
            disableStartupLockPreference.setOnPreferenceClickListener(new LockPatternDisableListener(this));
            
            // Runs after the listeners are attached and sets the lock titles from whether a
            // pattern is already stored.
            updateLockPreferenceTitles();
            
            Preference rateAppPreference = (Preference)preferenceScreen.findPreference("RATE_APP");
            rateAppPreference.setOnPreferenceClickListener(new RateAppClickListener(this));

            Preference facebookPagePreference = (Preference)preferenceScreen.findPreference("FACEBOOK_PAGE");
            facebookPagePreference.setOnPreferenceClickListener(new FacebookPageClickListener(this));
            
            Preference trelloBoardPreference = (Preference)preferenceScreen.findPreference("TRELLO_BOARD");
            trelloBoardPreference.setOnPreferenceClickListener(new TrelloBoardClickListener(this));
            
            Preference faqPreference = (Preference)preferenceScreen.findPreference("FAQ");
            faqPreference.setOnPreferenceClickListener(new FaqClickListener(this));
        }
        
        // Runs on every API level. The home-as-up arrow is handled in onOptionsItemSelected.
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setTitle(R.string.settings_title);
        mActionBar.setDisplayHomeAsUpEnabled(true);        
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
      boolean result = super.onPreferenceTreeClick(preferenceScreen, preference);

      /* Before Honeycomb, give the nested screen's dialog the activity's background. */
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
          if (preference!=null)
          if (preference instanceof PreferenceScreen) {
              Dialog dialog =  ((PreferenceScreen)preference).getDialog();
              if (dialog != null) {
                  // newDrawable from the constant state gives the dialog its own drawable
                  // instance, rather than the same object the activity window uses.
                  dialog.getWindow().getDecorView().setBackgroundDrawable(this.getWindow().getDecorView().getBackground().getConstantState().newDrawable());
              }
          }
          // Before Honeycomb this returns false whatever super returned.
          return false;
      }

      return result;
    }
    
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Only request code 15 is handled here; any other result goes to super.
        if (handleLockPatternResult(requestCode, resultCode, data)) {
            updateLockPreferenceTitles();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true for request code 15 whatever the result code is, so callers refresh the lock
     * titles even after a cancel. The pattern is stored only on RESULT_OK.
     */
    static boolean handleLockPatternResult(final int requestCode, int resultCode, final Intent data) {
        boolean result = false;

        switch (requestCode) {
            case 15:
                if (resultCode == RESULT_OK) {
                    // Retrieve the pattern set on the LockPatternActivity
                    final char[] pattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                    JStockApplication.instance.options.setStartupLockPattern(pattern);
                }
                result = true;
            default:
                break;
        }

        return result;
    }

    /**
     * Uses request code 15, the code handleLockPatternResult checks for.
     */
    private static void startLockPatternActivity(Activity activity) {
        activity.startActivityForResult(
                new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, activity, LockPatternActivity.class),
                15);
    }

    @SuppressLint("NewApi")
    private static void startLockPatternFragment(Fragment fragment) {
        // Starting from the fragment sends the result to the fragment's onActivityResult, with the
        // same request code 15.
        fragment.startActivityForResult(
                new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, fragment.getActivity(), LockPatternActivity.class),
                15);
    }

    /**
     * A null pattern means no startup lock; updateLockPreferenceTitles treats null as unset.
     */
    static void clearStartupLockPattern() {
        JStockApplication.instance.options.setStartupLockPattern(null);
    }

    /**
     * The two lock fields are assigned only in the pre-Honeycomb branch of onCreate, so this needs
     * that setup to have run. With no pattern, "set" is shown and disable is greyed out; with a
     * pattern, "change" is shown and disable is enabled.
     */
    final void updateLockPreferenceTitles() {
        final char[] startupLockPattern = JStockApplication.instance.options.getStartupLockPattern();
        if (startupLockPattern == null) {
            this.setStartupLockPreference.setTitle(R.string.set_startup_lock);
            this.disableStartupLockPreference.setEnabled(false);
        } else {
            this.setStartupLockPreference.setTitle(R.string.change_startup_lock);
            this.disableStartupLockPreference.setEnabled(true);
        }
    }
    
    private static void startShareActivity(Context context) {
        Intent intent = new Intent(context, ShareDialogFragmentActivity.class);
        context.startActivity(intent);
    }
    
    private static String currencySymbolSummary(CurrencySymbolDialogPreference currencySymbolPreference) {
        return org.ixraro.jstock.portfolio.PortfolioFormatter.formatCurrency(currencySymbolPreference.getCountry2(), DecimalPlace.Three, 1.25);
    }

    static String backgroundAlertTypeSummary() {
        // Reads the shared background alert type object, the same one that
        // onSharedPreferenceChanged changes.
        final BackgroundStockAlertType bakcgroundStockAlertType = JStockOptions.getBakcgroundStockAlertType();

        final String durationText;
        final String repeatText;

        if (bakcgroundStockAlertType.getDuration() == Duration.MarketOpeningHour) {
            durationText = JStockApplication.instance.getString(R.string.market_opening_hour);
        } else {
            // The asserts record the only other values expected. With assertions off, any duration
            // other than MarketOpeningHour is shown as whole day, and any repeat other than
            // Everyday is shown as never.
            assert(bakcgroundStockAlertType.getDuration() == Duration.WholeDay);
            durationText = JStockApplication.instance.getString(R.string.whole_day);
        }

        if (bakcgroundStockAlertType.getRepeat() == Repeat.Everyday) {
            repeatText = JStockApplication.instance.getString(R.string.everyday);
        } else {
            assert(bakcgroundStockAlertType.getRepeat() == Repeat.Never);
            repeatText = JStockApplication.instance.getString(R.string.never);
        }

        return JStockApplication.instance.getString(R.string.background_stock_alert_type_summary_template, durationText, repeatText);
    }

    static String currencyExchangeSummary(Country country) {
        return JStockApplication.instance.getString(R.string.preference_enable_currency_exchange_summary_template, country.humanString);
    }

    private static Country localCurrencyCountry() {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        // Keyed by the country stored in the options, so it does not depend on this activity's
        // country field.
        return jStockOptions.getLocalCurrencyCountry(jStockOptions.getCountry());
    }

    static String localCurrencyCountryName() {
        return localCurrencyCountry().humanString;
    }

    static String localCurrencyCountryCode() {
        return localCurrencyCountry().name();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration and the title swaps happen only below API 11, matching the unregister in
        // onPause. The titles are rechecked on every resume, so a purchase made elsewhere shows up
        // on return.
        if (Build.VERSION.SDK_INT < 11) {
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

            // A feature that is not owned switches both related preferences to their
            // premium-labelled titles.
            if (org.ixraro.jstock.gui.billing.BillingChecker.hasFeature(Feature.BackgroundAlert) == false) {
                backgroundAlertEnabledPreference.setTitle(R.string.preference_premium_enable_background_stock_alert_title);
                backgroundAlertTypePreference.setTitle(R.string.preference_premium_background_stock_alert_type_title);
            } else {
                backgroundAlertEnabledPreference.setTitle(R.string.preference_enable_background_stock_alert_title);
                backgroundAlertTypePreference.setTitle(R.string.preference_background_stock_alert_type_title);
            }

            if (org.ixraro.jstock.gui.billing.BillingChecker.hasFeature(Feature.CurrencyExchange) == false) {
                currencyExchangePreference.setTitle(R.string.preference_premium_enable_currency_exchange_title);
                localCurrencyPreference.setTitle(R.string.preference_premium_local_currency_country_title);
            } else {
                currencyExchangePreference.setTitle(R.string.preference_enable_currency_exchange_title);
                localCurrencyPreference.setTitle(R.string.preference_local_currency_country_title);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT < 11) {
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so every item counts as handled, not only home.
        return true;
    }
   
    private static String scanSpeedSummary(int scanSpeed) {
        // The millisecond interval is turned into minutes by GuiUtils and put into the minute
        // template.
        int min = org.ixraro.jstock.gui.GuiUtils.scanSpeedToMinutes(scanSpeed);
        return JStockApplication.instance.getString(R.string.min_template, min);
    }
    
    // Maps a scan interval in milliseconds to the list preference value.
    private String scanSpeedToPreferenceValue(int scanSpeed) {
        // 1800000 ms is 30 minutes and maps to "0", and 300000 ms is 5 minutes and maps to "2".
        // The default is tested before 300000, so if the default were 300000 it would map to "1".
        // Any other interval, such as 120000, also falls back to "1".
        if (1800000 == scanSpeed) {
            return "0";
        }
        else if (org.ixraro.jstock.gui.GuiUtils.getDefaultScanSpeed() == scanSpeed) {
            return "1";
        }
        else if (300000 == scanSpeed) {
            return "2";
        }
        else {
            return "1";
        }
    }

    private int preferenceValueToScanSpeed(String preferenceValue) {
        // Inverse of scanSpeedToPreferenceValue; unknown strings fall back to the default.
        // Example: "2" gives 300000, which maps back to "2" unless the default is also 300000.
        if ("0".equals(preferenceValue)) {
            return 1800000;
        }
        else if ("1".equals(preferenceValue)) {
            return org.ixraro.jstock.gui.GuiUtils.getDefaultScanSpeed();
        }
        else if ("2".equals(preferenceValue)) {
            return 300000;
        }
        else {
            return org.ixraro.jstock.gui.GuiUtils.getDefaultScanSpeed();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each branch updates the summary shown on screen and then saves the new value. The key is
        // compared with equals, so it must be non-null.
        if (key.equals("STOCK_ALERT_TYPE")) {
            stockAlertTypePreference.setSummary(stockAlertTypePreference.getEntry());
        } else if (key.equals("_NEWS_SOURCE")) {
            newsSourcePreference.setSummary(newsSourcePreference.getEntry());
            // valueOf throws for a string that is not an enum name. The values come from
            // newsSourceValues, which lists enum names only.
            NewsSource newsSource = NewsSource.valueOf(newsSourcePreference.getValue());
            JStockApplication.instance.options.setNewsSource(country, newsSource);
            org.ixraro.jstock.news.NewsSourceUpdater.update(country, newsSource);
        } else if (key.equals("_PRICE_SOURCE")) {
            priceSourcePreference.setSummary(priceSourcePreference.getEntry());
            PriceSource priceSource = PriceSource.valueOf(priceSourcePreference.getValue());
            JStockApplication.instance.options.setPriceSource(country, priceSource);
            // Besides saving the choice, the new price source goes to CodeSplitter and the news
            // refresher is reset.
            org.ixraro.jstock.engine.CodeSplitter.setPriceSource(country, priceSource);
            org.ixraro.jstock.gui.news.NewsRefresher.reset();
        } else if (key.equals("_SCAN_SPEED")) {
            scanSpeedPreference.setSummary(scanSpeedPreference.getEntry());
            JStockApplication.instance.options.setScanSpeed(preferenceValueToScanSpeed(scanSpeedPreference.getValue()));
        } else if (key.equals("_DECIMAL_PLACE")) {
            decimalPlacePreference.setSummary(decimalPlacePreference.getEntry());
            DecimalPlace decimalPlace = DecimalPlace.valueOf(decimalPlacePreference.getValue());
            JStockApplication.instance.options.setDecimalPlace(country, decimalPlace);
        } else if (key.equals("BACKGROUND_STOCK_ALERT_ENABLED")) {
            // Turning the switch on without owning the feature unchecks it again and opens dialog
            // 0.
            if (org.ixraro.jstock.gui.billing.BillingChecker.hasFeature(Feature.BackgroundAlert) == false) {
                backgroundAlertEnabledPreference.setChecked(false);
                showDialog(0);
            }
        } else if (key.equals("_BACKGROUND_STOCK_ALERT_TYPE")) {
            final Duration duration = backgroundAlertTypePreference.getDuration2();
            final Repeat repeat = backgroundAlertTypePreference.getRepeat2();
            // The setters are chained on the shared alert type object, and the summary is then
            // rebuilt from that same object.
            JStockOptions.getBakcgroundStockAlertType().setDuration(duration).setRepeat(repeat);
            backgroundAlertTypePreference.setSummary(backgroundAlertTypeSummary());
        } else if (key.equals("_CURRENCY_SYMBOL_OPTIONS")) {
            // The option is built from the dialog's current state and stored under the
            // preference's own country (getCountry2), not under this activity's country.
            final CurrencySymbolOption newObj = CurrencySymbolOption.newInstance(currencySymbolPreference.getSymbol(), currencySymbolPreference.isDisplayAfterAmount(), currencySymbolPreference.isSpaceAdded());
            JStockApplication.instance.options.setCurrencySymbolOption(currencySymbolPreference.getCountry2(), newObj);
            currencySymbolPreference.setSummary(currencySymbolSummary(currencySymbolPreference));
        } else if (key.equals("_CURRENCY_EXCHANGE_ENABLE")) {
            if (org.ixraro.jstock.gui.billing.BillingChecker.hasFeature(Feature.CurrencyExchange) == false) {
                currencyExchangePreference.setChecked(false);
                // Clearing the option too keeps the saved state in step with the unchecked box.
                JStockApplication.instance.options.setCurrencyExchangeEnable(country, false);
                showDialog(1);
            } else {
                final boolean currencyExchangeEnable = currencyExchangePreference.isChecked();
                JStockApplication.instance.options.setCurrencyExchangeEnable(country, currencyExchangeEnable);
            }
        } else if (key.equals("_LOCAL_CURRENCY_COUNTRIES")) {
            final String countryCode = localCurrencyPreference.getValue();
            // A null value saves nothing, but the summary is still refreshed from the stored
            // options.
            if (countryCode != null) {
                final Country localCurrencyCountry = Country.valueOf(countryCode);
                JStockApplication.instance.options.setLocalCurrencyCountry(JStockApplication.instance.options.getCountry(), localCurrencyCountry);
            }
            localCurrencyPreference.setSummary(localCurrencyCountryName());
        }
    }    
    
    /**
     * Each enum name is looked up in the static label map, in the sorted order of the values; a
     * name with no label gives a null entry.
     */
    static String[] newsSourceEntries(Country country) {
        final String[] values = newsSourceValues(country);        
        
        final List<String> labels = new ArrayList<String>();
        for (String value : values) {
            labels.add(newsSourceLabels.get(value));
        }
        
        String[] labelsArray = new String[labels.size()];
        return labels.toArray(labelsArray);
    }

    static String[] priceSourceEntries(Country country) {
        final String[] values = priceSourceValues(country);        
        
        final List<String> labels = new ArrayList<String>();
        for (String value : values) {
            labels.add(priceSourceLabels.get(value));
        }
        
        String[] labelsArray = new String[labels.size()];
        return labels.toArray(labelsArray);
    }    
    
    static String[] newsSourceValues(Country country) {
        final Set<NewsSource> newsSources = org.ixraro.jstock.news.NewsSourceHelper.getSupportedNewsSources(country);
        // The TreeSet sorts the names alphabetically and drops duplicates, e.g. {Yahoo, Google}
        // gives ["Google", "Yahoo"].
        final Set<String> values = new TreeSet<String>();
        
        for (NewsSource newsSource : newsSources) {
            values.add(newsSource.name());
        }
        
        String[] valuesArray = new String[values.size()];
        return values.toArray(valuesArray);        
    }
    
    static String[] priceSourceValues(Country country) {
        final Set<PriceSource> priceSources = org.ixraro.jstock.engine.CodeSplitter.getSupportedPriceSources(country);
        // Sorted the same way as the news values, so the entries built from this array line up
        // with it.
        final Set<String> values = new TreeSet<String>();
        
        for (PriceSource priceSource : priceSources) {
            values.add(priceSource.name());
        }
        
        String[] valuesArray = new String[values.size()];
        return values.toArray(valuesArray);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Ids 0 and 1 match the showDialog calls in onSharedPreferenceChanged. The activity builds
        // each managed dialog once and reuses it afterwards.
        switch (id) {
            case 0:
                dialog = org.ixraro.jstock.gui.billing.BillingDialogs.createFeatureDialog(this, org.ixraro.jstock.gui.billing.Feature.BackgroundAlert);
                break;
            case 1:
                dialog = org.ixraro.jstock.gui.billing.BillingDialogs.createFeatureDialog(this, org.ixraro.jstock.gui.billing.Feature.CurrencyExchange);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees the screen as visible from
        // start to stop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
