package fundamentals;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply of the Intrinio-style "fundamentals/standardized" request: the fiscal periods for
 * which a company's standardized statement is available.
 */
public final class FundamentalsResponse {

    @SerializedName("data")
    private List<Item> items = null;

    public List<Item> getItems() {
        return items;
    }

    public static final class Item {
        @SerializedName("fiscal_year")
        private int fiscalYear;
        @SerializedName("fiscal_period")
        private String fiscalPeriod;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("end_date")
        private String endDate;

        public int getFiscalYear() {
            return fiscalYear;
        }

        public String getFiscalPeriod() {
            return fiscalPeriod;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        /**
         * The period as the statement screens list it, e.g. "FY 2019" or "Q3 2019"; the screens
         * also key their cached statements by it.
         */
        @Override
        public String toString() {
            return fiscalPeriod + " " + fiscalYear;
        }
    }
}
