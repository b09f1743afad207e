/*
 * Finds or creates the balance row that a movement posts against, plus a value-date balance row
 * when value-date handling applies. init stores the movement and flags, takes the shared
 * BalanceData from TransactionBalance and decides managevaluedate. It then loads the account and
 * value-date balance lists and detaches each row from the session. Unless validate is set, it
 * matches the movement's key in those lists. If nothing matches, it revives an expired row for
 * reversals or creates a zero row registered with BalanceData. Subclasses read tbalance after init
 * and may call setAccountData to copy account attributes onto a row.
 */
package com.torravio.balance.helper;

import com.torravio.balance.Movement;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.fin.TvaluedatebalanceKey;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

/**
 * Subclasses must call init first; tbalance stays null until then, and also after init when
 * validate is true.
 */
public abstract class AbstractBalance {
	
	protected static final Logger LOG = TorravioLogger.getLogger();
	
	protected Movement movement;
	
	/**
	 * Rows that BalanceData returns for the movement's company and account at
	 * FormatDates.getDefaultExpiryDate(); null when none come back.
	 */
	protected BalanceList<Tbalance> tbalances;
	
	/**
	 * The row matched to the movement's key, set by verifyBalance, verifyExpiredTbalance,
	 * createBalance or setTbalance.
	 */
	protected Tbalance tbalance;
	
	protected BalanceListValueDate<Tvaluedatebalance> tvaluedatebalances;
	
	protected Tvaluedatebalance tvaluedatebalance;
	
	protected BalanceData balanceData;
	
	/**
	 * Gates both the loading and the creation of value-date balances, so it must be decided in
	 * init before getBalances runs.
	 */
	protected Boolean managevaluedate=false;
	
	protected Boolean isprovision=false;
	
	/**
	 * When true, init only loads the lists and resolves neither tbalance nor tvaluedatebalance.
	 */
	private boolean validate;
	
	/**
	 * The flags and balanceData are assigned before getBalances because the loaders read
	 * managevaluedate and balanceData.
	 */
	protected void init(Movement pMovement,boolean pIsProvision,boolean pValidate) throws Exception {
			LOG.debug("Begin Crea una instancia");
			this.isprovision=pIsProvision;
			this.validate=pValidate;
			this.balanceData =  TransactionBalance.getBalanceData() ;
			movement=pMovement;
			
			// Since && binds tighter than ||, either condition is enough: a provision whose
			// principal is "1", or actualizasaldofechavalor equal to "1". For example, isprovision
			// false with actualizasaldofechavalor "1" still sets the flag. Principal is only read
			// when isprovision is true.
			if((this.isprovision && movement.getTcategorydetail().getPrincipal().compareTo("1") == 0)
					|| movement.getTcategorydetail().getActualizasaldofechavalor()!=null 
					&& movement.getTcategorydetail().getActualizasaldofechavalor().compareTo("1") == 0){
				managevaluedate=true;
			}
			getBalances();
	}
	
	private void getBalances() throws Exception {
		fillBalances();	
		if(!this.validate){
				verifyBalance();
		        verifyValueDateCurrentBalance();
		}
	}
	
	private void fillBalances() throws Exception {
		getAccountBalances();	 
		getValueDateBalances();	  		
	}
	
	private void getAccountBalances() throws Exception {
		LOG.warn("Obtiene saldos en moneda de la cuenta");
		this.tbalances = this.balanceData.getAccountBalance(this.movement.getCpersona_compania(),this.movement.getCcuenta() ,FormatDates.getDefaultExpiryDate());
		if (this.tbalances!=null) {
			// Each loaded row is evicted so the in-memory rows are detached from the session.
			for (Tbalance obj:this.tbalances) {
				Helper.getSession().evict(obj);
			}
		}
	}

	private void getValueDateBalances() throws Exception {	
		if(managevaluedate){
			LOG.debug("Obtiene saldos en fecha valor");
			// Value-date rows are fetched for the movement's fvalor rather than the default expiry
			// date.
			this.tvaluedatebalances = this.balanceData.getValueDateBalance(this.movement.getCpersona_compania(),this.movement.getCcuenta() ,this.movement.getFvalor());
			
			if (this.tvaluedatebalances!=null) {
				for (Tvaluedatebalance obj:this.tvaluedatebalances){
					Helper.getSession().evict(obj);
				}
			}
		}
	}
	
	private void verifyBalance() throws Exception{
		if (this.tbalances!=null) { 				
			// The match uses seven fields: category, balance group, subaccount, sub-subaccount,
			// branch, office and account currency.
			this.tbalance = this.tbalances.getBalanceByCategory(this.movement.getCategoria(), this.movement.getCgrupobalance(),this.movement.getSubcuenta(),
					this.movement.getSsubcuenta(), this.movement.getCsucursal_cuenta(), this.movement.getCoficina_cuenta(),this.movement.getCmoneda_cuenta());		
		}
		// Fallback order: first an expired row (reversals only), then a new zero row.
		if (tbalance==null){
			verifyExpiredTbalance();
			if(tbalance==null){
					createBalance();
			}
		}
	}
	
	/**
	 * Only reverse movements are handled. The expired row for the process date is cloned and
	 * reopened by setting fhasta and fcontablehasta to the default expiry date, keeping the
	 * original finicio. The clone is registered with BalanceData only when its ctiposaldocategoria
	 * is "SAL". The original row is deleted, and the clone is appended to tbalances, creating the
	 * list if it is null.
	 */
	public void verifyExpiredTbalance() throws Exception {
		if (this.movement.isReverse()){
				BalanceHelper bh= new BalanceHelper();
				
				Tbalance tbal= bh.getExpiredTbalance(this.movement.getCpersona_compania(), 
						this.movement.getCcuenta(), this.movement.getFproceso(), this.movement.getCategoria(), 
						this.movement.getCgrupobalance(), this.movement.getSubcuenta(), this.movement.getSsubcuenta());
			
					if(tbal!=null){
						tbalance= (Tbalance) tbal.cloneMe();
						tbalance.getPk().setFhasta(ApplicationDates.DEFAULT_EXPIRY_DATE);
						tbalance.setFcontablehasta(ApplicationDates.DEFAULT_EXPIRY_DATE);
						tbalance.setFinicio(tbal.getFinicio());		
						if(tbalance.getCtiposaldocategoria().compareTo("SAL")==0){
							balanceData.addBalance(tbalance, tbalance.getPk().getCpersona_compania(), tbalance.getPk().getCcuenta());
						}
						// The expired row is deleted because the reopened clone takes its place.
						Helper.getSession().delete(tbal);
						if (this.tbalances == null)
							this.tbalances = new BalanceList<Tbalance>();
						this.tbalances.add(this.tbalance);
					}	
		}
	}
	

	private void createBalance() throws Exception {
		// The new key is open-ended at the default expiry date with an empty string as its third
		// element.
		TbalanceKey tbalancekey = new TbalanceKey(this.movement.getCcuenta(), ApplicationDates.DEFAULT_EXPIRY_DATE, "",
				this.movement.getCategoria(), this.movement.getSubcuenta(), this.movement.getSsubcuenta(), this.movement.getCgrupobalance(),
				this.movement.getCsucursal_cuenta(),this.movement.getCoficina_cuenta(), this.movement.getCmoneda_cuenta(),this.movement.getCpersona_compania());
		this.tbalance = new Tbalance();
		this.tbalance.setPk(tbalancekey);
		this.tbalance.setCmoneda_oficial(this.movement.getCmoneda_oficial());
		this.tbalance.setFdesde(this.movement.getFproceso());
		this.tbalance.setFcontabledesde(this.movement.getFcontable());
		this.tbalance.setFcontablehasta(ApplicationDates.DEFAULT_EXPIRY_DATE);
		this.tbalance.setSaldomonedacuenta(Constant.BD_ZERO);
		this.tbalance.setSaldomonedaoficial(Constant.BD_ZERO);
		this.tbalance.setMontodescargaprovision(Constant.BD_ZERO);
		this.tbalance.setMontodescargaprovisionoficial(Constant.BD_ZERO);					
		this.tbalance.setTasadia(this.movement.getDailyRate());
		this.tbalance.setDisminuyesaldo(this.movement.getTcategorydetail().getDisminuyesaldo());
		this.tbalance.setCmonedadenominacion(this.movement.getCmonedadenominacion());
		
		// A balance that decreases ("1") starts from the request's balanceinterest instead of
		// zero, but only when the movement has an item request and that amount is above zero.
		if ( this.tbalance.getDisminuyesaldo()!=null && this.tbalance.getDisminuyesaldo().compareTo("1") == 0 
				&& this.movement.getItemRequest() != null && this.movement.getItemRequest().getBalanceinterest()!= null
				&& this.movement.getItemRequest().getBalanceinterest().compareTo(BigDecimal.ZERO) > 0) {
			this.tbalance.setSaldomonedacuenta(this.movement.getItemRequest().getBalanceinterest() );
		}
		setAdditionalData(tbalance);
		
		// The new row is registered with BalanceData and the list is then reloaded. tbalance keeps
		// pointing at this object, not at any reloaded copy.
		this.balanceData.addBalance(this.tbalance, this.movement.getCpersona_compania(), this.movement.getCcuenta());
		
		getAccountBalances();
	}
	
	private void setAdditionalData(Tbalance pBalance) throws Exception {
		pBalance.setCodigocontable(this.movement.getCodigocontable());
		pBalance.setCpersona_cliente(this.movement.getCpersona_cliente());
		pBalance.setCsubsistema(this.movement.getCsubsistema());
		pBalance.setCestatuscuenta(this.movement.getCestatuscuenta());
		pBalance.setFvencimiento(this.movement.getFvencimiento());
		pBalance.setFinicio(movement.getBeginningdate());
		pBalance.setCodigoplazo(movement.getCodigoplazo());
		pBalance.setCtiposaldocategoria(this.movement.getCtiposaldocategoria());
		pBalance.setProvisiona(movement.getProvisiona());
		pBalance.setPrincipal(this.movement.getTcategorydetail().getPrincipal());
		// New rows are always marked with cierrediacontable "1".
		pBalance.setCierrediacontable("1");
		pBalance.setCagrupacioncontable(this.movement.getTaccount().getCagrupacioncontable());
		pBalance.setCestadooperacion(this.movement.getCestadooperacion());
	}

	private void verifyValueDateCurrentBalance() throws Exception {
		if(managevaluedate){		
			if(this.tvaluedatebalances!=null){			
				// Unlike the account match, value-date rows are matched on category, balance group
				// and subaccount only.
				this.tvaluedatebalance = this.tvaluedatebalances.getBalanceByCategory(this.movement.getCategoria(), this.movement.getCgrupobalance(), this.movement.getSubcuenta());
			}
			if(this.tvaluedatebalance==null){
					createValueDateBalance();
			}
		}
	}

	/**
	 * Protected so subclasses can create the value-date row themselves. It starts at zero with
	 * fvalordesde set to the movement's value date, is registered with BalanceData, and the list
	 * is then reloaded.
	 */
	protected void createValueDateBalance() throws Exception {
		TvaluedatebalanceKey tvaluedatebalancekey = new TvaluedatebalanceKey(this.movement.getCcuenta(), ApplicationDates.DEFAULT_EXPIRY_DATE, "",
				this.movement.getCategoria(), this.movement.getSubcuenta(), this.movement.getSsubcuenta(), this.movement.getCpersona_compania(),this.movement.getCgrupobalance());
		this.tvaluedatebalance =new Tvaluedatebalance(tvaluedatebalancekey, this.movement.getCmoneda_cuenta());
		this.tvaluedatebalance.setSaldomonedacuenta(Constant.BD_ZERO);			
		this.tvaluedatebalance.setFvalordesde(this.movement.getFvalor());
		this.tvaluedatebalance.setPrincipal(this.movement.getTcategorydetail().getPrincipal());
		this.balanceData.addValueDateBalance(this.tvaluedatebalance, this.movement.getCpersona_compania(), this.movement.getCcuenta());
		getValueDateBalances();
	}
	
	public Tbalance getTbalance() {
		return tbalance;
	}	

	public void setTbalance(Tbalance tbalance) {
		this.tbalance = tbalance;
	}	
	
	/**
	 * Unconditional fields are always overwritten. The optional ones further down overwrite the
	 * row only when the movement supplies a value, so existing values survive otherwise.
	 */
	protected void setAccountData(Tbalance pBalance) throws Exception{
		pBalance.setCgrupoproducto(this.movement.getCgrupoproducto());
		pBalance.setCproducto(this.movement.getCproducto());
		pBalance.setCtipobanca(this.movement.getTaccount().getCtipobanca());
		pBalance.setCcalificacionriesgo(this.movement.getTaccount().getCcalificacionriesgo());
		pBalance.setCclasificacioncontable(this.movement.getTaccount().getCclasificacioncontable());
		pBalance.setCestatuscuenta(this.movement.getCestatuscuenta());
		pBalance.setCodigocontable(this.movement.getCodigocontable());
		pBalance.setCodigoplazo(this.movement.getCodigoplazo());
		pBalance.setCpersona_cliente(this.movement.getCpersona_cliente());
		pBalance.setCusuario(this.movement.getCusuario());
		pBalance.setCarea(this.movement.getCarea());
		pBalance.setCestadooperacion(this.movement.getCestadooperacion()); 
		pBalance.setDisminuyesaldo(this.movement.getTcategorydetail().getDisminuyesaldo());
		if(this.movement.getBeginauthorizedoverdrawdate()!=null)
			pBalance.setFinicio(this.movement.getBeginauthorizedoverdrawdate());
		// Checked after the overdraft date, so when both dates are set, beginningdate is the one
		// finicio keeps.
		if(this.movement.getBeginningdate()!=null)
			pBalance.setFinicio(this.movement.getBeginningdate());
		if(this.movement.getCoupleaccountingcode()!=null)
			pBalance.setCodigocontable_contraparte(this.movement.getCoupleaccountingcode());
		// The daily provision is copied only when the movement carries an item request with a
		// transfer amount.
		if(this.movement.getItemRequest()!=null && this.movement.getItemRequest().getTransferDailyProvision()!=null) {
			pBalance.setProvisiondia(movement.getItemRequest().getTransferDailyProvision());
		}
		if(this.movement.getFvencimiento()!=null) {
			pBalance.setFvencimiento(this.movement.getFvencimiento());
		}
	}
}
