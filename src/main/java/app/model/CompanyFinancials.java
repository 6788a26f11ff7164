package app.model;

import json.FieldName;

import java.util.List;

public final class CompanyFinancials {
    @FieldName("symbol")
    private String symbol;
    @FieldName("financials")
    private List<FinancialStatement> financials = null;

    /**
     * Stays null unless the JSON binding sets the list.
     */
    public List<FinancialStatement> getFinancials() { return financials; }
}
