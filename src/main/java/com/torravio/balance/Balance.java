/*
 * Applies one movement to the balance records prepared by the inherited init call, then to its
 * value-date balance records. update() is the entry point: it changes the amounts on the current
 * balance, registers the changed or removed record with balanceData, checks the result and
 * refreshes the account data, and only then adjusts the value-date records. The fields tbalance,
 * tbalances, movement, balanceData, tvaluedatebalances and managevaluedate are inherited from
 * AbstractBalance and shared by every step. Rule failures are raised as TorravioException with
 * codes FIN043, FIN087 or CTA051.
 */
package com.torravio.balance;

import com.torravio.balance.helper.AbstractBalance;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.RoundBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.hb.persistence.accounting.Taccountantaccountid;
import com.torravio.hb.persistence.accounting.TaccountantaccountidKey;
import com.torravio.hb.persistence.accounting.Taccountingcatalog;
import com.torravio.hb.persistence.accounting.TaccountingcatalogKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;
import java.util.List;

public class Balance extends AbstractBalance 
{
	/**
	 * Balance type code compared with the balance's and the category detail's ctiposaldocategoria;
	 * records of this type track amounts in montodescargaprovision instead of the saldo fields,
	 * and they have no value-date records.
	 */
	private static final String ACC = "ACC";

	
	/**
     * Crea una instancia de balance
	 * @param pMovement 
     */
    public Balance(Movement pMovement) throws Exception
    {
		// Same as the two-argument constructor with pValidateaccountingdate set to false.
		super.init(pMovement,false,false);
		LOG.debug( "End Crea una instancia");
    }    
    
    
    /**
     * Unlike the one-argument constructor, the caller chooses whether init validates the
     * accounting date.
     */
    public Balance(Movement pMovement,boolean pValidateaccountingdate) throws Exception {
        super.init(pMovement, false, pValidateaccountingdate);
        LOG.debug("End Crea una instancia");
    }

    /**
     * The order matters: the value-date step runs only after updateBalance has checked the rules,
     * so a movement rejected by validateBalance never touches the value-date records.
     */
    public void update() throws Exception {
        updateBalance();
        updateValueDateBalance();
    }

    private void updateBalance() throws Exception {
        // The returned flag is forwarded to RoundBalance.process when rounding is requested.
        boolean addDayProvision = updateBalanceByMovement();
        if (this.movement.getItemRequest() != null && this.movement.getItemRequest().isRoundbalance()) {
            RoundBalance roundBalance = new RoundBalance();
            // Rounding may produce a paired balance record, which must be registered with
            // balanceData at the process date like the main one.
            Tbalance coupleTbalance = roundBalance.process(this.tbalances, this.tbalance, this.movement, addDayProvision);
            if (coupleTbalance != null) {
                this.balanceData.updateReferenceBalance(coupleTbalance, this.movement.getFproceso());

            }
        }
        // Read from the "financial" configuration and false when the key is absent; when true, the
        // five-argument updateReferenceBalance receives the expire and delete flags itself instead
        // of this method choosing a removal call.
        boolean isExpireCategory = PropertiesHandler.getConfig("financial").getBoolean("expire.category.financial", false);
        if (isExpireCategory && this.movement.getItemRequest() != null) {
            this.balanceData.updateReferenceBalance(this.tbalance, this.movement.getFproceso(), this.movement.getItemRequest().isExpirecategory(), this.movement.getItemRequest().isDeleteVigentBalance(), this.movement);
        } else if (this.movement.getItemRequest() != null && (this.movement.getItemRequest().isExpirecategory() || this.movement.getItemRequest().isDeleteVigentBalance())) {
            // Expire-category takes precedence over delete-vigent when both flags are set, and
            // only that removal also receives the movement.
            if (this.movement.getItemRequest().isExpirecategory()) {
                this.balanceData.removeVigentBalance(this.tbalances,this.tbalance, this.movement);
            } else {
                this.balanceData.removeVigentBalance(this.tbalances,this.tbalance);
            }
        } else {
            this.balanceData.updateReferenceBalance(this.tbalance, this.movement.getFproceso());
        }
        // Runs after the record has been handed to balanceData, so it checks the amounts that
        // already include this movement.
        validateBalance();
        manageReducedCapital();
        super.setAccountData(this.tbalance);
    }
    
    private void validateBalance(){
        // A permitesaldonegativo of "0" forbids a negative account-currency balance; a null value
        // skips the check. The official-currency balance is not checked.
        if (this.movement.getTcategorydetail().getPermitesaldonegativo() != null && this.movement.getTcategorydetail().getPermitesaldonegativo().compareTo("0") == 0 && this.tbalance.getSaldomonedacuenta().compareTo(Constant.BD_ZERO) < 0) {
            throw new TorravioException("FIN043", "SALDO DE CATEGORIA {0} NO PUEDE SER NEGATIVO PARA LA CUENTA {1}", new Object[] {this.tbalance.getPk().getCategoria() ,this.tbalance.getPk().getCcuenta() });
        }
    	
        if (isValidateMovementCodes()){
	        TaccountantaccountidKey taccountantaccountidKey = new TaccountantaccountidKey(movement.getCodigocontable(), movement.getCpersona_compania());
	        Taccountantaccountid taccountantaccountid = (Taccountantaccountid) Helper.getBean(Taccountantaccountid.class, taccountantaccountidKey);
	        
	        if (taccountantaccountid == null){
	            throw new TorravioException("FIN087", "CÓDIGO CONTABLE {0} NO EXISTE EN TCUENTACONTABLEID", new Object[] {movement.getCodigocontable().concat(" ").concat(movement.getCategoria()) });
	        }
	        
	        // The catalog entry must exist and have a movimiento flag other than null or "0".
	        TaccountingcatalogKey taccountingcatalogkey = new TaccountingcatalogKey(movement.getCodigocontable(),movement.getCpersona_compania(),ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	        Taccountingcatalog taccountingcatalog = (Taccountingcatalog) Helper.getBean(Taccountingcatalog.class,taccountingcatalogkey);
	        if (taccountingcatalog == null || taccountingcatalog.getMovimiento() == null || taccountingcatalog.getMovimiento().compareTo("0") == 0){
	            throw new TorravioException("CTA051", "EL CÓDIGO CONTABLE {0} NO ES DE MOVIMIENTO", new Object[] { movement.getCodigocontable() });
	        }
        }
    }
    
    private boolean isValidateMovementCodes() {
        // The key uses the literal 2 and the default expiry timestamp.
        TsystemparametercompanyKey tspcKey = new TsystemparametercompanyKey(2, "VAL_MOVEMENTS_CODE", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        Tsystemparametercompany tspc = (Tsystemparametercompany) Helper.getBean(Tsystemparametercompany.class, tspcKey);
        // With no parameter row, codes are validated; with a row, only the text "1" turns
        // validation on.
        if (tspc != null){
            return "1".equals(tspc.getValortexto());
        }
        return true;
    }

    private boolean updateBalanceByMovement() throws Exception {
        boolean addDayProvision = false;
        // A balance dated on a different day than the process date is expired before the amounts
        // change.
        if (this.tbalance.getFdesde() != null && this.tbalance.getFdesde().compareTo(this.movement.getFproceso()) != 0) {
            BalanceHelper.expireBalance(this.tbalance,addDayProvision, this.movement);
        }
        this.tbalance.setPrincipal(this.movement.getTcategorydetail().getPrincipal());
        if (movement.isAdd()) {
            updateAddBalance();
        } else {
            updateSubtractBalance();
        }
        return addDayProvision;
    }

    private void updateSubtractBalance() {
        // For the ACC type a subtraction accumulates a discharged amount and leaves the saldo
        // fields untouched.
        if (this.tbalance.getCtiposaldocategoria().compareTo(ACC) == 0) {
            if (this.movement.isCloseYear()) {
                // Closing the year resets both discharged amounts to zero and ignores the movement
                // value.
                this.tbalance.setMontodescargaprovision(BigDecimal.ZERO);
                this.tbalance.setMontodescargaprovisionoficial(BigDecimal.ZERO);
            } else {
                this.tbalance.setMontodescargaprovision(this.tbalance.getMontodescargaprovision().add(this.movement.getValormonedacuenta()));
                // A null official-currency discharge starts from the movement's official value
                // rather than failing.
                this.tbalance.setMontodescargaprovisionoficial(this.tbalance.getMontodescargaprovisionoficial() == null ? this.movement.getValormonedaoficial() :this.tbalance.getMontodescargaprovisionoficial().add( this.movement.getValormonedaoficial()));
                // Rescales to 2 decimals, rounding half up, e.g. 10.005 becomes 10.01. Only the
                // account-currency amount is rescaled.
                this.tbalance.setMontodescargaprovision(this.tbalance.getMontodescargaprovision().divide(Constant.BD_ONE, 2, BigDecimal.ROUND_HALF_UP));
            }
        } else {
            this.tbalance.setSaldomonedacuenta(this.tbalance.getSaldomonedacuenta().subtract(this.movement.getValormonedacuenta()));
            this.tbalance.setSaldomonedaoficial(this.tbalance.getSaldomonedaoficial().subtract(this.movement.getValormonedaoficial()));
            // The payroll balance only moves for a positive valorplanilla and is floored at zero,
            // e.g. 30 minus 50 gives 0.
            if (this.movement.getValorplanilla() != null && this.movement.getValorplanilla().compareTo(Constant.BD_ZERO) > 0) {
                BigDecimal bal = this.tbalance.getSaldoplanilla() == null ? Constant.BD_ZERO : this.tbalance.getSaldoplanilla();
                bal = bal.subtract(this.movement.getValorplanilla());
                if (bal.compareTo(Constant.BD_ZERO) < 0) {
                    bal = Constant.BD_ZERO;
                }
                this.tbalance.setSaldoplanilla(bal);
            }
        }
    }

    private void updateAddBalance() {
        // A reversal on an ACC balance undoes a discharge only when the discharged amount covers
        // it, e.g. 100 discharged and 40 reversed leaves 60; if it does not, the amount goes to
        // the saldo fields like an ordinary addition.
        if (this.movement.isReverse() && this.tbalance.getCtiposaldocategoria().compareTo(ACC) == 0 && this.tbalance.getMontodescargaprovision().compareTo(this.movement.getValormonedacuenta()) >= 0) {
            this.tbalance.setMontodescargaprovision(this.tbalance.getMontodescargaprovision().subtract(this.movement.getValormonedacuenta()));
            this.tbalance.setMontodescargaprovisionoficial(this.tbalance.getMontodescargaprovisionoficial().subtract(this.movement.getValormonedaoficial()));
        } else {
            this.tbalance.setSaldomonedacuenta(this.tbalance.getSaldomonedacuenta().add(this.movement.getValormonedacuenta()));
            this.tbalance.setSaldomonedaoficial(this.tbalance.getSaldomonedaoficial().add(this.movement.getValormonedaoficial()));
        }
        // A null payroll balance counts as zero, so the first positive valorplanilla becomes the
        // balance.
        if (this.movement.getValorplanilla() != null && this.movement.getValorplanilla().compareTo(Constant.BD_ZERO) > 0) {
            BigDecimal bal = this.tbalance.getSaldoplanilla() == null ? Constant.BD_ZERO : this.tbalance.getSaldoplanilla();
            this.tbalance.setSaldoplanilla(bal.add(this.movement.getValorplanilla()));
        }
    }
    
    /**
     * Maneja la reglas del capital reducido
     * @throws Exception 
     * @throws TorravioException
     */
    private void manageReducedCapital() throws Exception
    {
        String provision = this.movement.getTcategorydetail().getProvisiona();
        // Only categories whose provisiona flag is set and not "0" keep a reduced capital.
        if (provision == null || provision.compareTo("0") == 0) {
            return;
        }
    	// The first time a movement brings a reduced capital, it is copied as is and the movement
    	// amount is not applied on top of it.
    	if (this.tbalance.getCapitalreducido() == null && this.movement.getCapitalreducido() != null){
    			this.tbalance.setCapitalreducido(this.movement.getCapitalreducido());
    			return;
    	}
		if (this.movement.getCapitalreducido()==null)
			return;
		// Otherwise the account-currency amount moves the reduced capital in the same direction as
		// the movement, e.g. 1000 with a subtraction of 200 becomes 800.
		if (movement.isAdd())
			this.tbalance.setCapitalreducido(this.tbalance.getCapitalreducido().add(this.movement.getValormonedacuenta()));
		else
			this.tbalance.setCapitalreducido(this.tbalance.getCapitalreducido().subtract(this.movement.getValormonedacuenta()));
    }
    

    private void updateValueDateBalance() throws Exception
    {
    	if (this.movement.getTcategorydetail().getCtiposaldocategoria().compareTo(ACC)==0)
    		return;
    	if (!managevaluedate)
    		return;
		boolean first=true;
		// Only the first record returned can be split at the movement's value date; every record
		// returned gets the amount.
		List<Tvaluedatebalance> tvbalances =tvaluedatebalances.getBalances(this.movement.getCategoria(), this.movement.getCgrupobalance(), this.movement.getSubcuenta());
		for (Tvaluedatebalance tvaluedatebalance:tvbalances)
		{
			updateValueDateBalance(tvaluedatebalance,first);
			first=false;			
		}
    }


       
    private void updateValueDateBalance(Tvaluedatebalance pTvaluedatebalance,boolean pFirst) throws Exception
    {
    	if (pFirst) {
            // Case one, the record started before the movement's value date: the copy ends the day
            // before that date, e.g. a record from day 1 and a value date of day 10 leaves a copy
            // ending on day 9 and the record starting on day 10.
            if (pTvaluedatebalance.getFvalordesde().compareTo(this.movement.getFvalor()) < 0) {
                LOG.debug("Caduca fecha valor registro intermedio ");
                expireValueDateBalance(pTvaluedatebalance, this.movement.getFvalor(), this.movement.getFvalor());
            } else if (this.movement.getFvalor().compareTo(pTvaluedatebalance.getFvalordesde()) < 0) {
                LOG.debug("Crea un registro fecha valor anterior al registro ");
                expireValueDateBalance(pTvaluedatebalance,pTvaluedatebalance.getFvalordesde(),pTvaluedatebalance.getFvalordesde());
    		}
    	} 
		// Amounts are changed only after any split, so the copy keeps the balance from before this
		// movement.
		pTvaluedatebalance.setPrincipal(this.movement.getTcategorydetail().getPrincipal());
		pTvaluedatebalance.setFvencimiento(this.movement.getFvencimiento());		
		if (this.movement.isAdd())
		    pTvaluedatebalance.setSaldomonedacuenta(pTvaluedatebalance.getSaldomonedacuenta().add(this.movement.getValormonedacuenta()));		
		else
		{
			BigDecimal mainValue = pTvaluedatebalance.getSaldomonedacuenta();
			BigDecimal subsValue = this.movement.getValormonedacuenta();		
			
			// On subtraction a null balance or amount counts as zero, e.g. a null balance minus 50
			// becomes -50.
			if (mainValue == null) mainValue = BigDecimal.ZERO;
			if (subsValue == null) subsValue = BigDecimal.ZERO;
			
			pTvaluedatebalance.setSaldomonedacuenta(mainValue.subtract(subsValue));
		}
		// Expire-category removes the value-date record instead of registering it; without an item
		// request the record is always registered.
		if(this.movement.getItemRequest() != null){
		    if (this.movement.getItemRequest().isExpirecategory()){
		        balanceData.removeValueDateVigentBalance(pTvaluedatebalance);
		    } else {
		        balanceData.updateReferenceValueDateBalance(pTvaluedatebalance, pTvaluedatebalance.getPk().getFvalorhasta());		
		    }
		} else {
		    balanceData.updateReferenceValueDateBalance(pTvaluedatebalance, pTvaluedatebalance.getPk().getFvalorhasta());
		}
    }
    
    
    /**
     * Expira un balance a una fecha determinada
     * @param pTvaluedatebalance Instancia dede el balance a expirar
     * @param pDateFrom Fecha de la instancia
     * @param pDateTo Fecha hasta la cual la cual sera expirada la instancia
     */
    private void expireValueDateBalance(Tvaluedatebalance pTvaluedatebalance,Date pDateFrom,Date pDateTo) throws Exception
    {
        LOG.debug("datefrom " + pDateFrom + " dateto " + pDateTo);
		// Works on a clone so that the original record stays the one that receives the movement.
		Tvaluedatebalance oldtvaluedatebalance=(Tvaluedatebalance)pTvaluedatebalance.cloneMe();
		Dates d=new Dates(pDateTo);
		// The copy ends one day before pDateTo so it does not overlap the record that starts on
		// that date.
		d.addField(Calendar.DAY_OF_YEAR,-1);		
		oldtvaluedatebalance.getPk().setFvalorhasta(d.getDate());
		if (this.movement.getFvalor().compareTo(pTvaluedatebalance.getFvalordesde())<0)
		    oldtvaluedatebalance.setFvalordesde(this.movement.getFvalor());
		balanceData.updateReferenceValueDateBalance(oldtvaluedatebalance,d.getDate());
		pTvaluedatebalance.setFvalordesde(pDateFrom);
		// The copy is added as a new record only when it still reaches the movement's value date,
		// which is the case two split; in case one it ends the day before and is only passed to
		// updateReferenceValueDateBalance.
		if (oldtvaluedatebalance.getPk().getFvalorhasta().compareTo(this.movement.getFvalor())>=0) 
		    balanceData.addValueDateBalance(oldtvaluedatebalance,oldtvaluedatebalance.getPk().getCpersona_companiacuenta(), oldtvaluedatebalance.getPk().getCcuenta());
    }

    /**
     * Valida si el saldo del balance se le aplica o no el movimiento
     * @throws Exception 
     */
	public Date validateAcountingdate() throws Exception {
        Date accountingdate = this.movement.getFinancialRequest().getAccountingDate();
        Date newaccountingdate = null;
        // Null means no later accounting date was found, including when no balance records are
        // loaded.
        if (this.tbalances == null) {
            return newaccountingdate;
        }
        for (Tbalance obj : this.tbalances) {
            // Only subsystems "04" and "03" are checked; the first record whose fcontabledesde is
            // after the request's accounting date supplies the date returned.
            if ((this.movement.getCsubsistema().compareTo("04") == 0 || this.movement.getCsubsistema().compareTo("03") == 0) && obj.getFcontabledesde().compareTo(accountingdate) > 0) {
                newaccountingdate = obj.getFcontabledesde();
                break;
            }
        }
        return newaccountingdate;
    }
    
    /**
     * Actualiza los datos de la cuenta a partir del saldo indicado
     */
    public void getAccountData(Tbalance pBalance)throws Exception{
		// Despite the get prefix, nothing is returned; the given balance is passed to the
		// inherited setAccountData.
		super.setAccountData(pBalance);
    }

}
