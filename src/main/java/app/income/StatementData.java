/*
 * Immutable pair of a statement's line items and its matched template. applyStatement treats null
 * or empty lines, or a null template, as a failed load.
 */
package app.income;

import java.util.List;

import fundamentals.FundamentalsResponse;
import org.ixraro.jstock.gui.finance.statement.Template;

public final class StatementData {

  public final List<FundamentalsResponse.Item> lines;

  public final Template template;

  public StatementData(final List<FundamentalsResponse.Item> lines, final Template template) {
    this.lines = lines;
    this.template = template;
  }
}
