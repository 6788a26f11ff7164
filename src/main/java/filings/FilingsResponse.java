package filings;

import b9.b_2;

import java.util.ArrayList;
import java.util.List;

public final class FilingsResponse {
    @b_2(value = "data")
    private List<InsiderTransaction> filings = null;

    public List<InsiderTransaction> getFilings() {
        return filings;
    }

    public void setFilings(ArrayList filings) {
        this.filings = filings;
    }
}
