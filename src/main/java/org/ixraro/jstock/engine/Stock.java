/*
 * Quotes are put together through Builder, whose public fields callers set before build copies all
 * twenty-four values, in one fixed order, into the constructor. The two deriveStock methods copy
 * every field but the one they replace, and the Parcel constructor and writeToParcel move the same
 * fields through a Parcel in the same order. A new field therefore has to be added to the
 * constructor, build, both deriveStock methods and both parcel methods at matching positions, or
 * values shift silently between neighbouring fields of the same type.
 */
package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixraro.jstock.engine.currency.Currency;

/**
 * One quote of a stock: its code and symbol, prices, volume, best bid and ask, and the pre- or
 * post-market ("extended") price. Immutable. Times are in milliseconds; a price of 0 means no
 * price was given. currency may be null.
 */
public class Stock implements Parcelable {
    /**
     * code and symbol are the two fields deriveStock can replace; every other field is carried
     * over unchanged.
     */
    public final Code code;
    public final Symbol symbol;
    private final String name;
    private final Currency currency;
    private final Board board;
    private final Industry industry;
    private final double prevPrice;
    private final double openPrice;
    private final double lastPrice;
    private final double highPrice;
    private final double lowPrice;
    private final long volume;
    /**
     * The change figures are stored as supplied; nothing here derives them from lastPrice and
     * prevPrice, so they hold whatever the builder was given.
     */
    private final double changePrice;
    private final double changePricePercentage;
    private final int lastVolume;
    private final double buyPrice;
    private final int buyQuantity;
    private final double sellPrice;
    private final int sellQuantity;
    /**
     * The regular and extended prices keep separate times, so the two can come from different
     * moments.
     */
    private final long timestamp;
    private final double extendedPrice;
    private final double extendedChangePrice;
    private final double extendedChangePricePercentage;
    private final long extendedTimestamp;

    /**
     * Every argument is positional and many are neighbouring doubles, so swapping two, such as
     * highPrice and lowPrice, still compiles; build and both deriveStock methods pass them in the
     * declared order.
     */
    public Stock(Code code, Symbol symbol, String name, Currency currency, Board board,
            Industry industry, double prevPrice, double openPrice, double lastPrice,
            double highPrice, double lowPrice, long volume, double changePrice,
            double changePricePercentage, int lastVolume, double buyPrice, int buyQuantity,
            double sellPrice, int sellQuantity, long timestamp, double extendedPrice,
            double extendedChangePrice, double extendedChangePricePercentage,
            long extendedTimestamp) {
        this.code = code;
        this.symbol = symbol;
        this.name = name;
        this.currency = currency;
        this.board = board;
        this.industry = industry;
        this.prevPrice = prevPrice;
        this.openPrice = openPrice;
        this.lastPrice = lastPrice;
        this.highPrice = highPrice;
        this.lowPrice = lowPrice;
        this.volume = volume;
        this.changePrice = changePrice;
        this.changePricePercentage = changePricePercentage;
        this.lastVolume = lastVolume;
        this.buyPrice = buyPrice;
        this.buyQuantity = buyQuantity;
        this.sellPrice = sellPrice;
        this.sellQuantity = sellQuantity;
        this.timestamp = timestamp;
        this.extendedPrice = extendedPrice;
        this.extendedChangePrice = extendedChangePrice;
        this.extendedChangePricePercentage = extendedChangePricePercentage;
        this.extendedTimestamp = extendedTimestamp;
    }

    public String getName() {
        return name;
    }

    public Currency getCurrency() {
        return currency;
    }

    public Board getBoard() {
        return board;
    }

    public Industry getIndustry() {
        return industry;
    }

    public double getPrevPrice() {
        return prevPrice;
    }

    public double getOpenPrice() {
        return openPrice;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public long getVolume() {
        return volume;
    }

    public double getChangePrice() {
        return changePrice;
    }

    public double getChangePricePercentage() {
        return changePricePercentage;
    }

    public int getLastVolume() {
        return lastVolume;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public int getBuyQuantity() {
        return buyQuantity;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public int getSellQuantity() {
        return sellQuantity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getExtendedPrice() {
        return extendedPrice;
    }

    public double getExtendedChangePrice() {
        return extendedChangePrice;
    }

    public double getExtendedChangePricePercentage() {
        return extendedChangePricePercentage;
    }

    /**
     * The only way to get a Builder, since its constructor is private: code and symbol are fixed
     * here and every other value is set on the builder's public fields.
     */
    public static Builder builder(Code code, Symbol symbol) {
        return new Builder(code, symbol);
    }

    /**
     * Collects a quote's values before the Stock is made. As with CountryUtils.createStock, the
     * symbol stands in for the name and every number starts at zero.
     */
    public static final class Builder {
        public final Code code;
        public final Symbol symbol;
        public String name;
        /**
         * Null means no currency; the parcel methods write it as a null string and read it back as
         * null.
         */
        public Currency currency = null;
        /**
         * Unknown stands in for no board or industry; these must stay non-null because
         * writeToParcel calls name() on both.
         */
        public Board board = Board.Unknown;
        public Industry industry = Industry.Unknown;
        public double prevPrice = 0.0;
        public double openPrice = 0.0;
        public double lastPrice = 0.0;
        public double highPrice = 0.0;
        public double lowPrice = 0.0;
        public long volume = 0L;
        public double changePrice = 0.0;
        public double changePricePercentage = 0.0;
        public int lastVolume = 0;
        public double buyPrice = 0.0;
        public int buyQuantity = 0;
        public double sellPrice = 0.0;
        public int sellQuantity = 0;
        public long timestamp = 0L;
        public double extendedPrice = 0.0;
        public double extendedChangePrice = 0.0;
        public double extendedChangePricePercentage = 0.0;
        public long extendedTimestamp = 0L;
        // Kept by the stock-list readers; a Stock carries no market capitalisation.
        public long marketCap = 0L;

        private Builder(Code code, Symbol symbol) {
            this.code = code;
            this.symbol = symbol;
            // name starts as the symbol's text, so a quote built without a name still has one to
            // show; a null symbol throws here.
            this.name = symbol.toString();
        }

        /**
         * Each call makes a new Stock from the builder's current fields, so one builder can be
         * changed and built again; marketCap stays behind on the builder.
         */
        public Stock build() {
            return new Stock(code, symbol, name, currency, board, industry, prevPrice, openPrice, lastPrice,
                    highPrice, lowPrice, volume, changePrice, changePricePercentage, lastVolume, buyPrice,
                    buyQuantity, sellPrice, sellQuantity, timestamp, extendedPrice, extendedChangePrice,
                    extendedChangePricePercentage, extendedTimestamp);
        }
    }

    public long getExtendedTimestamp() {
        return extendedTimestamp;
    }

    /**
     * The same quote under another code, such as the code the caller asked for when the quote
     * came back under a provider's own form of it.
     */
    public Stock deriveStock(Code code) {
        return new Stock(code, symbol, name, currency, board, industry, prevPrice, openPrice, lastPrice, highPrice,
                lowPrice, volume, changePrice, changePricePercentage, lastVolume, buyPrice, buyQuantity,
                sellPrice, sellQuantity, timestamp, extendedPrice, extendedChangePrice,
                extendedChangePricePercentage, extendedTimestamp);
    }

    /**
     * The same quote under another symbol, such as the symbol a watchlist already shows for it.
     */
    public Stock deriveStock(Symbol symbol) {
        return new Stock(code, symbol, name, currency, board, industry, prevPrice, openPrice, lastPrice, highPrice,
                lowPrice, volume, changePrice, changePricePercentage, lastVolume, buyPrice, buyQuantity,
                sellPrice, sellQuantity, timestamp, extendedPrice, extendedChangePrice,
                extendedChangePricePercentage, extendedTimestamp);
    }

    /**
     * Reads must follow writeToParcel field by field: a skipped or reordered read shifts every
     * later value, and reading an int field as a double would also swallow the bytes of the next
     * field.
     */
    private Stock(Parcel in) {
        this.code = in.readParcelable(Code.class.getClassLoader());
        this.symbol = in.readParcelable(Symbol.class.getClassLoader());
        this.name = in.readString();
        final String currencyCode = in.readString();
        // A null string means no currency; any other text goes to Currency.valueOf, so it has to
        // read back from exactly what currency.toString() wrote.
        this.currency = currencyCode == null ? null : Currency.valueOf(currencyCode);
        // Board and Industry come back from the constant names writeToParcel wrote, so a renamed
        // constant leaves older parcels unreadable.
        this.board = Board.valueOf(in.readString());
        this.industry = Industry.valueOf(in.readString());
        this.prevPrice = in.readDouble();
        this.openPrice = in.readDouble();
        this.lastPrice = in.readDouble();
        this.highPrice = in.readDouble();
        this.lowPrice = in.readDouble();
        // volume is written with writeLong and lastVolume with writeInt, so each read has to use
        // the matching width.
        this.volume = in.readLong();
        this.changePrice = in.readDouble();
        this.changePricePercentage = in.readDouble();
        this.lastVolume = in.readInt();
        this.buyPrice = in.readDouble();
        this.buyQuantity = in.readInt();
        this.sellPrice = in.readDouble();
        this.sellQuantity = in.readInt();
        this.timestamp = in.readLong();
        this.extendedPrice = in.readDouble();
        this.extendedChangePrice = in.readDouble();
        this.extendedChangePricePercentage = in.readDouble();
        this.extendedTimestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeParcelable(code, flags);
        dest.writeParcelable(symbol, flags);
        dest.writeString(name);
        // A missing currency is written as a null string, which the Parcel constructor turns back
        // into null.
        dest.writeString(currency == null ? null : currency.toString());
        dest.writeString(board.name());
        dest.writeString(industry.name());
        dest.writeDouble(prevPrice);
        dest.writeDouble(openPrice);
        dest.writeDouble(lastPrice);
        dest.writeDouble(highPrice);
        dest.writeDouble(lowPrice);
        dest.writeLong(volume);
        dest.writeDouble(changePrice);
        dest.writeDouble(changePricePercentage);
        dest.writeInt(lastVolume);
        dest.writeDouble(buyPrice);
        dest.writeInt(buyQuantity);
        dest.writeDouble(sellPrice);
        dest.writeInt(sellQuantity);
        dest.writeLong(timestamp);
        dest.writeDouble(extendedPrice);
        dest.writeDouble(extendedChangePrice);
        dest.writeDouble(extendedChangePricePercentage);
        dest.writeLong(extendedTimestamp);
    }

    /**
     * Android looks up this CREATOR field to rebuild a Stock from a Parcel; it hands the Parcel to
     * the private constructor, which reads the fields back in order.
     */
    public static final Creator<Stock> CREATOR = new Creator<Stock>() {
        @Override
        public Stock createFromParcel(Parcel in) {
            return new Stock(in);
        }

        @Override
        public Stock[] newArray(int size) {
            return new Stock[size];
        }
    };
}
