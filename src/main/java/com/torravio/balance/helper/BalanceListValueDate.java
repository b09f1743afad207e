package com.torravio.balance.helper;

import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.fin.TvaluedatebalanceKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Value-date balances of an account.
 */
public class BalanceListValueDate<T extends Tvaluedatebalance> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    public BalanceListValueDate() {
    }

    public BalanceListValueDate(List<T> pBalances) {
        super(pBalances);
    }

    /**
     * The first balance of the category, group and subaccount, or null.
     */
    public T getBalanceByCategory(String pCategoria, String pCgrupobalance, Integer pSubcuenta) {
        List<T> balances = getBalances(pCategoria, pCgrupobalance, pSubcuenta);
        return balances.isEmpty() ? null : balances.get(0);
    }

    /**
     * A new list of the balances of the category, group and subaccount, in list order.
     */
    public BalanceListValueDate<T> getBalances(String pCategoria, String pCgrupobalance, Integer pSubcuenta) {
        BalanceListValueDate<T> balances = new BalanceListValueDate<T>();
        for (T balance : this) {
            TvaluedatebalanceKey pk = balance.getPk();
            if (Objects.equals(pk.getCategoria(), pCategoria) && Objects.equals(pk.getCgrupobalance(), pCgrupobalance)
                    && Objects.equals(pk.getSubcuenta(), pSubcuenta)) {
                balances.add(balance);
            }
        }
        return balances;
    }
}
