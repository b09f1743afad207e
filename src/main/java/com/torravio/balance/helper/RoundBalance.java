/*
 * Rounds an ACC-type balance and its interest adjustment with HALF_UP to the scale in
 * Constant.ACC_ACCURACY, then adds the same rounding difference to the couple balance that a
 * provision item definition points to. process is the entry point. It returns the adjusted couple,
 * or null when the row is not ACC, when the zero-difference case below applies, or when no couple
 * definition or couple row is found. setBalanceParameters may first pass the couple to
 * BalanceHelper.expireBalance and then sets the daily provisions of both rows.
 */
package com.torravio.balance.helper;

import com.torravio.balance.Movement;
import com.torravio.common.helper.Constant;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Titemdefinition;

import java.math.BigDecimal;

/**
 * Clase RoundBalance
 *  Redondea los saldos de las categorias de provision (ACC) y traslada la
 *  diferencia al balance de la categoria pareja
 *
 */
public class RoundBalance {

    /**
     * Names the class loaded by reflection in process to find the couple definition; it must
     * implement ProvisionItemDefinition, or the cast fails.
     */
    private static final String CLASSNAME = "com.torravio.fin.common.provision.CoupleTitemDefinition";

    public Tbalance process(BalanceList<Tbalance> lTbalance, Tbalance pTbalance, Movement pMovement, boolean pAddDayProvision) throws Exception {

    	// Only rows whose category balance type is "ACC" are processed; any other row returns null
    	// unchanged.
    	if (pTbalance.getCtiposaldocategoria().compareTo("ACC") != 0) {
            return null;
        }
    	

        // Rounds HALF_UP. For example, with a scale of 2, a balance of 10.4567 rounds
        // to 10.46, giving a difference of 0.0033.
        BigDecimal difference = pTbalance.getSaldomonedacuenta().divide(Constant.BD_ONE, Constant.ACC_ACCURACY.intValue(), BigDecimal.ROUND_HALF_UP);
        difference = difference.subtract(pTbalance.getSaldomonedacuenta());
        // The interest adjustment is rounded here, before any early return, so it changes even
        // when process returns null.
        roundAdjustment(pTbalance);

        // A zero difference returns null only for an expiring category that does not zero the
        // daily provision. In every other case processing goes on, and the couple is still
        // updated, by zero.
        if (difference.abs().compareTo(Constant.BD_ZERO) == 0) {
            if (pMovement.getItemRequest().isExpirecategory() &&
                !pMovement.getItemRequest().isUpdateDailyProvisionToZero()) {
                return null;
            }

        }

        // Adding the difference sets the balance to its rounded value, 10.46 in the example above.
        pTbalance.setSaldomonedacuenta(pTbalance.getSaldomonedacuenta().add(difference));

        // A new instance is created on every call.
        ProvisionItemDefinition command = (ProvisionItemDefinition) Class.forName(CLASSNAME).newInstance();

        Titemdefinition titemdefinition = command.execute(pTbalance);
        // No couple definition means nothing to transfer.
        if (titemdefinition == null) {
            return null;
        }

        // The couple is searched for in the same list, by the definition's category and group plus
        // this row's subaccounts, branch, office and currency.
        Tbalance coupleTbalance = lTbalance.getBalanceByCategory(titemdefinition.getCategoria(), titemdefinition.getCgrupobalance(),
                                          pTbalance.getPk().getSubcuenta(), pTbalance.getPk().getSsubcuenta(),
                                          pTbalance.getPk().getCsucursal(), pTbalance.getPk().getCoficina(),
                                          pTbalance.getPk().getCmoneda_cuenta());

        if (coupleTbalance == null) {
            return null;
        }

        setBalanceParameters(coupleTbalance, pMovement, pTbalance, difference, pAddDayProvision);

        return coupleTbalance;
    }

    private void setBalanceParameters(Tbalance coupleTbalance, Movement pMovement, Tbalance pTbalance,
                                      BigDecimal difference, boolean pAddDayProvision) throws Exception {
        if (pMovement.getItemRequest().isExpirecategory() ||
            pMovement.getItemRequest().isUpdateDailyProvisionToZero()) {
            // When the category expires or daily provisions are zeroed, a couple that started
            // before the process date is first passed to BalanceHelper.expireBalance.
            if (coupleTbalance.getFdesde().compareTo(pMovement.getFproceso()) < 0) {
                BalanceHelper.expireBalance(coupleTbalance, pAddDayProvision, pMovement);
            }
        }

        // The couple receives the same signed difference as pTbalance, so with a difference of
        // 0.0033 both balances grow by 0.0033.
        coupleTbalance.setSaldomonedacuenta(coupleTbalance.getSaldomonedacuenta().add(difference));

        roundAdjustment(coupleTbalance);

        if (pMovement.getItemRequest().isUpdateDailyProvisionToZero()) {
            coupleTbalance.setProvisiondia(Constant.BD_ZERO);
            coupleTbalance.setProvisiondiaoficial(Constant.BD_ZERO);
        }

        // Daily provisions are rounded only when they are not being zeroed. The rounded values of
        // pTbalance are copied to the couple, so both rows end up equal.
        if (!pMovement.getItemRequest().isUpdateDailyProvisionToZero() &&
            pMovement.getItemRequest().isRoundDailyProvisionToZero()) {
            BigDecimal provision = pTbalance.getProvisiondia().divide(Constant.BD_ONE, Constant.ACC_ACCURACY.intValue(), BigDecimal.ROUND_HALF_UP);
            pTbalance.setProvisiondia(provision);
            coupleTbalance.setProvisiondia(provision);
            provision = pTbalance.getProvisiondiaoficial().divide(Constant.BD_ONE, Constant.ACC_ACCURACY.intValue(), BigDecimal.ROUND_HALF_UP);
            pTbalance.setProvisiondiaoficial(provision);
            coupleTbalance.setProvisiondiaoficial(provision);
        } else {
            // Zeroes pTbalance's provisions to match the couple's provisions zeroed above.
            if (pMovement.getItemRequest().isUpdateDailyProvisionToZero()) {
                pTbalance.setProvisiondia(Constant.BD_ZERO);
                pTbalance.setProvisiondiaoficial(Constant.BD_ZERO);
            }
        }
    }

    private void roundAdjustment(Tbalance pTbalance) throws Exception {

        // Rows that are not ACC keep their adjustment, and a null or zero adjustment is also left
        // alone.
        if (pTbalance.getCtiposaldocategoria().compareTo("ACC") != 0) {
            return;
        }

        if (pTbalance.getAjusteinteres() != null &&
            pTbalance.getAjusteinteres().compareTo(Constant.BD_ZERO) != 0) {
            // With a scale of 2, an adjustment of 0.125 becomes 0.13, and the difference of 0.005
            // is added back to it.
            BigDecimal difference = pTbalance.getAjusteinteres().divide(Constant.BD_ONE, Constant.ACC_ACCURACY.intValue(), BigDecimal.ROUND_HALF_UP);
            difference = difference.subtract(pTbalance.getAjusteinteres());
            pTbalance.setAjusteinteres(pTbalance.getAjusteinteres().add(difference));
        }

    }
}
