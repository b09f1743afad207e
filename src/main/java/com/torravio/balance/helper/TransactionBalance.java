package com.torravio.balance.helper;

/**
 * The BalanceData of the transaction that runs on the current thread.
 */
public class TransactionBalance {

    private static final ThreadLocal<BalanceData> BALANCE_DATA = new ThreadLocal<BalanceData>();

    /**
     * The thread's BalanceData, created when there is none.
     */
    public static BalanceData getBalanceData() {
        BalanceData balanceData = BALANCE_DATA.get();
        if (balanceData == null) {
            balanceData = new BalanceData();
            BALANCE_DATA.set(balanceData);
        }
        return balanceData;
    }

    public static void setBalanceData(BalanceData pBalanceData) {
        BALANCE_DATA.set(pBalanceData);
    }
}
