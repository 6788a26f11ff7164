/*
 * Holds the latest prices, price changes, currencies and exchange rates of one portfolio in
 * concurrent maps, with the times prices and rates were last stored. save writes the maps and
 * timestamps to a JSON file through the Gson from getReadGson, and load parses such a file into a
 * fresh object and then copies its contents in. The dirty flags are transient, so they never reach
 * the file, and nothing here sets them apart from the copy constructor.
 */
package org.ixraro.jstock.portfolio;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.currency.Currency;
import org.ixraro.jstock.engine.currency.CurrencyPair;

/**
 * Latest prices, currencies and exchange rates of a portfolio's stocks, kept between runs as a
 * JSON file. The dirty flags tell which parts changed since the last save.
 */
public final class PortfolioRealTimeInfo {
    public static final String TAG = PortfolioRealTimeInfo.class.getSimpleName();

    /**
     * These maps are keyed by stock code. A ConcurrentHashMap lets several threads read and write
     * without outside locking, and it rejects null keys and values.
     */
    public final ConcurrentHashMap<Code, Double> stockPrices = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Code, Double> changePrices = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Code, Double> changePricePercentages = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Code, Currency> currencies = new ConcurrentHashMap<>();
    /**
     * Keyed by from/to currency pair, which is written as the pair's text.
     */
    public final ConcurrentHashMap<CurrencyPair, Double> exchangeRates = new ConcurrentHashMap<>();
    /**
     * 0 means no time is stored yet. It stays 0 after a load when the file lacks the field,
     * because the no-arg constructor sets it.
     */
    public long stockPricesTimestamp = 0L;
    public long exchangeRatesTimestamp = 0L;

    /**
     * Because they are transient they start false after a load.
     */
    public transient boolean stockPricesDirty = false;
    public transient boolean changePricesDirty = false;
    public transient boolean changePricePercentagesDirty = false;
    public transient boolean currenciesDirty = false;
    public transient boolean exchangeRatesDirty = false;
    public transient boolean stockPricesTimestampDirty = false;
    public transient boolean exchangeRatesTimestampDirty = false;

    public PortfolioRealTimeInfo() {
    }

    /**
     * Copies map entries rather than sharing the maps, so later puts on either object do not show
     * in the other. Unlike load, it also carries the dirty flags over.
     */
    public PortfolioRealTimeInfo(PortfolioRealTimeInfo other) {
        copyFrom(other);
        this.stockPricesDirty = other.stockPricesDirty;
        this.changePricesDirty = other.changePricesDirty;
        this.changePricePercentagesDirty = other.changePricePercentagesDirty;
        this.currenciesDirty = other.currenciesDirty;
        this.exchangeRatesDirty = other.exchangeRatesDirty;
        this.stockPricesTimestampDirty = other.stockPricesTimestampDirty;
        this.exchangeRatesTimestampDirty = other.exchangeRatesTimestampDirty;
    }

    /**
     * Adds the other's entries on top of the current ones, so keys missing from other keep their
     * old values and a load merges rather than replaces. Only the timestamps are overwritten
     * outright.
     */
    private void copyFrom(PortfolioRealTimeInfo other) {
        this.stockPrices.putAll(other.stockPrices);
        this.changePrices.putAll(other.changePrices);
        this.changePricePercentages.putAll(other.changePricePercentages);
        this.currencies.putAll(other.currencies);
        this.exchangeRates.putAll(other.exchangeRates);
        this.stockPricesTimestamp = other.stockPricesTimestamp;
        this.exchangeRatesTimestamp = other.exchangeRatesTimestamp;
    }

    /**
     * Gson that writes codes, currencies and currency pairs as their text (pairs as "FROM/TO"), as
     * map keys too, and reads them back.
     */
    public static Gson getReadGson() {
        // A new Gson is built on each call, for save and load alike.
        return new GsonBuilder()
                .registerTypeAdapter(Code.class, new TypeAdapter<Code>() {
                    @Override
                    public void write(JsonWriter out, Code value) throws IOException {
                        // The text written here must be one that Code.newInstance reads back as
                        // the same code, or a saved file will not round-trip.
                        out.value(value.toString());
                    }

                    @Override
                    public Code read(JsonReader in) throws IOException {
                        return Code.newInstance(in.nextString());
                    }
                })
                .registerTypeAdapter(Currency.class, new TypeAdapter<Currency>() {
                    @Override
                    public void write(JsonWriter out, Currency value) throws IOException {
                        out.value(value.toString());
                    }

                    @Override
                    public Currency read(JsonReader in) throws IOException {
                        // An exception thrown by any read here ends the whole parse in load's
                        // catch, so one bad entry leaves this object unchanged.
                        return Currency.valueOf(in.nextString());
                    }
                })
                .registerTypeAdapter(CurrencyPair.class, new TypeAdapter<CurrencyPair>() {
                    @Override
                    public void write(JsonWriter out, CurrencyPair value) throws IOException {
                        out.value(value.toString());
                    }

                    @Override
                    public CurrencyPair read(JsonReader in) throws IOException {
                        // The limit of 2 splits only at the first slash, so "GBP/USD" gives "GBP"
                        // and "USD". Text with no slash leaves a single part, and parts[1] then
                        // throws, which fails the load.
                        final String[] parts = in.nextString().split("/", 2);
                        return CurrencyPair.create(Currency.valueOf(parts[0]), Currency.valueOf(parts[1]));
                    }
                })
                .create();
    }

    /** Writes this as JSON; false when writing failed. */
    public boolean save(File file) {
        // try-with-resources closes the writer after the return value is set. A failure while
        // closing still lands in the catch, so the method gives false.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            // By Gson's defaults the static TAG and the transient flags are skipped, so the file
            // holds the five maps and the two timestamps.
            getReadGson().toJson(this, writer);
            return true;
        } catch (Exception exp) {
            Log.e(TAG, "", exp);
            return false;
        }
    }

    /** Replaces nothing and returns false when the file is missing or unreadable. */
    public boolean load(File file) {
        // A missing path or a directory returns before any read is tried.
        if (!file.isFile()) {
            return false;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            final PortfolioRealTimeInfo other = getReadGson().fromJson(reader, PortfolioRealTimeInfo.class);
            // Gson returns null for an empty file, and that case is reported as not loaded.
            if (other == null) {
                return false;
            }
            // This is reached only after the whole file has parsed, so a failed read never
            // half-fills this object.
            copyFrom(other);
            return true;
        } catch (Exception exp) {
            Log.e(TAG, "", exp);
            return false;
        }
    }
}
