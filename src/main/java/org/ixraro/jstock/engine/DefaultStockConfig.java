package org.ixraro.jstock.engine;

/**
 * The news server slot of EngineFactory; it carries no behaviour of its own.
 */
public final class DefaultStockConfig implements EngineMarker {
}
