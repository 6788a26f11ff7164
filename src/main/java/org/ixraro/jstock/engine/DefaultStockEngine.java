/*
 * Concrete stock service that adds nothing; all behavior comes from AbstractYahooStockService.
 */
package org.ixraro.jstock.engine;

import app.collect.AbstractYahooStockService;

public final class DefaultStockEngine extends AbstractYahooStockService {
    
}
