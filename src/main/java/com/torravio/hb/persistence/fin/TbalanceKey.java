/*
 * Embeddable eleven-field composite key of a tsaldos row, compared and hashed by value over all
 * eleven fields in the same order. Only fhasta can change after construction; every other field is
 * set by the full constructor or left null by the no-argument one. clone returns a shallow copy,
 * which Tbalance.cloneMe uses to give a copied balance its own key.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.sql.Date;
import java.util.Objects;
import javax.persistence.Embeddable;

/**
 * Key of a row of tsaldos; particion is the yyyyMM of fhasta.
 */
@Embeddable
public class TbalanceKey implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;

    /**
     * fhasta takes part in equals and hashCode, so changing it on a key already held in a HashMap
     * or HashSet leaves that entry unreachable under its new hash.
     */
    private Date fhasta;

    private String particion;

    private String categoria;

    private Integer subcuenta;

    private Integer ssubcuenta;

    private String cgrupobalance;

    private Integer csucursal;

    private Integer coficina;

    private String cmoneda_cuenta;

    private Integer cpersona_compania;

    public TbalanceKey() {
    }

    public TbalanceKey(String pCcuenta, Date pFhasta, String pParticion, String pCategoria, Integer pSubcuenta, Integer pSsubcuenta, String pCgrupobalance, Integer pCsucursal, Integer pCoficina, String pCmoneda_cuenta, Integer pCpersona_compania) {
        this.ccuenta = pCcuenta;
        this.fhasta = pFhasta;
        this.particion = pParticion;
        this.categoria = pCategoria;
        this.subcuenta = pSubcuenta;
        this.ssubcuenta = pSsubcuenta;
        this.cgrupobalance = pCgrupobalance;
        this.csucursal = pCsucursal;
        this.coficina = pCoficina;
        this.cmoneda_cuenta = pCmoneda_cuenta;
        this.cpersona_compania = pCpersona_compania;
    }

    @Override
    public boolean equals(Object pObject) {
        // instanceof rejects null and foreign types with false; a subclass instance passes and is
        // compared on these fields alone.
        if (!(pObject instanceof TbalanceKey)) {
            return false;
        }
        TbalanceKey other = (TbalanceKey) pObject;
        // Objects.equals compares the Integer fields by value; == would fail for equal values
        // outside the Integer cache, for example two separately boxed 1000s.
        return Objects.equals(ccuenta, other.ccuenta)
                && Objects.equals(fhasta, other.fhasta)
                && Objects.equals(particion, other.particion)
                && Objects.equals(categoria, other.categoria)
                && Objects.equals(subcuenta, other.subcuenta)
                && Objects.equals(ssubcuenta, other.ssubcuenta)
                && Objects.equals(cgrupobalance, other.cgrupobalance)
                && Objects.equals(csucursal, other.csucursal)
                && Objects.equals(coficina, other.coficina)
                && Objects.equals(cmoneda_cuenta, other.cmoneda_cuenta)
                && Objects.equals(cpersona_compania, other.cpersona_compania);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ccuenta, fhasta, particion, categoria, subcuenta, ssubcuenta, cgrupobalance, csucursal, coficina, cmoneda_cuenta, cpersona_compania);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone gets the same String, Integer and Date references, so setFhasta
        // on the clone swaps only its own reference, while changing the shared Date object in
        // place would affect both keys.
        return super.clone();
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public Date getFhasta() {
        return fhasta;
    }

    /**
     * Changes fhasta only; particion and the other fields keep their values.
     */
    public void setFhasta(Date pFhasta) {
        this.fhasta = pFhasta;
    }

    public String getParticion() {
        return particion;
    }

    public String getCategoria() {
        return categoria;
    }

    public Integer getSubcuenta() {
        return subcuenta;
    }

    public Integer getSsubcuenta() {
        return ssubcuenta;
    }

    public String getCgrupobalance() {
        return cgrupobalance;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public Integer getCoficina() {
        return coficina;
    }

    public String getCmoneda_cuenta() {
        return cmoneda_cuenta;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }
}
