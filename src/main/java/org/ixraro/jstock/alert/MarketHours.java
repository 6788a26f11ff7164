/*
 * Decides whether a country's market is open at this moment. It uses a fixed table of local
 * opening and closing times in minutes past midnight, the country's time zone and its weekend
 * days, and an optional delay that widens the window. It also posts an email through a Retrofit
 * client without waiting for the result. AlarmBroadcastReceiver and StockAlertService call
 * isMarketOpen to choose alarm delays and to skip closed markets.
 */
package org.ixraro.jstock.alert;

import android.util.Log;
import android.util.Pair;

import java.util.Calendar;
import java.util.EnumMap;
import java.util.TimeZone;

import network.NetworkUtils;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Trading hours of markets around the world.
 *
 */
public final class MarketHours {
    /**
     * Maps each listed country to (open, close) in minutes past midnight, local time. isMarketOpen
     * reads it directly, so callers must pass a country that has an entry here.
     */
    public static final EnumMap<Country, Pair<Integer, Integer>> marketHours;
    
    static {
        marketHours = new EnumMap<>(Country.class);
        // Example: Argentina's 11:00 to 15:00 is stored as (660, 900).
        marketHours.put(Country.Argentina, new Pair<>(toMinutes(11, 0), toMinutes(15, 0)));
        marketHours.put(Country.Australia, new Pair<>(toMinutes(9, 50), toMinutes(16, 12)));
        marketHours.put(Country.Austria, new Pair<>(toMinutes(8, 30), toMinutes(17, 30)));
        marketHours.put(Country.Belgium, new Pair<>(toMinutes(9, 0), toMinutes(17, 30)));
        marketHours.put(Country.Brazil, new Pair<>(toMinutes(10, 0), toMinutes(17, 30)));
        marketHours.put(Country.Canada, new Pair<>(toMinutes(9, 30), toMinutes(16, 0)));
        marketHours.put(Country.China, new Pair<>(toMinutes(9, 30), toMinutes(15, 0)));
        marketHours.put(Country.Denmark, new Pair<>(toMinutes(9, 0), toMinutes(17, 0)));
        marketHours.put(Country.Finland, new Pair<>(toMinutes(10, 0), toMinutes(18, 30)));
        marketHours.put(Country.France, new Pair<>(toMinutes(8, 0), toMinutes(16, 30)));
        marketHours.put(Country.Germany, new Pair<>(toMinutes(8, 0), toMinutes(17, 30)));
        marketHours.put(Country.HongKong, new Pair<>(toMinutes(9, 15), toMinutes(16, 0)));
        marketHours.put(Country.India, new Pair<>(toMinutes(9, 15), toMinutes(15, 30)));
        marketHours.put(Country.Indonesia, new Pair<>(toMinutes(9, 30), toMinutes(16, 30)));
        marketHours.put(Country.Israel, new Pair<>(toMinutes(9, 30), toMinutes(16, 30)));
        marketHours.put(Country.Italy, new Pair<>(toMinutes(8, 0), toMinutes(17, 25)));
        marketHours.put(Country.Japan, new Pair<>(toMinutes(9, 0), toMinutes(15, 0)));
        marketHours.put(Country.Korea, new Pair<>(toMinutes(9, 0), toMinutes(15, 0)));
        marketHours.put(Country.Malaysia, new Pair<>(toMinutes(8, 30), toMinutes(17, 0)));
        marketHours.put(Country.Netherlands, new Pair<>(toMinutes(9, 0), toMinutes(17, 30)));
        marketHours.put(Country.NewZealand, new Pair<>(toMinutes(8, 45), toMinutes(17, 0)));
        marketHours.put(Country.Norway, new Pair<>(toMinutes(8, 15), toMinutes(16, 30)));
        marketHours.put(Country.Poland, new Pair<>(toMinutes(9, 0), toMinutes(17, 0)));
        marketHours.put(Country.Portugal, new Pair<>(toMinutes(9, 0), toMinutes(17, 30)));
        marketHours.put(Country.Russia, new Pair<>(toMinutes(10, 0), toMinutes(18, 45)));
        marketHours.put(Country.SaudiArabia, new Pair<>(toMinutes(10, 0), toMinutes(15, 0)));
        marketHours.put(Country.Singapore, new Pair<>(toMinutes(9, 0), toMinutes(17, 0)));
        marketHours.put(Country.SouthAfrica, new Pair<>(toMinutes(9, 0), toMinutes(17, 0)));
        marketHours.put(Country.Spain, new Pair<>(toMinutes(9, 0), toMinutes(17, 30)));
        marketHours.put(Country.Sweden, new Pair<>(toMinutes(9, 0), toMinutes(17, 30)));
        marketHours.put(Country.Switzerland, new Pair<>(toMinutes(9, 0), toMinutes(17, 30)));
        marketHours.put(Country.Taiwan, new Pair<>(toMinutes(9, 0), toMinutes(13, 30)));
        marketHours.put(Country.Thailand, new Pair<>(toMinutes(10, 0), toMinutes(16, 30)));
        marketHours.put(Country.Turkey, new Pair<>(toMinutes(9, 30), toMinutes(17, 30)));
        marketHours.put(Country.UnitedKingdom, new Pair<>(toMinutes(8, 0), toMinutes(16, 30)));
        marketHours.put(Country.UnitedState, new Pair<>(toMinutes(9, 30), toMinutes(16, 0)));
    }
    
    /**
     * Is the given market open for market data?
     *
     * @param country the country where the market is at.
     * @param delay the market data delay time in milliseconds
     * @return True if the given market is open. Else, false.
     */
    public static boolean isMarketOpen(Country country, long delay) {
        // The current time is read in the market's own time zone, so it compares directly with the
        // table's local times.
        final TimeZone timeZone = CountryUtils.getTimeZone(country);
        final Calendar calendar = Calendar.getInstance(timeZone);
        final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        
        // Handle Weekend.
        if (country == Country.SaudiArabia) {
            if (dayOfWeek == Calendar.FRIDAY ||
                dayOfWeek == Calendar.SATURDAY) {
                return false;
            }
        } else {
            if (dayOfWeek == Calendar.SUNDAY ||
                dayOfWeek == Calendar.SATURDAY) {
                return false;
            }            
        }
        
        
        final int now = toMinutes(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        // The delay is truncated to whole minutes: 1799999 ms gives 29, and anything under 60000
        // gives 0.
        final int delayInMinutes = (int)(delay / 1000L / 60L);
        
        final Pair<Integer, Integer> pair = marketHours.get(country);
        final Integer open = pair.first;
        final Integer close = pair.second;

        // The window opens delayInMinutes early and closes delayInMinutes late. It is clamped to 0
        // and 1440, so it never wraps past midnight. Example: United States (570, 960) with a
        // 30-minute delay gives 540 to 990, so 9:05 local time (545) counts as open.
        final Integer openWithDelay = Math.max(0, open - delayInMinutes);
        final Integer closeWithDelay = Math.min(24 * 60, close + delayInMinutes);
        
        // Both ends are inclusive: a now equal to either edge counts as open.
        if (now < openWithDelay) return false;
        if (now > closeWithDelay) return false;
        
        return true;
    }
 
    /**
     * Converts the given hour and minute into minutes.
     *
     * @param hour the hour
     * @param minute the minute
     * @return the given hour and minute into minutes
     */
    public static int toMinutes(int hour, int minute) {
        // No range check is made; 9 and 30 give 570.
        return hour * 60 + minute;
    }
    /**
     * Sends an email.
     *
     * @param from the sender email address
     * @param to the receipt email address
     * @param subject the subject
     * @param body the body
     */
    public static void sendEmail(String from, String to, String subject, String body) {
        final EmailMessage message = new EmailMessage(from, to, subject, body);

        // A new Retrofit client is built on every call, pointed at the email service URL and using
        // a Gson converter for the EmailMessage body.
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(NetworkUtils.getServiceUrl(NetworkUtils.ServiceType.EMAIL_SERVICE));
        builder.addConverterFactory(GsonConverterFactory.create());

        EmailService service = builder.build().create(EmailService.class);
        final Call<Void> send = service.send(message);
        // The send is not awaited. An error response or a failure is logged, and neither reaches
        // the caller.
        send.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A non-2xx status still arrives through onResponse, so it is checked here and
                // only logged.
                if (!response.isSuccessful()) {
                    Log.e("MarketHours", "Email send failed with HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Network and conversion errors end up here and are only logged.
                Log.e("MarketHours", "Email send failed", t);
            }
        });
    }
}
