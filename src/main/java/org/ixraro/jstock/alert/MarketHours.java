package org.ixraro.jstock.alert;

import android.util.Pair;

import androidx.activity.i_2;

import ge.b_2;
import ge.d_2;
import ge.r_2;
import ge.s_2;

import java.util.Calendar;
import java.util.EnumMap;
import java.util.TimeZone;

import network.NetworkUtils;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.engine.CountryUtils;

/**
 * Trading hours of markets around the world.
 *
 */
public final class MarketHours {
    /**
     * isMarketOpen reads each entry as (open, close) in minutes since local midnight. Every
     * country passed to it must have an entry here, or pair.first fails on null.
     */
    public static final EnumMap<Country, Pair<Integer, Integer>> marketHours;
    
    static {
        marketHours = new EnumMap<>(Country.class);
        i_2.c(15, 0, toMinutes(11, 0), marketHours, Country.Argentina);
        i_2.c(16, 12, toMinutes(9, 50), marketHours, Country.Australia);
        i_2.c(17, 30, toMinutes(8, 30), marketHours, Country.Austria);
        i_2.c(17, 30, toMinutes(9, 0), marketHours, Country.Belgium);
        i_2.c(17, 30, toMinutes(10, 0), marketHours, Country.Brazil);
        i_2.c(16, 0, toMinutes(9, 30), marketHours, Country.Canada);
        i_2.c(15, 0, toMinutes(9, 30), marketHours, Country.China);
        i_2.c(17, 0, toMinutes(9, 0), marketHours, Country.Denmark);
        i_2.c(18, 30, toMinutes(10, 0), marketHours, Country.Finland);
        i_2.c(16, 30, toMinutes(8, 0), marketHours, Country.France);
        i_2.c(17, 30, toMinutes(8, 0), marketHours, Country.Germany);
        i_2.c(16, 0, toMinutes(9, 15), marketHours, Country.HongKong);
        i_2.c(15, 30, toMinutes(9, 15), marketHours, Country.India);
        i_2.c(16, 30, toMinutes(9, 30), marketHours, Country.Indonesia);
        i_2.c(16, 30, toMinutes(9, 30), marketHours, Country.Israel);
        i_2.c(17, 25, toMinutes(8, 0), marketHours, Country.Italy);
        i_2.c(15, 0, toMinutes(9, 0), marketHours, Country.Japan);
        i_2.c(15, 0, toMinutes(9, 0), marketHours, Country.Korea);
        i_2.c(17, 0, toMinutes(8, 30), marketHours, Country.Malaysia);
        i_2.c(17, 30, toMinutes(9, 0), marketHours, Country.Netherlands);
        i_2.c(17, 0, toMinutes(8, 45), marketHours, Country.NewZealand);
        i_2.c(16, 30, toMinutes(8, 15), marketHours, Country.Norway);
        i_2.c(17, 0, toMinutes(9, 0), marketHours, Country.Poland);
        i_2.c(17, 30, toMinutes(9, 0), marketHours, Country.Portugal);
        i_2.c(18, 45, toMinutes(10, 0), marketHours, Country.Russia);
        i_2.c(15, 0, toMinutes(10, 0), marketHours, Country.SaudiArabia);
        i_2.c(17, 0, toMinutes(9, 0), marketHours, Country.Singapore);
        i_2.c(17, 0, toMinutes(9, 0), marketHours, Country.SouthAfrica);
        i_2.c(17, 30, toMinutes(9, 0), marketHours, Country.Spain);
        i_2.c(17, 30, toMinutes(9, 0), marketHours, Country.Sweden);
        i_2.c(17, 30, toMinutes(9, 0), marketHours, Country.Switzerland);
        i_2.c(13, 30, toMinutes(9, 0), marketHours, Country.Taiwan);
        i_2.c(16, 30, toMinutes(10, 0), marketHours, Country.Thailand);
        i_2.c(17, 30, toMinutes(9, 30), marketHours, Country.Turkey);
        i_2.c(16, 30, toMinutes(8, 0), marketHours, Country.UnitedKingdom);
        i_2.c(16, 0, toMinutes(9, 30), marketHours, Country.UnitedState);
    }
    
    /**
     * Is the given market open for market data?
     *
     * @param country the country where the market is at.
     * @param delay the market data delay time in milliseconds
     * @return True if the given market is open. Else, false.
     */
    public static boolean isMarketOpen(Country country, long delay) {
        final TimeZone timeZone = CountryUtils.getTimeZone(country);
        // Uses the current time in the market's own time zone, not the device's.
        final Calendar calendar = Calendar.getInstance(timeZone);
        final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        
        // Handle Weekend.
        if (country == Country.SaudiArabia) {
            // The weekend check comes first, so no delay margin can make a weekend day count as
            // open.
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
        // Truncated to whole minutes, so 59,999 ms gives 0. As an example, 1,800,000 ms gives 30.
        final int delayInMinutes = (int)(delay / 1000L / 60L);
        
        final Pair<Integer, Integer> pair = marketHours.get(country);
        final Integer open = pair.first;
        final Integer close = pair.second;

        // Both bounds are clamped to one day. With open 570 (9:30), close 960 (16:00) and a
        // 30-minute margin, the open window is 540 to 990.
        final Integer openWithDelay = Math.max(0, open - delayInMinutes);
        final Integer closeWithDelay = Math.min(24 * 60, close + delayInMinutes);
        
        // Both bounds are inclusive: now equal to either bound counts as open.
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

        s_2.b_2 builder = new s_2.b_2();
        builder.b(NetworkUtils.getServiceUrl(NetworkUtils.ServiceType.EMAIL_SERVICE));
        builder.a(he.a_2.c());

        EmailService service = builder.c().b(EmailService.class);
        final b_2<Void> send = service.send(message);
        // Both callbacks are empty. The send is not awaited, and neither a response nor a failure
        // reaches the caller.
        send.G(new d_2<Void>() {
            @Override
            public void a(r_2<Void> response) {
            }

            @Override
            public void b(Throwable t) {
            }
        });
    }
}
