/*
 * Builds one financial movement record, extending the persisted movement with working data for
 * balance processing. One constructor fills it from a financial request, an item request and the
 * item definition. It picks debit/credit and category first, then completeFromRequest copies
 * request data and hands off to completeFromItemRequest, so item values written later replace
 * request values. The other constructor copies an existing movement through its getters and
 * setters and can turn the copy into its reversal. Callers set the category detail and balance
 * group before fillAccountingCode and completeSign, which read them.
 */
package com.torravio.balance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.fin.Tmovement;
import com.torravio.hb.persistence.gene.Tcodeaccountinggroup;
import com.torravio.hb.persistence.gene.Tcurrencyid;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;
import com.torravio.hb.persistence.safe.Tusercompanyid;
import com.torravio.hb.persistence.safe.TusercompanyidKey;
import com.torravio.hb.persistence.trans.Titemdefinition;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Movement extends Tmovement
{

    private static final Logger log = LoggerFactory.getLogger(Movement.class);
    private static final long serialVersionUID = 1L;

    /**
     * Request the movement was built from; the copying constructor never assigns it, so it stays
     * null there.
     */
    private FinancialRequest financialRequest;

    private ItemRequest itemRequest;

    private Tcategorydetail tcategorydetail;

    private Tbalancegroupid tbalancegroupid;

    private Tcodeaccountinggroup tcodeaccountinggroup;

    private Taccount taccount;

    /**
     * Set only by completeSign: true when the movement adds to its balance group, false when it
     * subtracts.
     */
    private boolean add;

    /**
     * Taken from the item request while filling; on a copied movement it stays false unless
     * setCloseYear is called.
     */
    private boolean closeYear = false;

    /**
     * True only for a copy built as a reversal; the request constructor always sets it to false.
     */
    private boolean reverse;

    private BigDecimal adjustinterest;

    private BigDecimal officialadjustinterest;

    private Date beginauthorizedoverdrawdate;

    private Date beginningdate;

    private String accrualTo;

    private String threadname;

    private BigDecimal tariffvalue;

    /**
     * Filled from the item request's expire-category flag.
     */
    private boolean expiredCategory = false;

    private Tcurrencyid tcurrencyid;

    /**
     * @return the tcurrencyid
     */
    public Tcurrencyid getTcurrencyid()
    {
        return tcurrencyid;
    }

    /**
     * @param tcurrencyid
     *            the tcurrencyid to set
     */
    public void setTcurrencyid(Tcurrencyid tcurrencyid)
    {
        this.tcurrencyid = tcurrencyid;
    }

    /**
     * Daily rate from the item request; ProvisionBalance stores it on the balance as the rate of
     * the day.
     */
    private BigDecimal dailyRate;

	private String coupleaccountingcode;

    public String getThreadname()
    {
        return threadname;
    }

    public void setThreadname(String threadname)
    {
        this.threadname = threadname;
    }

    /**
     * Copies every getter value of the given movement into this one and, when pReverse is true,
     * turns the copy into its reversal.
     */
    public Movement(Tmovement tmovement, boolean pReverse) throws Exception
    {
        reverse = pReverse;
        // Copia por reflexion los valores de cada getter al setter correspondiente
        Method[] methods = tmovement.getClass().getDeclaredMethods();

        for (int i = 0; i < methods.length; i++)
        {
            Method m = methods[i];
            String name = m.getName();
            String nameset = "";
            Object value = null;

            // Only getters declared on the source's own class are copied; each needs a setter
            // declared there whose parameter type is the getter's return type, or
            // getDeclaredMethod throws NoSuchMethodException and construction fails.
            if (name.substring(0, 3).compareTo("get") == 0)
            {
                nameset = "set" + name.substring(3, name.length());
                value = m.invoke(tmovement);

                Class type = m.getReturnType();

                Method set = tmovement.getClass().getDeclaredMethod(nameset, type);
                // The setter is found on the source class but invoked on this new movement.
                set.invoke(this, value);
            }
        }

        // A reversal swaps the side, so "D" becomes "C" and any other value becomes "D". It is
        // flagged with reverso "1" and gets a fresh application-server timestamp.
        if (reverse)
        {

            if (super.getDebitocredito().compareTo("D") == 0)
            {
                super.setDebitocredito("C");
            }
            else
            {
                super.setDebitocredito("D");
            }

            super.setReverso("1");

            super.setFappserver(new Timestamp(System.currentTimeMillis()));
        }
    }

    /**
     * Builds a new movement for one item of a financial request, using the item definition only
     * for values the item leaves null.
     */
    public Movement(FinancialRequest pFinancialrequest, ItemRequest pItemRequest,
            Titemdefinition pTitemdefinition) throws Exception
    {
        reverse = false;
        financialRequest = pFinancialrequest;
        itemRequest = pItemRequest;

        // Completo del ItemDefi
        if (pItemRequest.getDebitcredit() != null)
        {
            super.setDebitocredito(pItemRequest.getDebitcredit());
        }
        else
        {
            super.setDebitocredito(pTitemdefinition.getDebitocredito());
        }

        // The flip runs after the choice, so a definition "C" with the change flag set ends as
        // "D".
        if (financialRequest.isChangedebitbycredit())
        {
            if (super.getDebitocredito().compareTo("D") == 0)
            {
                super.setDebitocredito("C");
            }
            else
            {
                super.setDebitocredito("D");
            }
        }

        if (pItemRequest.getCategory() != null)
        {
            super.setCategoria(pItemRequest.getCategory());
        }
        else
        {
            super.setCategoria(pTitemdefinition.getCategoria());
        }
        // Completo movimientos
        completeFromRequest();
    }

    /**
     * Copies the request-wide data: dates, terminal, channel, users, documents, person and
     * transaction codes. The ballot number is filled here because it reads the company, user and
     * origin branch and office from the request. Item data is applied last, so it can replace
     * request values.
     */
    private void completeFromRequest() throws Exception
    {
        super.setFappserver(new Timestamp(System.currentTimeMillis()));
        super.setDetalle(financialRequest.getDescription());

        super.setFcontable(financialRequest.getAccountingDate());
        super.setFbalance(financialRequest.getReportDate());
        super.setFproceso(financialRequest.getProcessdate());
        super.setFprocesocuadre(financialRequest.getTellerDate());

        // The value date falls back to the accounting date when the request gives none.
        if (financialRequest.getValuedate() != null)
        {
            super.setFvalor(financialRequest.getValuedate());
        }
        else
        {
            super.setFvalor(financialRequest.getAccountingDate());
        }

        super.setCterminal(financialRequest.getTerminal());

        // When the item names its own area, the request area is kept as the origin area and
        // completeFromItemRequest later sets the item's area; otherwise the request area becomes
        // the movement area.
        if (itemRequest.getArea() != null)
        {
            super.setCarea_origen(financialRequest.getArea());
        }
        else
        {
            super.setCarea(financialRequest.getArea());
        }

        super.setCcanal(financialRequest.getChannel());
        super.setCusuario(financialRequest.getUser());
        super.setCcodigousuario(financialRequest.getInnerusercode());
        super.setCusuario_autorizador(financialRequest.getAuthorizeruser());
        super.setCconceptocontable(financialRequest.getAccountingconcept());
        super.setNumerodocumento(financialRequest.getDocument());
        super.setNumerodocumentofinal(financialRequest.getEnddocument());
        super.setCodigodeposito(financialRequest.getDepositcode());
        super.setModo(financialRequest.getMode());
        super.setReverso(financialRequest.getReverse());

        // The message id of the reversed transaction is stored only when the request's reverse
        // flag is "1".
        if ("1".equals(financialRequest.getReverse()))
        {
            super.setNumeromensaje_reverso(financialRequest.getMessageidreverse());
        }

        super.setCpersona_transaccion(financialRequest.getTransactionperson());
        super.setCtipopersona(financialRequest.getPersontype());
        super.setCtipoidentificacion(financialRequest.getIdentificationtype());
        super.setIdentificacion(financialRequest.getIdentification());
        super.setCsubsistema_transaccion(financialRequest.getSubsystem());
        super.setCtransaccion(financialRequest.getTransaction());
        super.setVersiontransaccion(financialRequest.getVersion());
        super.setCsucursal_origen(financialRequest.getOriginBranch());
        super.setCoficina_origen(financialRequest.getOriginOffice());
        super.setCsubsistema_origen(financialRequest.getOrigintransactionsubsystem());
        super.setCtransaccion_origen(financialRequest.getOrigintransactioncode());
        super.setVersiontransaccion_origen(financialRequest.getOrigintransactionversion());
        super.setNumerocomprobante(financialRequest.getAccountinNumber());
        super.setIdentificacionbeneficiario(financialRequest.getBeneficiaryidentification());
        super.setNombrebeneficiario(financialRequest.getBeneficiaryname());
        this.fillBallotNumber();
        this.threadname = financialRequest.getThreadname();

        this.completeFromItemRequest();
    }

    /**
     * Applies the item-level data: account, code, concept, currencies, branch and office, dates
     * and status fields. Its area is written only when present, and its company only overrides the
     * request's company when present.
     */
    private void completeFromItemRequest()
    {
        this.dailyRate = itemRequest.getDailyRate();

        if (itemRequest.getAccountcompany() != null)
        {
            super.setCpersona_compania(itemRequest.getAccountcompany());
        }
        else
        {
            super.setCpersona_compania(financialRequest.getCompany());
        }

        super.setCcuenta(itemRequest.getAccount());
        super.setRubro(itemRequest.getCode());
        super.setCconcepto(itemRequest.getConcept());
        super.setCmoneda_cuenta(itemRequest.getAccountcurrency());
        super.setCodigocontable(itemRequest.getAccountingcode());
        super.setCsucursal_cuenta(itemRequest.getDestinybranch());
        super.setCoficina_cuenta(itemRequest.getDestinyoffice());
        super.setFvencimiento(itemRequest.getExpirationdate());
        super.setCmonedadenominacion(itemRequest.getCurrencycode());

        if (itemRequest.getArea() != null)
        {
            super.setCarea(itemRequest.getArea());
        }

        this.beginningdate = itemRequest.getBeginningdate();
        this.accrualTo = itemRequest.getAccrualTo();
        expiredCategory = itemRequest.isExpirecategory();
        super.setCodigoplazo(itemRequest.getTermcode());
        super.setCestatuscuenta(itemRequest.getAccountstatus());
        super.setCclasificacioncontable(itemRequest.getAccountingclassification());
        this.setAdjustinterest(itemRequest.getAdjustinterest());
        super.setCapitalreducido(itemRequest.getReducedCapital());
        // Fills currency, amounts and the operation status; the status check right after writes
        // the item's status again when it has one.
        this.completeMovementFromItemRequest();
        if (itemRequest.getOperationstatus() != null)
        {
            super.setCestadooperacion(itemRequest.getOperationstatus());
        }
    }

    /**
     * The movement currency is the origin currency when given, otherwise the account currency.
     */
    private void completeMovementFromItemRequest()
    {
        if (itemRequest.getOrigincurrency() == null)
        {
            this.setCmoneda_movimiento(itemRequest.getAccountcurrency());
        }
        else
        {
            this.setCmoneda_movimiento(itemRequest.getOrigincurrency());
        }

        this.fillMovementValue();
        this.fillOfficialValue();

        if (itemRequest.getExpirationdate() != null)
        {
            super.setFvencimiento(itemRequest.getExpirationdate());
        }

        this.closeYear = itemRequest.isCloseYear();

        // The account-currency value is zero when the item has no amount.
        super.setValormonedacuenta(itemRequest.getAmount() == null ? Constant.BD_ZERO
                : itemRequest.getAmount());

        // Defaults the operation status to "NO" when the item carries none.
        super.setCestadooperacion(itemRequest.getOperationstatus() == null ? "NO"
                : itemRequest.getOperationstatus());
    }

    /**
     * Movement-currency value is the origin amount when given, else the amount, else zero.
     * Example: amount 100 with origin amount 25 gives a movement value of 25, while the
     * account-currency value stays 100.
     */
    private void fillMovementValue()
    {
        if (itemRequest.getOriginammount() == null)
        {
            this.setValormonedamovimiento(itemRequest.getAmount() == null ? Constant.BD_ZERO
                    : itemRequest.getAmount());
        }
        else
        {
            this.setValormonedamovimiento(itemRequest.getOriginammount());
        }
    }

    /**
     * The official value is written only when the item supplies it; otherwise it is left
     * untouched.
     */
    private void fillOfficialValue()
    {
        if (itemRequest.getOfficialamount() != null)
        {
            this.setValormonedaoficial(itemRequest.getOfficialamount());
        }
    }

    /**
     * Keeps an accounting code already given by the item; otherwise takes the category detail's
     * code, so setTcategorydetail must be called first.
     */
    public void fillAccountingCode() throws Exception
    {
        if (super.getCodigocontable() == null)
        {
            super.setCodigocontable(tcategorydetail.getCodigocontable());
        }
    }

    /**
     * Funcion que se encarga de verificar si el numero de papeleta se llenara de Forma automatica o Manual
     * @throws Exception
     */
    private void fillBallotNumber() throws Exception
    {

        String ballotNumber = null;
        
        Boolean automatic = false;
        
        String parameterName = "NUMPAPELETAAUT";
        TsystemparametercompanyKey parameterKey = new TsystemparametercompanyKey(financialRequest.getCompany(),
            parameterName, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        Tsystemparametercompany parameter = (Tsystemparametercompany)Helper.getBean(Tsystemparametercompany.class, parameterKey);

        // A missing parameter or numeric value only logs a warning and falls back to the number
        // sent in the request.
        if(parameter==null||parameter.getValornumerico()==null){
            
            log.warn("NO SE ENCUENTRA PARAMETRIZADO NUMPAPELETAAUT EN LA BASE DE DATOS");
            
        }else{
            // Automatic numbering is on only when the numeric value compares equal to 1, so 1.00
            // also counts.
            automatic=parameter.getValornumerico().compareTo(BigDecimal.ONE)==0;
        }


        if (automatic)
        {
            Integer sequence = Helper.nextValue("SNUMEROPAPELETA");

            // With no sequence value the ballot number stays null.
            if (sequence != null)
                ballotNumber = this.generateBallotNumber(sequence);
        }
        else
        {
            ballotNumber = financialRequest.getBallotnumber();
        }

        super.setNumeropapeleta(ballotNumber);
    }

    /**
     * Metodo que se encarga de generar el numero de papeleta a partir del parametro COMODINPAPELETA.
     * @return String Numero de papeleta generado.
     * @throws Exception
     */
    private String generateBallotNumber(Integer sequence) throws Exception
    {
        String wildcard = ""; // para que tome en cuenta las S U O N
        String parameterName = "COMODINPAPELETA";
        TsystemparametercompanyKey parameterKey = new TsystemparametercompanyKey(
                financialRequest.getCompany(), parameterName, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        Tsystemparametercompany parameter = (Tsystemparametercompany) Helper.getBean(
                Tsystemparametercompany.class, parameterKey);
        

        // A missing template or text value fails with FIT071.
        if(parameter==null||parameter.getValortexto()==null){
            
            throw new TorravioException("FIT071", "NO SE ENCUENTRA PARAMETRIZADO {0} EN LA BASE DE DATOS",new Object[]{parameterName});

        }else{

            wildcard = parameter.getValortexto();
            final int MAX_COMODIN_LENGTH = 12;
            
            // A template longer than 12 characters fails with DVI348.
            if(wildcard.length()>MAX_COMODIN_LENGTH)
                    throw new TorravioException("DVI348","LA LONGITUD DEL PARAMETRO COMODINPAPELETA NO PUEDE SER MAYOR A 12",new Object[0]);
            TusercompanyidKey usercompanyidKey = new TusercompanyidKey(financialRequest.getCompany(),
                financialRequest.getUser());
            // The user code comes from the user's company record, keyed by the request's company
            // and user.
            Tusercompanyid usercompanyid = (Tusercompanyid) Helper.getBean(Tusercompanyid.class, usercompanyidKey);
            
            // Fills the letters S, O, U and N with origin branch, origin office, user code and
            // sequence. Example: template "SSOONNNN", branch 5, office 12 and sequence 123456 give
            // "05123456".
            wildcard = this.fillParameter(wildcard, 'S',
                financialRequest.getOriginBranch().toString());
            wildcard = this.fillParameter(wildcard, 'O',
                financialRequest.getOriginOffice().toString());
            wildcard = this.fillParameter(wildcard, 'U',
                usercompanyid.getCcodigousuario().toString());
            wildcard = this.fillParameter(wildcard, 'N', sequence.toString());

            return wildcard;

        }
        
        
    }

    /**
     * Replaces the template's run of one letter with a value fitted to the run's length. Values
     * that fit are left-padded with zeros, for example 5 in "SS" becomes "05". Longer values are
     * cut, with the sequence keeping its last digits and the others their first: 123456 in "NNNN"
     * gives "3456", and branch 123 in "SS" gives "12".
     */
    private String fillParameter(String wildcard, char character, String parameter)
    {
        int parameterLength = 0;
        String replace = "";
        String wild = "";

        // Counts every occurrence of the letter in the template and builds a string of that many
        // letters.
        for (int i = 0; i < wildcard.length(); i++)
        {
            if (wildcard.charAt(i) == character)
            {
                parameterLength++;
                wild += character;
            }
        }

        if (parameter.length() <= parameterLength)
        {
            replace = parameter;
        }
        else
        {
            // La secuencia conserva sus ultimos digitos, el resto los primeros
            replace = character == 'N' ? parameter.substring(parameter.length() - wild.length(),
                    parameter.length()) : parameter.substring(0, wild.length());
        }

        // Pads on the left with zeros up to the run's length.
        while (parameterLength > replace.length())
        {
            replace = "0" + replace;
        }

        // replaceAll matches the built string as a whole, so the letters need to sit together in
        // the template for the value to be placed.
        return wildcard.replaceAll(wild, replace);
    }

    /**
     * Decides whether this movement adds to or subtracts from the balance group by comparing its
     * side with the group's suma value. setTbalancegroupid must be called first.
     */
    public void completeSign() throws Exception
    {
        if (super.getDebitocredito().compareTo(tbalancegroupid.getSuma()) == 0)
        {
            this.add = true; // Suma
        }
        else
        {
            this.add = false; // Resta
        }

    }

    public boolean isAdd()
    {
        return this.add;
    }

    public void setCloseYear(boolean pCloseYear)
    {
        closeYear = pCloseYear;
    }

    public boolean isCloseYear()
    {
        return closeYear;
    }

    public Taccount getTaccount() throws Exception
    {
        return taccount;
    }

    public void setTaccount(Taccount pAccount) throws Exception
    {
        taccount = pAccount;
    }

    public Tcodeaccountinggroup getTcodeaccountinggroup()
    {
        return tcodeaccountinggroup;
    }

    public void setTcodeaccountinggroup(Tcodeaccountinggroup pTcodeaccountinggroup)
    {
        tcodeaccountinggroup = pTcodeaccountinggroup;
    }

    public Tcategorydetail getTcategorydetail()
    {
        return tcategorydetail;
    }

    public void setTcategorydetail(Tcategorydetail pTcategorydetail)
    {
        tcategorydetail = pTcategorydetail;
    }

    public void setTbalancegroupid(Tbalancegroupid pTbalancegroupid)
    {
        tbalancegroupid = pTbalancegroupid;
    }

    public Tbalancegroupid getTbalancegroupid()
    {
        return tbalancegroupid;
    }

    public FinancialRequest getFinancialRequest()
    {
        return financialRequest;
    }

    public BigDecimal getAdjustinterest()
    {
        return adjustinterest;
    }

    public void setAdjustinterest(BigDecimal adjustinterest)
    {
        this.adjustinterest = adjustinterest;
    }

    public BigDecimal getOfficialadjustinterest()
    {
        return officialadjustinterest;
    }

    public void setOfficialadjustinterest(BigDecimal officialadjustinterest)
    {
        this.officialadjustinterest = officialadjustinterest;
    }

    public ItemRequest getItemRequest()
    {
        return itemRequest;
    }

    public Date getBeginauthorizedoverdrawdate()
    {
        return beginauthorizedoverdrawdate;
    }

    public void setBeginauthorizedoverdrawdate(Date beginauthorizedoverdrawdate)
    {
        this.beginauthorizedoverdrawdate = beginauthorizedoverdrawdate;
    }

    public BigDecimal getTariffvalue()
    {
        return tariffvalue;
    }

    public void setTariffvalue(BigDecimal tariffvalue)
    {
        this.tariffvalue = tariffvalue;
    }

    /**
     * @return the beginningdate
     */
    public Date getBeginningdate()
    {
        return beginningdate;
    }

    /**
     * @param beginningdate
     *            the beginningdate to set
     */
    public void setBeginningdate(Date beginningdate)
    {
        this.beginningdate = beginningdate;
    }

    public boolean isExpiredCategory()
    {
        return expiredCategory;
    }

    public void setExpiredCategory(boolean expiredCategory)
    {
        this.expiredCategory = expiredCategory;
    }

    /**
     * Short trace of code, category, account-currency value, account, branch and office.
     */
    @Override
    public String toString()
    {
        return ("[CODE]" + this.getRubro() + "[CATEGORIA]" + this.getCategoria() + "[VALOR]"
                + this.getValormonedacuenta() + "[CUENTA]" + this.getCcuenta() + "[succta]"
                + this.getCsucursal_cuenta() + "[oficta]"
                + this.getCoficina_cuenta());
    }

    /**
     * @return the accrualTo
     */
    public String getAccrualTo()
    {
        return accrualTo;
    }

    /**
     * @param accrualTo
     *            the accrualTo to set
     */
    public void setAccrualTo(String accrualTo)
    {
        this.accrualTo = accrualTo;
    }

    public boolean isReverse()
    {
        return reverse;
    }

    public BigDecimal getDailyRate()
    {
        return dailyRate;
    }

    public void setDailyRate(BigDecimal dailyRate)
    {
        this.dailyRate = dailyRate;
    }

	public String getCoupleaccountingcode() {
		return coupleaccountingcode;
	}

	public void setCoupleaccountingcode(String coupleaccountingcode) {
		this.coupleaccountingcode = coupleaccountingcode;
	}
    
    
}
