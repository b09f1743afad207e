/*
 * Entity for a currency keyed by cmoneda that stores how many decimal places it uses.
 * numerodecimales is a boxed Integer, so readers get null until it is set.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Currency and its number of decimals.
 */
@Entity
public class Tcurrencyid implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String cmoneda;

    private Integer numerodecimales;

    public void setCmoneda(String pCmoneda) {
        this.cmoneda = pCmoneda;
    }

    public Integer getNumerodecimales() {
        return numerodecimales;
    }

    public void setNumerodecimales(Integer pNumerodecimales) {
        this.numerodecimales = pNumerodecimales;
    }
}
