package org.ixraro.jstock.portfolio;

public class Transaction {
    public enum TransactionType {
        Buy,
        Sell
    }

    public static class TransactionBuilder {
    }
}
