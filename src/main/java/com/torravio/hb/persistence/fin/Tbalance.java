/*
 * JPA entity mapped to table tsaldos and keyed by an embedded TbalanceKey, holding a balance's
 * amounts, dates and descriptive codes. Because @EmbeddedId sits on a field, the provider reads
 * and writes the fields directly, so the accessors serve application code only. cloneMe returns a
 * copy whose key is a separate object, so changing fhasta on the copy's key leaves the original's
 * key as it was. Many fields have setters but no getters on this class.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Category balance of an account (table tsaldos), open until pk.fhasta.
 */
@Entity
@Table(name = "tsaldos")
public class Tbalance implements Serializable, Cloneable {

    /**
     * Fixed at 1L, so adding or removing fields keeps the serialized identifier; fields absent
     * from an older stream come back null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Composite identifier; cloneMe dereferences it, so it must be set before a copy is taken.
     */
    @EmbeddedId
    private TbalanceKey pk;

    /**
     * Precision 24 with scale 6 leaves 18 digits before the decimal point:
     * 123456789012345678.123456 fits the column, one more integer digit does not. The limits
     * describe the column; the BigDecimal object keeps whatever scale its setter receives.
     */
    @Column(precision = 24, scale = 6)
    private BigDecimal saldomonedacuenta;

    @Column(precision = 24, scale = 6)
    private BigDecimal saldomonedaoficial;

    @Column(precision = 24, scale = 6)
    private BigDecimal montodescargaprovision;

    @Column(precision = 24, scale = 6)
    private BigDecimal montodescargaprovisionoficial;

    @Column(precision = 24, scale = 6)
    private BigDecimal ajusteinteres;

    @Column(precision = 24, scale = 6)
    private BigDecimal ajusteinteresoficial;

    @Column(precision = 24, scale = 6)
    private BigDecimal provisiondia;

    @Column(precision = 24, scale = 6)
    private BigDecimal provisiondiaoficial;

    @Column(precision = 24, scale = 6)
    private BigDecimal saldoplanilla;

    @Column(precision = 24, scale = 6)
    private BigDecimal capitalreducido;

    /**
     * Scale 10 here rather than 6, leaving 14 integer digits: a rate such as 0.0001369863 keeps
     * all ten decimals in the column.
     */
    @Column(precision = 24, scale = 10)
    private BigDecimal tasadia;

    /**
     * java.sql.Date objects are mutable and are stored and returned by reference, and cloneMe
     * copies only the reference, so a copy and its source share each Date until one side replaces
     * it through a setter.
     */
    private Date fdesde;

    private Date fcontabledesde;

    private Date finicio;

    private Date fvencimiento;

    private Date fcontablehasta;

    /**
     * The String flags and codes that follow take any value, null included; nothing on this class
     * checks them against a list.
     */
    private String ctiposaldocategoria;

    private String provisiona;

    private String disminuyesaldo;

    private String csubsistema;

    private String principal;

    private String cierrediacontable;

    private String codigocontable;

    private String codigocontable_contraparte;

    private String cmoneda_oficial;

    private String cmonedadenominacion;

    private String cestatuscuenta;

    private String codigoplazo;

    private String cagrupacioncontable;

    private String cestadooperacion;

    private String cgrupoproducto;

    private String cproducto;

    private String ctipobanca;

    private String ccalificacionriesgo;

    private String cclasificacioncontable;

    private String cusuario;

    private String carea;

    private Integer cpersona_cliente;

    /**
     * No-argument constructor that JPA needs to create the entity before filling its fields.
     */
    public Tbalance() {
    }

    /**
     * Sets the key and seven columns; every BigDecimal and the remaining codes stay null.
     * fcontablehasta comes before fcontabledesde in the parameter list, the reverse of the field
     * order, so swapped arguments still compile.
     */
    public Tbalance(TbalanceKey pPk, Date pFdesde, String pCsubsistema, String pCodigocontable, Date pFcontablehasta,
            Date pFcontabledesde, String pCierrediacontable, String pProvisiona) {
        this.pk = pPk;
        this.fdesde = pFdesde;
        this.csubsistema = pCsubsistema;
        this.codigocontable = pCodigocontable;
        this.fcontablehasta = pFcontablehasta;
        this.fcontabledesde = pFcontabledesde;
        this.cierrediacontable = pCierrediacontable;
        this.provisiona = pProvisiona;
    }

    /**
     * Copy of this balance with its own copy of the key, so the copy's fhasta can change alone.
     */
    public Object cloneMe() throws CloneNotSupportedException {
        // Object.clone copies every field by reference; Strings and BigDecimals are immutable, so
        // sharing them has no visible effect, but the key and the Dates are shared at this point.
        Tbalance copy = (Tbalance) clone();
        // Gives the copy its own TbalanceKey; without this both objects would hold one key, and
        // setFhasta on the copy would move the original's fhasta too. Throws NullPointerException
        // when pk is null.
        copy.pk = (TbalanceKey) pk.clone();
        // Returned as Object, so callers cast to Tbalance.
        return copy;
    }

    public TbalanceKey getPk() {
        return pk;
    }

    /**
     * Replaces the whole key with the object passed in, which is kept rather than copied, so later
     * changes to that object show through here.
     */
    public void setPk(TbalanceKey pPk) {
        this.pk = pPk;
    }

    public BigDecimal getSaldomonedacuenta() {
        return saldomonedacuenta;
    }

    public void setSaldomonedacuenta(BigDecimal pSaldomonedacuenta) {
        this.saldomonedacuenta = pSaldomonedacuenta;
    }

    public BigDecimal getSaldomonedaoficial() {
        return saldomonedaoficial;
    }

    public void setSaldomonedaoficial(BigDecimal pSaldomonedaoficial) {
        this.saldomonedaoficial = pSaldomonedaoficial;
    }

    public BigDecimal getMontodescargaprovision() {
        return montodescargaprovision;
    }

    public void setMontodescargaprovision(BigDecimal pMontodescargaprovision) {
        this.montodescargaprovision = pMontodescargaprovision;
    }

    public BigDecimal getMontodescargaprovisionoficial() {
        return montodescargaprovisionoficial;
    }

    public void setMontodescargaprovisionoficial(BigDecimal pMontodescargaprovisionoficial) {
        this.montodescargaprovisionoficial = pMontodescargaprovisionoficial;
    }

    public BigDecimal getAjusteinteres() {
        return ajusteinteres;
    }

    public void setAjusteinteres(BigDecimal pAjusteinteres) {
        this.ajusteinteres = pAjusteinteres;
    }

    public BigDecimal getAjusteinteresoficial() {
        return ajusteinteresoficial;
    }

    public void setAjusteinteresoficial(BigDecimal pAjusteinteresoficial) {
        this.ajusteinteresoficial = pAjusteinteresoficial;
    }

    public BigDecimal getProvisiondia() {
        return provisiondia;
    }

    public void setProvisiondia(BigDecimal pProvisiondia) {
        this.provisiondia = pProvisiondia;
    }

    public BigDecimal getProvisiondiaoficial() {
        return provisiondiaoficial;
    }

    public void setProvisiondiaoficial(BigDecimal pProvisiondiaoficial) {
        this.provisiondiaoficial = pProvisiondiaoficial;
    }

    public BigDecimal getSaldoplanilla() {
        return saldoplanilla;
    }

    public void setSaldoplanilla(BigDecimal pSaldoplanilla) {
        this.saldoplanilla = pSaldoplanilla;
    }

    public BigDecimal getCapitalreducido() {
        return capitalreducido;
    }

    public void setCapitalreducido(BigDecimal pCapitalreducido) {
        this.capitalreducido = pCapitalreducido;
    }

    public BigDecimal getTasadia() {
        return tasadia;
    }

    public void setTasadia(BigDecimal pTasadia) {
        this.tasadia = pTasadia;
    }

    public Date getFdesde() {
        return fdesde;
    }

    public void setFdesde(Date pFdesde) {
        this.fdesde = pFdesde;
    }

    public Date getFcontabledesde() {
        return fcontabledesde;
    }

    public void setFcontabledesde(Date pFcontabledesde) {
        this.fcontabledesde = pFcontabledesde;
    }

    public Date getFinicio() {
        return finicio;
    }

    public void setFinicio(Date pFinicio) {
        this.finicio = pFinicio;
    }

    public Date getFvencimiento() {
        return fvencimiento;
    }

    public void setFvencimiento(Date pFvencimiento) {
        this.fvencimiento = pFvencimiento;
    }

    /**
     * Set-only: fcontablehasta has no getter on this class.
     */
    public void setFcontablehasta(Date pFcontablehasta) {
        this.fcontablehasta = pFcontablehasta;
    }

    public String getCtiposaldocategoria() {
        return ctiposaldocategoria;
    }

    public void setCtiposaldocategoria(String pCtiposaldocategoria) {
        this.ctiposaldocategoria = pCtiposaldocategoria;
    }

    public String getProvisiona() {
        return provisiona;
    }

    public void setProvisiona(String pProvisiona) {
        this.provisiona = pProvisiona;
    }

    public String getDisminuyesaldo() {
        return disminuyesaldo;
    }

    public void setDisminuyesaldo(String pDisminuyesaldo) {
        this.disminuyesaldo = pDisminuyesaldo;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public void setCsubsistema(String pCsubsistema) {
        this.csubsistema = pCsubsistema;
    }

    /**
     * From this setter to the end of the class none has a matching getter here; the values still
     * reach the table because the mapping reads fields.
     */
    public void setPrincipal(String pPrincipal) {
        this.principal = pPrincipal;
    }

    public void setCierrediacontable(String pCierrediacontable) {
        this.cierrediacontable = pCierrediacontable;
    }

    public void setCodigocontable(String pCodigocontable) {
        this.codigocontable = pCodigocontable;
    }

    public void setCodigocontable_contraparte(String pCodigocontable_contraparte) {
        this.codigocontable_contraparte = pCodigocontable_contraparte;
    }

    public void setCmoneda_oficial(String pCmoneda_oficial) {
        this.cmoneda_oficial = pCmoneda_oficial;
    }

    public void setCmonedadenominacion(String pCmonedadenominacion) {
        this.cmonedadenominacion = pCmonedadenominacion;
    }

    public void setCestatuscuenta(String pCestatuscuenta) {
        this.cestatuscuenta = pCestatuscuenta;
    }

    public void setCodigoplazo(String pCodigoplazo) {
        this.codigoplazo = pCodigoplazo;
    }

    /**
     * This setter and those for ctipobanca, ccalificacionriesgo and cclasificacioncontable take
     * the same String fields that Taccount exposes through getters.
     */
    public void setCagrupacioncontable(String pCagrupacioncontable) {
        this.cagrupacioncontable = pCagrupacioncontable;
    }

    public void setCestadooperacion(String pCestadooperacion) {
        this.cestadooperacion = pCestadooperacion;
    }

    public void setCgrupoproducto(String pCgrupoproducto) {
        this.cgrupoproducto = pCgrupoproducto;
    }

    public void setCproducto(String pCproducto) {
        this.cproducto = pCproducto;
    }

    public void setCtipobanca(String pCtipobanca) {
        this.ctipobanca = pCtipobanca;
    }

    public void setCcalificacionriesgo(String pCcalificacionriesgo) {
        this.ccalificacionriesgo = pCcalificacionriesgo;
    }

    public void setCclasificacioncontable(String pCclasificacioncontable) {
        this.cclasificacioncontable = pCclasificacioncontable;
    }

    public void setCusuario(String pCusuario) {
        this.cusuario = pCusuario;
    }

    public void setCarea(String pCarea) {
        this.carea = pCarea;
    }

    public void setCpersona_cliente(Integer pCpersona_cliente) {
        this.cpersona_cliente = pCpersona_cliente;
    }
}
