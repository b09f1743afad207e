/*
 * Holds the Tbalance rows of an account and finds one row by its key fields. getBalanceByCategory
 * scans the rows in list order and returns the first one whose key matches all seven values.
 * Because it compares with Objects.equals, a null argument matches only a null key field. It
 * returns null when nothing matches, including on an empty list.
 */
package com.torravio.balance.helper;

import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Balances of an account.
 */
public class BalanceList<T extends Tbalance> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    public BalanceList() {
    }

    public BalanceList(List<T> pBalances) {
        // ArrayList's copy constructor copies the elements of pBalances.
        super(pBalances);
    }

    /**
     * The first balance whose key has these values, or null.
     */
    public T getBalanceByCategory(String pCategoria, String pCgrupobalance, Integer pSubcuenta, Integer pSsubcuenta,
            Integer pCsucursal, Integer pCoficina, String pCmoneda_cuenta) {
        for (T balance : this) {
            TbalanceKey pk = balance.getPk();
            if (Objects.equals(pk.getCategoria(), pCategoria) && Objects.equals(pk.getCgrupobalance(), pCgrupobalance)
                    && Objects.equals(pk.getSubcuenta(), pSubcuenta) && Objects.equals(pk.getSsubcuenta(), pSsubcuenta)
                    && Objects.equals(pk.getCsucursal(), pCsucursal) && Objects.equals(pk.getCoficina(), pCoficina)
                    && Objects.equals(pk.getCmoneda_cuenta(), pCmoneda_cuenta)) {
                return balance;
            }
        }
        return null;
    }
}
