/*
 * Describes one immutable fiscal reporting period: its kind (full year or a quarter), year, begin
 * and end dates, and report date. Instances come only from the Builder or from withReportDate,
 * which copies every other field. equals and hashCode compare all five fields and treat a null
 * date or period as an ordinary value, so two Fiscals with the same nulls are equal and hash
 * alike.
 */
package org.ixraro.jstock.engine.finance;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixraro.jstock.engine.SimpleDate;

public final class Fiscal {

  public final Period period;

  public final int year;

  public final SimpleDate beginDate;

  public final SimpleDate endDate;

  public final SimpleDate reportDate;

  private Fiscal(Period period, int year, SimpleDate beginDate, SimpleDate endDate, SimpleDate reportDate) {
    this.period = period;
    this.year = year;
    this.beginDate = beginDate;
    this.endDate = endDate;
    this.reportDate = reportDate;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Returns a new instance differing only in reportDate; this one is unchanged.
   */
  public Fiscal withReportDate(SimpleDate reportDate) {
    return new Fiscal(period, year, beginDate, endDate, reportDate);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Fiscal fiscal = (Fiscal) o;

    if (year != fiscal.year) return false;
    if (period != fiscal.period) return false;
    if (beginDate != null ? !beginDate.equals(fiscal.beginDate) : fiscal.beginDate != null)
      return false;
    if (endDate != null ? !endDate.equals(fiscal.endDate) : fiscal.endDate != null) return false;
    return reportDate != null ? reportDate.equals(fiscal.reportDate) : fiscal.reportDate == null;

  }

  @Override
  public int hashCode() {
    // A null field contributes 0, and each step multiplies the running total by 31 before adding
    // the next field, so the order of fields affects the hash.
    int result = period != null ? period.hashCode() : 0;
    result = 31 * result + year;
    result = 31 * result + (beginDate != null ? beginDate.hashCode() : 0);
    result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
    result = 31 * result + (reportDate != null ? reportDate.hashCode() : 0);
    return result;
  }

  /**
   * Parcels itself by constant name. Reading an unknown name makes valueOf throw
   * IllegalArgumentException, so renaming a constant breaks parcels written with the old name.
   */
  public enum Period implements Parcelable {
    FY, Q1, Q2, Q3, Q4;

    public static final Creator<Period> CREATOR;

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.name());
    }

    static {
      CREATOR = new Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel source) {
          return Period.valueOf(source.readString());
        }

        @Override
        public Period[] newArray(int size) {
          return new Period[size];
        }
      };
    }
  }

  /**
   * Fields left unset stay null, and year stays 0. build may be called more than once, and each
   * call snapshots the current values into a new Fiscal.
   */
  public static class Builder {
    private Period period;

    private int year;

    private SimpleDate beginDate;

    private SimpleDate endDate;

    private SimpleDate reportDate;

    private Builder() { }

    public Builder setYear(int year) {
      this.year = year;
      return this;
    }

    public Builder setBeginDate(SimpleDate beginDate) {
      this.beginDate = beginDate;
      return this;
    }

    public Builder setPeriod(Period period) {
      this.period = period;
      return this;
    }

    public Fiscal build() {
      return new Fiscal(period, year, beginDate, endDate, reportDate);
    }

    public Builder setEndDate(SimpleDate endDate) {
      this.endDate = endDate;
      return this;
    }

    public Builder setReportDate(SimpleDate reportDate) {
      this.reportDate = reportDate;
      return this;
    }
  }
}
