package com.torravio.fin.common.provision;

import com.torravio.balance.helper.ProvisionItemDefinition;
import com.torravio.common.RequestData;
import com.torravio.common.RequestDetail;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Titemdefinition;

/**
 * Finds the couple of a provision balance in the running transaction: the item on the other side from
 * the item that holds the balance's category and balance group.
 */
public class CoupleTitemDefinition implements ProvisionItemDefinition {

    private static final String HQL_COUPLE = " from Titemdefinition t where t.pk.csubsistema = :subsystem "
            + "and t.pk.ctransaccion = :transaction and t.pk.versiontransaccion = :version and exists ("
            + "select i.pk.rubro from Titemdefinition i where i.pk.csubsistema = t.pk.csubsistema "
            + "and i.pk.ctransaccion = t.pk.ctransaccion and i.pk.versiontransaccion = t.pk.versiontransaccion "
            + "and i.categoria = :category and i.cgrupobalance = :balancegroup and i.debitocredito <> t.debitocredito) "
            + "order by t.pk.rubro ";

    /**
     * The couple item definition, or null when the transaction has none.
     */
    public Titemdefinition execute(Tbalance pTbalance) throws Exception {
        RequestDetail detail = RequestData.getDetail();
        UtilHB utilHB = new UtilHB(HQL_COUPLE);
        utilHB.setString("subsystem", detail.getSubsystem());
        utilHB.setString("transaction", detail.getTransaction());
        utilHB.setString("version", detail.getVersion());
        utilHB.setString("category", pTbalance.getPk().getCategoria());
        utilHB.setString("balancegroup", pTbalance.getPk().getCgrupobalance());
        return (Titemdefinition) utilHB.getObject();
    }
}
