/*
 * Applies a provision movement to its balance record, using the tbalance, movement and balanceData
 * members of AbstractBalance. When the stored record starts on a day other than the movement's
 * process date, a copy is closed at the day before and saved. The current record is then reopened
 * from the process date with a recomputed provision balance in account and official currency. In
 * every case the rate of the day, the provision amounts and the interest adjustments are then
 * written, and the record is saved for the process date.
 */
package com.torravio.balance;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.AbstractBalance;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Clase: ProvisionBalance Realiza los cambios necesarios en los saldos de provisiones.
 */
public class ProvisionBalance extends AbstractBalance
{
    /**
     * Local currency from the "financial" configuration. verifyExchange compares it with the
     * account currency to choose how the official balance is computed.
     */
    private final String localCurrency = PropertiesHandler.getConfig("financial").getString("localCurrency");

    public ProvisionBalance(Movement pMovement) throws Exception
    {
        super.init(pMovement, true, false);
        LOG.debug("End Crea una instancia");
    }

    /**
     * Se encarga de realizar la actualización del saldo en Tbalance
     * 
     * @throws Exception
     */
    public void update() throws Exception
    {
        updateBalance();
    }

    /**
     * Realiza la actualizacion de los saldos de provisiones.
     * 
     * @throws Exception
     */
    public void updateBalance() throws Exception
    {
        // addDayProvision is false on every path and is passed as false to the provision helpers.
        boolean addDayProvision = false;

        if (movement.getFinancialRequest().isBatch())
        {
            addDayProvision = false;
        }
        LOG.debug("Grupo de balance " + movement.getCgrupobalance());
        // A record that already starts on the process date, or has no start date, is updated in
        // place without closing a period.
        if (tbalance.getFdesde() != null && tbalance.getFdesde().compareTo(movement.getFproceso()) != 0)
        {
            // Cierra el saldo anterior al dia previo al proceso
            Tbalance oldbalance = (Tbalance) tbalance.cloneMe();
            // The closed copy ends one day before the process date. Its accounting end date is the
            // accounting date minus one, so a process date D gives D minus one for both limits.
            Dates d = new Dates(movement.getFproceso(), CalculationBase.B365365);
            d.addField(Calendar.DAY_OF_YEAR, -1);
            oldbalance.getPk().setFhasta(d.getDate());

            Dates daccounting = new Dates(movement.getFcontable());
            daccounting.addField(Calendar.DAY_OF_YEAR, -1);
            oldbalance.setFcontablehasta(daccounting.getDate());

            // A null interest adjustment is saved as zero on the closed copy.
            if (oldbalance.getAjusteinteres() == null)
                oldbalance.setAjusteinteres(Constant.BD_ZERO);
            balanceData.updateReferenceBalance(oldbalance, d.getDate());

            // The record is reopened from the process and accounting dates, and its provision
            // discharge amounts restart at zero.
            tbalance.setFdesde(movement.getFproceso());
            tbalance.setFcontabledesde(movement.getFcontable());
            tbalance.setMontodescargaprovision(Constant.BD_ZERO);
            tbalance.setMontodescargaprovisionoficial(Constant.BD_ZERO);

            // The new account-currency balance is computed from the closed copy, passing the
            // movement's accrual target when it has one.
            if (movement.getAccrualTo() != null)
            {
                tbalance.setSaldomonedacuenta(BalanceHelper.getProvisionBalance(oldbalance,
                        movement.getFproceso(), addDayProvision, movement.getAccrualTo()));
                this.verifyExchange(tbalance, oldbalance, addDayProvision);
            }
            else
            {
                tbalance.setSaldomonedacuenta(BalanceHelper.getProvisionBalance(oldbalance,
                        movement.getFproceso(), addDayProvision));
                this.verifyExchange(tbalance, oldbalance, addDayProvision);
            }
        }

        // The rate and provision of the day are taken from the movement in account and official
        // currency.
        tbalance.setTasadia(movement.getDailyRate());
        tbalance.setProvisiondia(movement.getValormonedacuenta());

        tbalance.setProvisiondiaoficial(movement.getValormonedaoficial());

        // Adjustments are set before setAccountData and the save, so they reach the stored record.
        setAdjustmentParameters();

        super.setAccountData(tbalance);
        balanceData.updateReferenceBalance(tbalance, movement.getFproceso());
    }

    /**
     * Sets the official-currency balance of the reopened record from the closed copy.
     */
    private void verifyExchange(Tbalance tbalance, Tbalance oldbalance, boolean addDayProvision)
            throws Exception
    {
        // For a foreign-currency account, the helper derives the official balance from the closed
        // copy, with the accrual target defaulting to ACCRUAL_UP_PAYMENT.
        if (localCurrency.compareTo(tbalance.getPk().getCmoneda_cuenta()) != 0)
        {
            String accrualTo = movement.getAccrualTo() == null ? BalanceConstant.ACCRUAL_UP_PAYMENT
                    : movement.getAccrualTo();
            tbalance.setSaldomonedaoficial(BalanceHelper.getOfficialProvisionBalance(oldbalance,
                    movement.getFproceso(), addDayProvision, accrualTo));
        }
        else
        {
            // For a local-currency account, the official balance is the new account balance times
            // the movement's rate, rounded.
            tbalance.setSaldomonedaoficial(this.calculateOfficialBalance());
        }
    }

    /**
     * Fija los ajustes de interes del saldo segun el ajuste del movimiento.
     */
    private void setAdjustmentParameters()
    {
        // With no adjustment on the movement, an INTINV balance keeps its stored adjustments and
        // only turns null ones into zero; every other category resets both to zero.
        if ((movement.getAdjustinterest() == null)
                || (movement.getAdjustinterest().compareTo(Constant.BD_ZERO) == 0))
        {
            if (movement.getCategoria().compareTo("INTINV") == 0)
            {
                if (tbalance.getAjusteinteres() == null)
                {
                    tbalance.setAjusteinteres(Constant.BD_ZERO);
                    tbalance.setAjusteinteresoficial(Constant.BD_ZERO);
                }
            }
            else
            {
                tbalance.setAjusteinteres(Constant.BD_ZERO);
                tbalance.setAjusteinteresoficial(Constant.BD_ZERO);
            }
        }
        if ((movement.getAdjustinterest() != null)
                && (!Constant.BD_ZERO.equals(movement.getAdjustinterest())))
        {
            // A non-zero adjustment replaces the stored values when the record's start date
            // differs from the process date.
            if (tbalance.getFdesde() != null && tbalance.getFdesde().compareTo(movement.getFproceso()) != 0)
            {
                tbalance.setAjusteinteres(movement.getAdjustinterest());
                tbalance.setAjusteinteresoficial(movement.getOfficialadjustinterest());
            }
            else
            {
                // Same-day adjustments add up, as on a record with no start date; a null stored
                // value counts as none.
                if (tbalance.getAjusteinteres() == null)
                    tbalance.setAjusteinteres(movement.getAdjustinterest());
                else
                    tbalance.setAjusteinteres(movement.getAdjustinterest().add(
                            tbalance.getAjusteinteres()));
                if (tbalance.getAjusteinteresoficial() == null)
                    tbalance.setAjusteinteresoficial(movement.getOfficialadjustinterest());
                else
                    tbalance.setAjusteinteresoficial(movement.getOfficialadjustinterest().add(
                            tbalance.getAjusteinteresoficial()));
            }
        }
    }

    /**
     * Calcula el saldo en moneda oficial
     * 
     * @return
     * @throws Exception
     */
    private BigDecimal calculateOfficialBalance() throws Exception
    {
        // Rounds half up. Scale is ACC_ACCURACY for balance type ACC, otherwise the currency's
        // decimals; for example 10.005 at 2 decimals gives 10.01. Needs the movement rate and
        // tcurrencyid.
        BigDecimal officialBalance = (tbalance.getSaldomonedacuenta().multiply(movement.getCotizacion()))
                .divide(Constant.BD_ONE,
                        (tbalance.getCtiposaldocategoria().compareTo("ACC") == 0 ? Constant.ACC_ACCURACY.intValue() : (movement
                                .getTcurrencyid().getNumerodecimales().intValue())), BigDecimal.ROUND_HALF_UP);
        return officialBalance;
    }
}
