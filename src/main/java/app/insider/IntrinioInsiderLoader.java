/*
 * Loads insider filings for one stock code on a background thread and keeps the sorted result for
 * reuse. loadInBackground builds a Retrofit service for the insider endpoint, calls getFilings
 * with the symbol from CountryUtils and 100, passes a non-null response through sortInsiders and
 * stores it in cachedResponse. onStartLoading hands any cached response over at once and starts a
 * new load when content changed or nothing is cached; onStopLoading and onReset cancel a pending
 * load, and onReset also drops the cache.
 */
package app.insider;

import android.content.Context;
import android.util.Log;

import filings.FilingsResponse;
import filings.InsiderTransaction;

import retrofit2.Retrofit;
import retrofit2.Call;

import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import com.google.gson.GsonBuilder;

import model.Datum;

import androidx.loader.content.AsyncTaskLoader;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.engine.DatumTypeAdapter;
import org.ixraro.jstock.engine.SymbolSearchApi;
import org.ixraro.jstock.gui.GuiUtils;

import network.NetworkUtils;

public final class IntrinioInsiderLoader extends AsyncTaskLoader {
  /**
   * Written only by a background load that got a non-null body, and cleared by onReset; a failed
   * load leaves the previous value in place.
   */
  public FilingsResponse cachedResponse;
  public final Code code;

  public IntrinioInsiderLoader(Context context, Code code) {
    super(context);
    this.code = code;
  }

  @Override
  public final void onReset() {
    cancelLoad();
    cachedResponse = null;
  }

  /**
   * Sorts the filings by descending filing date,
   * then ascending canonical owner name (via CompanyNameUtils),
   * then descending transaction date.
   */
  public static void sortInsiders(FilingsResponse filingsResponse) {
      List<InsiderTransaction> filings = filingsResponse.getFilings();

      if (filings == null) {
          return;
      }

      // Only filings with a non-blank owner name and an acquisition/disposition code of exactly
      // "A" or "D" are kept; the rest disappear from the response, because this list replaces the
      // original at the end.
      final ArrayList<InsiderTransaction> tmpFilings = new ArrayList<>();

      for (InsiderTransaction filing : filings) {
          if (!GuiUtils.isBlank(filing.getOwnerName()) && ("A".equals(filing.getAcquisitionDispositionCode()) || "D".equals(filing.getAcquisitionDispositionCode()))) {
              tmpFilings.add(filing);
          }
      }

      // Maps a raw owner name to its normalizeName result; it is read for the left-hand filing of
      // each comparison.
      final Map<String, String> normalizedNameCache = new HashMap<>();

      final Comparator<InsiderTransaction> comparator = new Comparator<InsiderTransaction>() {
          @Override
          public int compare(InsiderTransaction lhsFiling, InsiderTransaction rhsFiling) {
              // Descending order comes from comparing the right-hand date to the left-hand one.
              // Dates are compared as plain strings; a missing date sorts after every date.
              String filingDateLhs = lhsFiling.getFilingDate();
              String filingDateRhs = rhsFiling.getFilingDate();
              if (filingDateLhs != null || filingDateRhs != null) {
                  final int cmp = filingDateLhs == null ? 1 : filingDateRhs == null ? -1 : filingDateRhs.compareTo(filingDateLhs);
                  if (cmp != 0) {
                      return cmp;
                  }
              }

              String normalizedLhs = normalizedNameCache.get(lhsFiling.getOwnerName());
              if (normalizedLhs == null) {
                  // Example: owner "Alpha Beta C" has its first single-letter token at index 2, so
                  // the token before it and the initial move to the front, giving "Beta C Alpha";
                  // a two-word name with no initial, such as "Alpha Beta", is simply swapped to
                  // "Beta Alpha".
                  normalizedLhs = CompanyNameUtils.normalizeName(lhsFiling.getOwnerName());
                  normalizedNameCache.put(lhsFiling.getOwnerName(), normalizedLhs);
              }

              String normalizedRhs = CompanyNameUtils.normalizeName(rhsFiling.getOwnerName());
              if (normalizedRhs == null) {
                  normalizedRhs = CompanyNameUtils.normalizeName(rhsFiling.getOwnerName());
                  normalizedNameCache.put(rhsFiling.getOwnerName(), normalizedRhs);
              }

              // Names are compared with case-sensitive String.compareTo, so a name starting with
              // an uppercase letter sorts before one starting with lowercase.
              if (normalizedLhs != null || normalizedRhs != null) {
                  final int cmp = normalizedLhs.compareTo(normalizedRhs);
                  if (cmp != 0) {
                      return cmp;
                  }
              }

              String transactionDateLhs = lhsFiling.getTransactionDate();
              String transactionDateRhs = rhsFiling.getTransactionDate();
              if (transactionDateLhs != null || transactionDateRhs != null) {
                  final int cmp = transactionDateLhs == null ? 1 : transactionDateRhs == null ? -1 : transactionDateRhs.compareTo(transactionDateLhs);
                  if (cmp != 0) {
                      return cmp;
                  }
              }

              return 0;
          }
      };

      // Collections.sort is stable, so filings equal on filing date, normalized owner and
      // transaction date keep the order the service returned them in.
      Collections.sort(tmpFilings, comparator);

      filingsResponse.setFilings(tmpFilings);
  }

  @Override
  public final void onStartLoading() {
    final FilingsResponse response = cachedResponse;

    if (response != null) {
      deliverResult(response);
    }

    // A cached response is delivered first, but a fresh load still runs if the content-changed
    // flag was set; with no cache a load always starts.
    if (takeContentChanged() || cachedResponse == null) {
      forceLoad();
    }
  }

  @Override
  public final void onStopLoading() {
    cancelLoad();
  }

  @Override
  public final Object loadInBackground() {
    final String symbol = CountryUtils.toSymbol(code);

    // A new OkHttp client, a Gson instance with DatumTypeAdapter registered for Datum, and a
    // Retrofit service are created on every load.
    final Call<FilingsResponse> wrappedResponse =
            new Retrofit.Builder()
                    .baseUrl(NetworkUtils.getEndpointUrl(NetworkUtils.Endpoint.INSIDER_API))
                    .client(new OkHttpClient.Builder().build())
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapter(Datum.class, new DatumTypeAdapter()).create()))
                    .build()
                    .create(SymbolSearchApi.class)
                    .getFilings(symbol, 100);
    
    try {
      // execute() runs the request synchronously on the loader's background thread; Retrofit gives
      // a null body for an unsuccessful HTTP status, which falls through to return null.
      FilingsResponse filingsResponse = wrappedResponse.execute().body();
      if (filingsResponse != null) {
          sortInsiders(filingsResponse);
          // We will save valid filingsResponse only.
          cachedResponse = filingsResponse;
          return filingsResponse;
      }
    } catch (IOException i) {
      Log.e("IntrinioInsiderResponseLoader", "", i);
    } catch (Exception ex) {
      GuiUtils.logAnalyticsEvent("IntrinioInsiderResponseLoaderFatal", "loadInBackground", null);
      Log.e("IntrinioInsiderResponseLoader", "", ex);
    }
    return null;
  }

  @Override
  public final void onCanceled(Object payload) {
    final FilingsResponse response = (FilingsResponse)payload;
    // nothing to do
  }
}
