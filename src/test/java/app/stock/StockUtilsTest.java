/*
 * Checks StockUtils.normalizeCode. The old ".fi" and ".ru" suffixes become ".HE" and ".ME", even
 * with a leading space and lower case. A code that needs no change comes back as the very same
 * instance.
 */
package app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.ixraro.jstock.engine.Code;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StockUtilsTest {
    @Test
    public void oldHelsinkiAndMoscowSuffixesAreRenamedOthersKeepTheirInstance() {
        assertEquals(Code.newInstance("NOKIA.HE"), StockUtils.normalizeCode(Code.newInstance(" nokia.fi")));
        assertEquals(Code.newInstance("SBER.ME"), StockUtils.normalizeCode(Code.newInstance("sber.ru")));
        // Loaders tell a changed code by identity, so an unchanged one must come back as is.
        final Code code = Code.newInstance("aapl");
        assertSame(code, StockUtils.normalizeCode(code));
    }
}
