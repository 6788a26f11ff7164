/*
 * Carries one statement entry, a display name and a file key, between JSON and Java through Gson,
 * with plain getters and setters and no checks.
 */
package org.ixraro.jstock.trading.list_statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListStatementResponse {

  @Expose
  @SerializedName("displayName")
  private String displayName;
  /**
   * If the JSON has no "fileKey" key, this stays null.
   */
  @Expose
  @SerializedName("fileKey")
  private String fileKey;

  public ListStatementResponse() {
  }

  public ListStatementResponse(String displayName, String fileKey) {
    this.displayName = displayName;
    this.fileKey = fileKey;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getFileKey() {
    return fileKey;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setFileKey(String fileKey) {
    this.fileKey = fileKey;
  }

}
