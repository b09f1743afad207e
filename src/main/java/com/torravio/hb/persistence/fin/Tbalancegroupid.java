/*
 * Entity identified by a String group code with two String attributes; @Id on the field gives
 * field access, and the code can be set but has no getter here, while suma and cierreejercicio are
 * stored with no check on their values.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Balance group: the side (suma) on which movements add, and the fiscal-close flag.
 */
@Entity
public class Tbalancegroupid implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String cgrupobalance;

    private String suma;

    private String cierreejercicio;

    public void setCgrupobalance(String pCgrupobalance) {
        this.cgrupobalance = pCgrupobalance;
    }

    public String getSuma() {
        return suma;
    }

    public void setSuma(String pSuma) {
        this.suma = pSuma;
    }

    public String getCierreejercicio() {
        return cierreejercicio;
    }

    public void setCierreejercicio(String pCierreejercicio) {
        this.cierreejercicio = pCierreejercicio;
    }
}
