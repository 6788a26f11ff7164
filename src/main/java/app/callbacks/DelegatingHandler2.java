/*
 * Implements several unrelated callback interfaces in one class, with each method casting the
 * stored target to the class it needs. The methods open the translation website from a preference
 * click, attach registrars to an analytics holder once a connector arrives, forward a task's
 * outcome to a completion source, and report a credential-save failure. In apply they either post
 * a gzip-compressed JSON log request over HTTP or clear dropped-event records. A caller must pair
 * each method with a target of the matching class, since any other target fails the cast.
 */
package app.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.credentials.playservices.HiddenActivity;
import androidx.preference.Preference;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.internal.ads.kd0;

import transport.HttpTransport;

import logs.LogUtil;

import requests.LogRequest;
import requests.ResponseParser;

import encoding.Encoder;
import encoding.EncoderConfig;
import encoding.JsonWriter;

import encoders.EncodeException;

import config.Config;

import connector.AnalyticsConnector;
import connector.Registration;

import inject.Analytics;
import inject.Provider;

import tasks.CompletionListener;
import tasks.Continuation;
import tasks.Task;
import tasks.TaskCompletionSource;

import analytics.AnalyticsHolder;
import analytics.Bridge;

import logging.Logger;

import timing.TimeoutRegistrar;

import persistence.CodeRegistry;

import listeners.AnalyticsListener;

import concurrency.Threads;

import retry.RetryPolicy;

import runtime.Intrinsics;

import scheduling.Scheduler;

import web.Website;

import app.settings.JStockPreferenceFragment;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class DelegatingHandler2 implements Continuation, CodeRegistry.Listener, Analytics.Callback, CompletionListener, Preference.c_2 {
    /**
     * Read only by apply, where 1 selects the HTTP upload and any other value selects the database
     * cleanup.
     */
    public final int type;

    /**
     * Held untyped; each interface method casts it to its own class, so an instance is usable only
     * through the method that matches the target it was built with.
     */
    public final Object target;

    public DelegatingHandler2(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void c(Preference preference) {
        JStockPreferenceFragment jStockPreferenceFragment = (JStockPreferenceFragment) this.target;
        HashMap hashMap = JStockPreferenceFragment.newsSourceLabels;
        Context context = jStockPreferenceFragment.K();
        org.ixraro.jstock.gui.MediumDateFormatLocal mediumDateFormatLocal = GuiUtils.mediumDateFormat;
        // Opens the translation page in whatever app handles a view intent; when no such app
        // exists, a short toast carries the exception message instead of the activity start
        // failing.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(Website.getUrl(Website.Link.TRANSLATION)));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GuiUtils.showShortToast(context.getString(R.string.failed_to_launch_translation_template, e.getMessage()));
        }
    }

    @Override
    public final void onAnalyticsAvailable(Provider provider) {
        AnalyticsHolder analyticsHolder = (AnalyticsHolder) this.target;
        Logger logger = Logger.INSTANCE;
        logger.info("AnalyticsConnector now available.");
        AnalyticsConnector analyticsConnector = (AnalyticsConnector) provider.get();
        Scheduler scheduler = new Scheduler(19, analyticsConnector);
        Bridge bridge = new Bridge();
        // Registration is tried under the "clx" origin first. Only if that returns null is "crash"
        // tried, and a success there logs the SDK-update warning.
        Registration registration = analyticsConnector.registerListener("clx", bridge);
        if (registration == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            registration = analyticsConnector.registerListener("crash", bridge);
            if (registration != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        // When both attempts return null, the method exits before any registrar swap, so the
        // holder keeps its current registrar and its queued listeners.
        if (registration == null) {
            logger.warn("Could not register Firebase Analytics listener; a listener is already registered.", null);
            return;
        }
        logger.info("Registered Firebase Analytics listener.");
        kd0 registrar = new kd0();
        TimeoutRegistrar timeoutRegistrar = new TimeoutRegistrar(scheduler, TimeUnit.MILLISECONDS);
        // Taken on the same holder lock as ListenerAdapter.register. A listener queued before this
        // block is replayed into the new registrar, and one registered afterwards is sent straight
        // to the new registrar.
        synchronized (analyticsHolder) {
            for (AnalyticsListener analyticsListener : (ArrayList<AnalyticsListener>) analyticsHolder.pendingListeners) {
                registrar.c(analyticsListener);
            }
            // The bridge and the holder end up sharing the same two registrar objects.
            bridge.registrar = registrar;
            bridge.deferredRegistrar = timeoutRegistrar;
            analyticsHolder.registrar = registrar;
            analyticsHolder.deferredRegistrar = timeoutRegistrar;
        }
    }

    @Override
    public final Object onComplete(Task task) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.target;
        ExecutorService executorService = Threads.BACKGROUND;
        // A successful task passes its result on. A failed one passes its exception only when that
        // exception is non-null; otherwise the source is left incomplete. Null is returned either
        // way.
        if (task.isSuccessful()) {
            taskCompletionSource.setResult(task.getResult());
            return null;
        }
        if (task.getException() != null) {
            taskCompletionSource.setException(task.getException());
        }
        return null;
    }

    @Override
    public final void onFailure(Exception exc) {
        HiddenActivity this$0 = (HiddenActivity) this.target;
        int q = HiddenActivity.q;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(exc, "e");
        String string = "CREATE_UNKNOWN";
        // An ApiException whose status code is in RETRYABLE_CODES is reported as
        // CREATE_INTERRUPTED. Anything else, including other exception types, stays
        // CREATE_UNKNOWN.
        if (exc instanceof ApiException) {
            if (RetryPolicy.RETRYABLE_CODES.contains(((ApiException) exc).e.getStatusCode())) {
                string = "CREATE_INTERRUPTED";
            }
        }
        ResultReceiver resultReceiver = this$0.e;
        Intrinsics.checkNotNull(resultReceiver);
        this$0.a(resultReceiver, string, "During save password, found password failure response from one tap " + exc.getMessage());
    }

    @Override
    public final Object apply(Object obj) {
        try {
            switch (this.type) {
                // Posts one log request as gzip-compressed JSON and turns the outcome into a
                // Response made of a status, an optional redirect URL and a long parsed from the
                // body.
                case 1: {
                    HttpTransport httpTransport = (HttpTransport) this.target;
                    HttpTransport.Request request = (HttpTransport.Request) obj;
                    URL url = request.url;
                    String tag = LogUtil.tagFor("CctTransportBackend");
                    if (Log.isLoggable(tag, 4)) {
                        Log.i(tag, String.format("Making request to: %s", url));
                    }
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
                    // The connect timeout is fixed at 30000 ms, while the read timeout comes from
                    // the transport.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(httpTransport.readTimeout);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed here, so that 301, 302 and 307 reach the caller
                    // together with their Location below.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    // The key header is sent only when the request carries one.
                    if (apiKey != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    try {
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        // Body bytes pass through gzip, which matches the Content-Encoding header
                        // set above.
                        try (OutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                            Encoder encoder = httpTransport.encoder;
                            LogRequest logRequest = request.logRequest;
                            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                            EncoderConfig encoderConfig = encoder.config;
                            JsonWriter jsonWriter = new JsonWriter(bufferedWriter, encoderConfig.format, encoderConfig.delimiter, encoderConfig.prefix, encoderConfig.suffix);
                            jsonWriter.writeRequest(logRequest);
                            // The buffered writer wraps the gzip stream, so it must finish and
                            // flush before the gzip stream closes, or its buffered text never
                            // reaches the connection.
                            jsonWriter.finish();
                            jsonWriter.writer.flush();
                        } catch (Throwable error) {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                            }
                            throw error;
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (ConnectException | UnknownHostException e) {
                        LogUtil.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new HttpTransport.Response(500, null, 0L);
                    } catch (EncodeException | IOException e) {
                        LogUtil.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new HttpTransport.Response(400, null, 0L);
                    }
                    int responseCode = httpURLConnection.getResponseCode();
                    String statusTag = LogUtil.tagFor("CctTransportBackend");
                    if (Log.isLoggable(statusTag, 4)) {
                        Log.i(statusTag, String.format("Status Code: %d", Integer.valueOf(responseCode)));
                    }
                    LogUtil.logHeader(httpURLConnection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s");
                    LogUtil.logHeader(httpURLConnection.getHeaderField("Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s");
                    // For example, a 302 with Location set yields Response(302, that URL, 0).
                    // Other 3xx codes fall through to the non-200 branch.
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        String headerField = httpURLConnection.getHeaderField("Location");
                        return new HttpTransport.Response(responseCode, new URL(headerField), 0L);
                    }
                    // Any other non-200 status returns without reading the body.
                    if (responseCode != 200) {
                        return new HttpTransport.Response(responseCode, null, 0L);
                    }
                    // The body is unzipped only when the server declared gzip; otherwise the raw
                    // stream is read.
                    try (InputStream inputStream = httpURLConnection.getInputStream();
                         InputStream stream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                                 ? new GZIPInputStream(inputStream)
                                 : inputStream) {
                        // The parsed body value fills the long field that every other branch
                        // leaves at 0.
                        HttpTransport.Response response = new HttpTransport.Response(responseCode, null, ResponseParser.parse(new BufferedReader(new InputStreamReader(stream))).value);
                        return response;
                    }
                }
                // Every type other than 1 first deletes all dropped-event rows and then stamps the
                // current clock time as the last metrics upload.
                default: {
                    CodeRegistry codeRegistry = (CodeRegistry) this.target;
                    SQLiteDatabase database = (SQLiteDatabase) obj;
                    Config config = CodeRegistry.CONFIG;
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + codeRegistry.clock.now()).execute();
                    return null;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's return
            // check.
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions escape apply, which declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is.
        throw (T) thrown;
    }
}
