/*
 * Carries one country entry between JSON and Java through Gson, each field tied by @SerializedName
 * to the JSON key of the same spelling. Gson can create it through the no-argument constructor and
 * fill the fields, or callers can build one with the five-argument constructor; getters and
 * setters only read and write fields, with no checks.
 */
package org.ixraro.jstock.trading.list_all_countries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListAllCountriesResponse {

  @Expose
  @SerializedName("countryID")
  private String countryID;
  @Expose
  @SerializedName("countryName")
  private String countryName;
  @Expose
  @SerializedName("code2")
  private String code2;
  @Expose
  @SerializedName("code3")
  private String code3;
  /**
   * If "active" is absent or JSON null, this stays false, because Gson does not assign null to a
   * primitive field.
   */
  @Expose
  @SerializedName("active")
  private boolean active;

  public ListAllCountriesResponse() {
  }

  public ListAllCountriesResponse(
      String countryID, String countryName, String code2, String code3, boolean active) {
    this.countryID = countryID;
    this.countryName = countryName;
    this.code2 = code2;
    this.code3 = code3;
    this.active = active;
  }

  public String getCode2() {
    return code2;
  }

  public String getCode3() {
    return code3;
  }

  public String getCountryID() {
    return countryID;
  }

  public String getCountryName() {
    return countryName;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setCode2(String code2) {
    this.code2 = code2;
  }

  public void setCode3(String code3) {
    this.code3 = code3;
  }

  public void setCountryID(String countryID) {
    this.countryID = countryID;
  }

  public void setCountryName(String countryName) {
    this.countryName = countryName;
  }

}
