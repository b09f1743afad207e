/*
 * JPA entity whose only state is its embedded key; @EmbeddedId on the field makes the provider
 * read and write fields directly, and the key can be set but not read here.
 */
package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.EmbeddedId;

/**
 * Accounting code of a company.
 */
@Entity
public class Taccountantaccountid implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TaccountantaccountidKey pk;

    public void setPk(TaccountantaccountidKey pPk) {
        this.pk = pPk;
    }
}
