package com.torravio.balance.helper;

import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Titemdefinition;

/**
 * Finds the item definition that goes with a provision balance.
 */
public interface ProvisionItemDefinition {

    Titemdefinition execute(Tbalance pTbalance) throws Exception;
}
