package model;

/**
 * One dated value of a data series: the date as the service writes it, and the value.
 */
public final class Datum {
    private String date;
    private double value;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
