/*
 * Keeps an in-memory cache of account balances and value-date balances, grouped by company and
 * account, together with the pending changes a transaction records against them. Lookups fill the
 * cache from BalanceHelper on a miss, and the add methods insert rows directly. The update methods
 * record closed copies keyed by the full balance key and their date. The remove methods drop rows
 * from the caches and delete them from the persistence session. Each map is created on first use,
 * so the getters can return null before then, and clean empties them all without discarding the
 * map objects.
 */
package com.torravio.balance.helper;

import com.torravio.balance.BalanceUpdate;
import com.torravio.balance.Movement;
import com.torravio.common.FitMap;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.logger.CallerFinder;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;

import java.sql.Date;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Clase que organiza los balances de la aplicacion
 *
 */

public class BalanceData {
    /**
     * Joins the parts of each cache key, so company 1 and account "A" give the key "1^A". Every
     * key in this class is built by this concatenation, and a null part appears as the text null.
     */
    private String separator = "^";

    //Balances de la cuenta
    private Map<String, BalanceList<Tbalance>> mbalances;
    //Balances de fecha valor vencidos
    private BalanceListValueDate<Tvaluedatebalance> lexpirevaluedatebalances;
    // Balances de fecha valor de la cuenta
    private Map<String, BalanceListValueDate<Tvaluedatebalance>> mvaluedatebalances;
    /**
     * Holds the value-date rows recorded through updateReferenceValueDateBalance, keyed by
     * company^account and kept in the order they were recorded, duplicates included.
     */
    private Map<String, BalanceListValueDate<Tvaluedatebalance>> mupdatevaluedatebalances;

    //Balances x transaccion
    private Map<String, Map<Date, BalanceUpdate>> mtransactionbalances;
    //Balances fecha valor por actualizar
    private Map<String, Map<Date, Tvaluedatebalance>> mvdtransactionbalances;

    /**
     * Obtiene los balances por compania y cuenta
     *
     * @param pCompany
     * @param pAccount
     * @param pDate
     * @return
     * @throws Exception
     */
    public BalanceList<Tbalance> getAccountBalance(Integer pCompany, String pAccount, Date pDate) throws Exception {

        // Returns the cached list for company^account and loads it through BalanceHelper on a
        // miss. A null result from the loader is not cached, so the next call loads it again.
        BalanceList<Tbalance> balances = null;
        String key = pCompany + separator + pAccount;
        // The first call only creates the map, which is still empty, so it skips the lookup.
        if (mbalances == null) {
            this.mbalances = new FitMap<String, BalanceList<Tbalance>>();
        } else {
            balances = mbalances.get(key);
        }

        if (balances == null) {
            BalanceHelper bh = new BalanceHelper();
            balances = bh.getBalance(pCompany, pAccount, pDate);
            if (balances != null) {
            	// The lock covers only the check and the put. When two callers load the same key,
            	// the first list stored is kept, yet each call returns the list it loaded itself.
            	synchronized(mbalances)
            	{
	                if (!mbalances.containsKey(key)) {
	                    this.mbalances.put(key, balances);
	                }
            	}
            }
        }
        return balances;
    }

    /**
     * Obtiene los balances de fecha valor por cuenta
     *
     * @param pCompany
     * @param pAccount
     * @param pDate
     * @return
     * @throws Exception
     */
    public BalanceListValueDate<Tvaluedatebalance> getValueDateBalance(Integer pCompany, String pAccount, Date pDate) throws Exception {
        // Follows the same lazy load-and-cache steps as getAccountBalance, for value-date rows
        // under the company^account key.
        BalanceListValueDate<Tvaluedatebalance> valuedatebalances = null;
        String key = pCompany + separator + pAccount;
        if (mvaluedatebalances == null) {
            this.mvaluedatebalances = new FitMap<String, BalanceListValueDate<Tvaluedatebalance>>();
        } else {
            valuedatebalances = mvaluedatebalances.get(key);
        }
        if (valuedatebalances == null) {
            BalanceHelper balanceHelper = new BalanceHelper();
            valuedatebalances = balanceHelper.getValueDateBalance(pCompany, pAccount, pDate);
            if (valuedatebalances != null) {
                synchronized(mvaluedatebalances)
            	{
	                if (!mvaluedatebalances.containsKey(key)) {
	                    this.mvaluedatebalances.put(key, valuedatebalances);
	                }
            	}
            }
        }
        return valuedatebalances;
    }

    /**
     * Agrega las nuevas filas nuevas balance
     *
     * @param pBalance
     * @param pCompany
     * @param pAccount
     * @throws Exception
     */
    public void addBalance(Tbalance pBalance, Integer pCompany, String pAccount) throws Exception {
    	// The caller is logged at debug level only for rows whose partition is null or blank; the
    	// row is added either way.
    	if ( pBalance.getPk().getParticion()==null ||  pBalance.getPk().getParticion().trim().compareTo("")==0)
          TorravioLogger.getLogger().debug(pBalance+" AÑADIDO: "+CallerFinder.getCallerName());
        String key = pCompany + separator + pAccount;
        BalanceList<Tbalance> balances = null;
        if (mbalances != null) {
            balances = mbalances.get(key);
        }
        // The first row for a key creates and registers an empty list, so later calls append to
        // that same list.
        if (balances == null) {
            balances = new BalanceList<Tbalance>();
            if (mbalances == null) {
                this.mbalances = new FitMap<String, BalanceList<Tbalance>>();
            }
            this.mbalances.put(key, balances);
        }
        balances.add(pBalance);
    }

    /**
     * Agrega las nuevas filas de fecha valor a los balances
     *
     * @param pBalance
     * @param pCompany
     * @param pAccount
     * @throws Exception
     */
    public void addValueDateBalance(Tvaluedatebalance pBalance, Integer pCompany, String pAccount) throws Exception {
        String key = pCompany + separator + pAccount;
        BalanceListValueDate<Tvaluedatebalance> balances = null;
        if (mvaluedatebalances != null) {
            balances = mvaluedatebalances.get(key);
        }

        // Index 0 serves both a new list and an empty existing one. For example, with stored end
        // dates D1 < D3 and a new row ending D2, the loop stops at i=1 and the row lands between
        // them. A new row ending D3 goes after the stored D3, at index 2.
        int index = 0;
        if (balances == null) {
            balances = new BalanceListValueDate<Tvaluedatebalance>();
            if (mvaluedatebalances == null) {
                this.mvaluedatebalances = new FitMap<String, BalanceListValueDate<Tvaluedatebalance>>();
            }
            this.mvaluedatebalances.put(key, balances);
        } else if (balances.size()>0){
            // Inserts before the first stored row whose fvalorhasta is later than the new one, or
            // at the end when none is. Equal dates do not count as later.
            index = balances.size();
            for(int i=0;i<balances.size();i++) {
                Tvaluedatebalance tvaluedatebalance = balances.get(i);
                if (pBalance.getPk().getFvalorhasta().compareTo(tvaluedatebalance.getPk().getFvalorhasta()) < 0) {
                    index = i;
                    break;
                }
            }
        }

        balances.add(index, pBalance);
    }

    /**
     * Obtiene todos los balances
     *
     * @return
     * @throws Exception
     */

    public Map<String, BalanceList<Tbalance>> getBalances() throws Exception {
        // Returns the live map rather than a copy; it stays null until a balance has been loaded
        // or added.
        return this.mbalances;
    }

    /**
     * Obtiene todos los balances de fecha valor
     *
     * @return
     * @throws Exception
     */
    public Map<String, BalanceListValueDate<Tvaluedatebalance>> getValueDatebalances() throws Exception {
        // Returns the live value-date map, which stays null until a value-date row has been loaded
        // or added.
        return this.mvaluedatebalances;
    }

    /**
     * Obtiene la lista de las provisiones por subsistema
     *
     * @param pSubsystem
     * @return
     * @throws Exception
     */
    public BalanceList<Tbalance> getProvisionBalances(String pSubsystem) throws Exception {
        // Collects, across every cached account, the rows of the given subsystem whose provisiona
        // value is the text "1". Rows with a null subsystem or flag are skipped. A fresh list is
        // returned, and it is empty when nothing is cached.
        BalanceList<Tbalance> lbalance = new BalanceList<Tbalance>();
        if (this.mbalances == null) {
            return lbalance;
        }
        Iterator<BalanceList<Tbalance>> itr = mbalances.values().iterator();

        while (itr.hasNext()) {
            List<Tbalance> balances = itr.next();
            for (Tbalance tbalance : balances) {
                if ((tbalance.getCsubsistema() != null) && (tbalance.getCsubsistema().compareTo(pSubsystem) == 0)) {
                    if (tbalance.getProvisiona() != null) {
                        if (tbalance.getProvisiona().compareTo("1") == 0) {
                            lbalance.add(tbalance);
                        }
                    }
                }
            }
        }
        return lbalance;
    }

    /**
     * Obtiene la lista de todas las provisiones
     *
     * @return
     * @throws Exception
     */
    public BalanceList<Tbalance> getProvisionBalances() throws Exception {
        // Applies the same provisiona filter as the subsystem overload, without the subsystem
        // check.
        BalanceList<Tbalance> lbalance = new BalanceList<Tbalance>();
        if (this.mbalances == null) {
            return lbalance;
        }
        Iterator<BalanceList<Tbalance>> itr = mbalances.values().iterator();

        while (itr.hasNext()) {
            List<Tbalance> balances = itr.next();
            for (Tbalance tbalance : balances) {
                if (tbalance.getProvisiona() != null) {
                    if (tbalance.getProvisiona().compareTo("1") == 0) {
                        lbalance.add(tbalance);
                    }
                }

            }
        }
        return lbalance;
    }

    /**
     * Registra la actualizacion de los balances
     *
     * @param pTbalance
     * @param pDate
     * @throws Exception
     */
    public void updateReferenceBalance(Tbalance pTbalance, Date pDate) throws Exception {
        // The pDate argument is replaced by the row's own fhasta, so the inner map is always keyed
        // by the balance end date, whatever the caller passes.
        pDate = pTbalance.getPk().getFhasta();
        // The key joins nine primary-key fields, from company to account currency, so two rows
        // that differ only in branch or office are tracked apart.
        String key = pTbalance.getPk().getCpersona_compania() + separator + pTbalance.getPk().getCcuenta() +
                separator + pTbalance.getPk().getSubcuenta() + separator + pTbalance.getPk().getSsubcuenta() +
                separator + pTbalance.getPk().getCategoria() + separator + pTbalance.getPk().getCgrupobalance() +
                separator + pTbalance.getPk().getCsucursal() + separator + pTbalance.getPk().getCoficina() +
                separator + pTbalance.getPk().getCmoneda_cuenta();

        if (mtransactionbalances == null) {
            mtransactionbalances = new FitMap<String, Map<Date, BalanceUpdate>>();
        }
        // Recording the same key and fhasta twice replaces the earlier BalanceUpdate. The put back
        // into the outer map registers an inner map created just above.
        Map<Date, BalanceUpdate> m = mtransactionbalances.get(key);
        if (m == null) {
            m = new FitMap<Date, BalanceUpdate>();
        }
        // This overload records the update with both category flags false and no movement.
        m.put(pDate, new BalanceUpdate(pTbalance, false, false));
        mtransactionbalances.put(key, m);
    }

    /**
     * Works like the two-argument overload, except that the BalanceUpdate carries the expire flag,
     * the delete flag and the movement; pDate is likewise ignored in favour of fhasta.
     */
    public void updateReferenceBalance(Tbalance pTbalance, Date pDate, boolean isExpireCategory,
                                       boolean isDeleteCategory, Movement pMovement) throws Exception {
        pDate = pTbalance.getPk().getFhasta();
        String key = pTbalance.getPk().getCpersona_compania() + separator + pTbalance.getPk().getCcuenta() +
                separator + pTbalance.getPk().getSubcuenta() + separator + pTbalance.getPk().getSsubcuenta() +
                separator + pTbalance.getPk().getCategoria() + separator + pTbalance.getPk().getCgrupobalance() +
                separator + pTbalance.getPk().getCsucursal() + separator + pTbalance.getPk().getCoficina() +
                separator + pTbalance.getPk().getCmoneda_cuenta();

        if (mtransactionbalances == null) {
            mtransactionbalances = new FitMap<String, Map<Date, BalanceUpdate>>();
        }
        Map<Date, BalanceUpdate> m = mtransactionbalances.get(key);
        if (m == null) {
            m = new FitMap<Date, BalanceUpdate>();
        }
        m.put(pDate, new BalanceUpdate(pTbalance, isExpireCategory, isDeleteCategory, pMovement));
        mtransactionbalances.put(key, m);
    }

    /**
     * Elimina un balance
     *
     * @param pTbalances
     * @param pTbalance
     * @param pMovement
     * @throws Exception
     */

    public void removeVigentBalance(BalanceList<Tbalance> pTbalances, Tbalance pTbalance,
                                           Movement pMovement) throws Exception {
        // Works on a clone, so the row still held in the list keeps its values. The copy records
        // the closed state: its end date is set to the movement's process date and its accounting
        // end date to the movement's accounting date.
        Tbalance expirebalance = (Tbalance) pTbalance.cloneMe();

        expirebalance.getPk().setFhasta(pMovement.getFproceso());
        expirebalance.setFcontablehasta(pMovement.getFcontable());
        // The copy's daily provisions are zeroed only when the item request asks for it.
        if (pMovement.getItemRequest().isUpdateDailyProvisionToZero()) {
            expirebalance.setProvisiondia(Constant.BD_ZERO);
            expirebalance.setProvisiondiaoficial(Constant.BD_ZERO);
        }
        // The copy must be recorded before the removal below, because that removal scans the
        // updates recorded for this key. The copy's fhasta is the process date, so the scan drops
        // it only if the process date equals the default expiry timestamp.
        updateReferenceBalance(expirebalance, pMovement.getFproceso());
        removeVigentBalance(pTbalances, pTbalance);
    }

    public void removePayedBalance(BalanceList<Tbalance> pTbalances, Tbalance pTbalance,
                                          FinancialRequest pFinancialRequest) throws Exception {
        // Works like the movement overload, but the dates come from the financial request and the
        // daily provisions are always zeroed.
        Tbalance expirebalance = (Tbalance) pTbalance.cloneMe();

        expirebalance.getPk().setFhasta(pFinancialRequest.getProcessdate());
        expirebalance.setFcontablehasta(pFinancialRequest.getAccountingDate());

        expirebalance.setProvisiondia(Constant.BD_ZERO);
        expirebalance.setProvisiondiaoficial(Constant.BD_ZERO);

        updateReferenceBalance(expirebalance, pFinancialRequest.getProcessdate());
        removeVigentBalance(pTbalances, pTbalance);
    }

    public void removeVigentBalance(Tbalance pTbalance) throws Exception {
        // Finds the row's list in the cache by company^account before removing the row.
        String key = pTbalance.getPk().getCpersona_compania() + separator + pTbalance.getPk().getCcuenta();
        BalanceList<Tbalance> pTbalances = getBalances().get(key);
        removeVigentBalance(pTbalances, pTbalance);
    }

    public void removeVigentBalance(BalanceList<Tbalance> pTbalances, Tbalance pTbalance) throws Exception {
        // Uses the same nine-field key as updateReferenceBalance, so it finds the updates recorded
        // for this row.
        String key = pTbalance.getPk().getCpersona_compania() + separator + pTbalance.getPk().getCcuenta()
                + separator + pTbalance.getPk().getSubcuenta() + separator + pTbalance.getPk().getSsubcuenta()
                + separator + pTbalance.getPk().getCategoria() + separator + pTbalance.getPk().getCgrupobalance()
                + separator + pTbalance.getPk().getCsucursal() + separator + pTbalance.getPk().getCoficina()
                + separator + pTbalance.getPk().getCmoneda_cuenta();

        // Stays true unless the scan below is interrupted, and decides whether the session delete
        // runs.
        Boolean removeBalance = true;
        if (mtransactionbalances != null) {
            Map<Date, BalanceUpdate> m = mtransactionbalances.get(key);
            Iterator<BalanceUpdate> itr = null;
            if (m != null) {
                if (m.values() != null) {
                    itr = m.values().iterator();
                }
            }
            if (itr != null) {
                while (itr.hasNext()) {
                	try
                	{
	                    Tbalance tbalance = itr.next().getTbalance();
	                    // Only recorded updates that still end at the default expiry timestamp are
	                    // dropped. Each match also removes this row from the cached
	                    // company^account list, which may be a different list from the pTbalances
	                    // argument.
	                    if (tbalance.getPk().getFhasta().compareTo(FormatDates.getDefaultExpiryTimestamp()) == 0) {
	                        itr.remove();
	                        key = pTbalance.getPk().getCpersona_compania() + separator + pTbalance.getPk().getCcuenta();
	                        BalanceList<Tbalance> bl = mbalances.get(key);
	                        bl.remove(pTbalance);
	                    }
                	}
                	catch (ConcurrentModificationException e){
                		// El mapa cambio durante el recorrido: no se elimina el balance de la sesion
                		removeBalance = false;
	            		break;
                	}
                }
            }
        }
        // Deletes the row from the persistence session and removes it from the caller's list. Both
        // steps are skipped after a concurrent-modification stop, so the row then stays in both
        // places.
        if (removeBalance){
        	Helper.getSession().delete(pTbalance);
        	pTbalances.remove(pTbalance);
        }
        
    }

    public void updateReferenceValueDateBalance(Tvaluedatebalance pValueDatebalance, Date pDate) throws Exception {

        if (pValueDatebalance != null) {
            // The key joins six fields and leaves out branch, office and currency. Unlike
            // updateReferenceBalance, pDate is used as given, so a repeated date replaces the
            // earlier row.
            String key = pValueDatebalance.getPk().getCpersona_companiacuenta() + separator + pValueDatebalance.getPk().getCcuenta()
                    + separator + pValueDatebalance.getPk().getSubcuenta() + separator + pValueDatebalance.getPk().getSsubcuenta()
                    + separator + pValueDatebalance.getPk().getCategoria() + separator + pValueDatebalance.getPk().getCgrupobalance();

            if (mvdtransactionbalances == null)
                mvdtransactionbalances = new FitMap<String, Map<Date, Tvaluedatebalance>>();
            Map<Date, Tvaluedatebalance> m = mvdtransactionbalances.get(key);
            if (m == null) {
                m = new FitMap<Date, Tvaluedatebalance>();
            }
            m.put(pDate, pValueDatebalance);

            mvdtransactionbalances.put(key, m);
            // Also appends the row to the per-account update list, so every call adds an entry
            // there, even when the dated entry above was replaced.
            this.addUpdateValueDateBalance(pValueDatebalance);
        }
    }

    public void removeValueDateVigentBalance(Tvaluedatebalance pTvaluedatebalance) throws Exception {
        // Only queues the row in the expired list; nothing is deleted here, and nothing is removed
        // from the caches.
        if (this.lexpirevaluedatebalances == null) {
            lexpirevaluedatebalances = new BalanceListValueDate<Tvaluedatebalance>();
        }
        lexpirevaluedatebalances.add(pTvaluedatebalance);
    }

    public void removeVigentValueDateBalance(BalanceListValueDate<Tvaluedatebalance> pTvaluedatebalances,
                                                    Tvaluedatebalance pValueDatebalance) throws Exception {
        String key = pValueDatebalance.getPk().getCpersona_companiacuenta() + separator + pValueDatebalance.getPk().getCcuenta()
                + separator + pValueDatebalance.getPk().getSubcuenta() + separator + pValueDatebalance.getPk().getSsubcuenta()
                + separator + pValueDatebalance.getPk().getCategoria() + separator + pValueDatebalance.getPk().getCgrupobalance();

        // A null map, or no entry for this key, skips the scan; the row is still deleted below.
        Map<Date, Tvaluedatebalance> m = mvdtransactionbalances == null ? null : mvdtransactionbalances.get(key);
        if (m != null) {
            Iterator<Tvaluedatebalance> itr = m.values().iterator();
            while (itr.hasNext()) {
                Tvaluedatebalance tvaluedatebalance = itr.next();
                // Mirrors the scan in removeVigentBalance but without the concurrent-modification
                // guard, so the delete below always runs.
                if (tvaluedatebalance.getPk().getFvalorhasta().compareTo(FormatDates.getDefaultExpiryTimestamp()) == 0) {
                    itr.remove();
                    key = pValueDatebalance.getPk().getCpersona_companiacuenta() + separator + pValueDatebalance.getPk().getCcuenta();
                    BalanceListValueDate<Tvaluedatebalance> bl = mvaluedatebalances.get(key);
                    bl.remove(pValueDatebalance);
                }
            }
        }
        
        Helper.getSession().delete(pValueDatebalance);
        pTvaluedatebalances.remove(pValueDatebalance);
    }

    /**
     * Appends the row without ordering or duplicate checks, unlike addValueDateBalance.
     */
    private void addUpdateValueDateBalance(Tvaluedatebalance pValueDatebalance) throws Exception {
        BalanceListValueDate<Tvaluedatebalance> valuedatebalances = null;
        String key = pValueDatebalance.getPk().getCpersona_companiacuenta() + separator + pValueDatebalance.getPk().getCcuenta();
        if (mupdatevaluedatebalances == null) {
            this.mupdatevaluedatebalances = new FitMap<String, BalanceListValueDate<Tvaluedatebalance>>();
        } else {
            valuedatebalances = mupdatevaluedatebalances.get(key);
        }
        if (valuedatebalances == null) {
            valuedatebalances = new BalanceListValueDate<Tvaluedatebalance>();
            mupdatevaluedatebalances.put(key, valuedatebalances);
        }
        valuedatebalances.add(pValueDatebalance);
    }

    /**
     * Empties every cache and pending list but keeps the map objects, so references already handed
     * out by the getters see them empty. It then passes null to TransactionBalance.setBalanceData.
     */
    public void clean() throws Exception {
        if (mbalances != null) {
            mbalances.clear();
        }

        if (mvaluedatebalances != null) {
            mvaluedatebalances.clear();
        }

        if (mtransactionbalances != null) {
            mtransactionbalances.clear();
        }

        if (mvdtransactionbalances != null) {
            mvdtransactionbalances.clear();
        }

        if (mupdatevaluedatebalances != null) {
            mupdatevaluedatebalances.clear();
        }

        if (lexpirevaluedatebalances != null) {
            lexpirevaluedatebalances.clear();
        }

        TransactionBalance.setBalanceData(null);
    }

    /**
     * The getters return the live structures, which are null if never used, and the setters
     * replace them outright.
     */
    public Map<String, Map<Date, BalanceUpdate>> getMtransactionbalances() throws Exception {
        return mtransactionbalances;
    }

    public Map<String, Map<Date, Tvaluedatebalance>> getMvdtransactionbalances() throws Exception {
        return mvdtransactionbalances;
    }

    public void setMtransactionbalances(Map<String, Map<Date, BalanceUpdate>> mtransactionbalances) {
        this.mtransactionbalances = mtransactionbalances;
    }

    public void setMvdtransactionbalances(Map<String, Map<Date, Tvaluedatebalance>> mvdtransactionbalances) {
        this.mvdtransactionbalances = mvdtransactionbalances;
    }

    public Map<String, BalanceListValueDate<Tvaluedatebalance>> getMupdatevaluedatebalances() {
        return mupdatevaluedatebalances;
    }

    public void setMupdatevaluedatebalances(Map<String, BalanceListValueDate<Tvaluedatebalance>> mupdatevaluedatebalances) {
        this.mupdatevaluedatebalances = mupdatevaluedatebalances;
    }

    public BalanceListValueDate<Tvaluedatebalance> getLexpirevaluedatebalances() {
        return lexpirevaluedatebalances;
    }
}
