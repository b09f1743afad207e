/*
 * Checks how Movement is built, either from a request, an item and an item definition, or copied
 * from a stored Tmovement, before any balance update. It covers which source wins for side,
 * category, area, value date and amounts. It also covers the automatic ballot number drawn from
 * company parameters, a user code and a sequence. The rest covers the reversal of a stored
 * movement and the sign and accounting code that BalanceTestSupport.complete sets.
 */
package com.torravio.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.hb.persistence.fin.Tmovement;
import com.torravio.hb.persistence.safe.Tusercompanyid;
import com.torravio.hb.persistence.safe.TusercompanyidKey;
import com.torravio.hb.persistence.trans.Titemdefinition;

import java.math.BigDecimal;
import java.sql.Date;

import org.junit.Test;

public class MovementTest extends BalanceTestSupport {

    @Test
    public void movementTakesTheDefinitionSideAndCategoryAndTheRequestFields() throws Exception {
        FinancialRequest request = request();
        request.setChangedebitbycredit(true);
        request.setDescription("PAGO");
        request.setArea("A1");
        request.setBallotnumber("B-9");
        ItemRequest item = item(null, null, "100.00");
        item.setArea("A2");
        item.setOriginammount(new BigDecimal("90.00"));
        item.setOfficialamount(new BigDecimal("110.00"));
        Titemdefinition definition = new Titemdefinition();
        definition.setDebitocredito("D");
        definition.setCategoria("CAP");
        Movement movement = new Movement(request, item, definition);
        // changedebitbycredit turns the definition's D into C. The item has no category, so the
        // definition's CAP is used.
        assertEquals("C", movement.getDebitocredito());
        assertEquals("CAP", movement.getCategoria());
        assertEquals("PAGO", movement.getDetalle());
        // No value date on the request, so it falls back to the process date. The item area goes
        // to carea, the request area to carea_origen, and the status defaults to NO.
        assertEquals(PROCESS, movement.getFvalor());
        assertEquals("A2", movement.getCarea());
        assertEquals("A1", movement.getCarea_origen());
        assertEquals(new BigDecimal("100.00"), movement.getValormonedacuenta());
        assertEquals(new BigDecimal("90.00"), movement.getValormonedamovimiento());
        assertEquals(new BigDecimal("110.00"), movement.getValormonedaoficial());
        assertEquals("NO", movement.getCestadooperacion());
        assertEquals("B-9", movement.getNumeropapeleta());
    }

    @Test
    public void itemSideAndCategoryWinOverTheDefinition() throws Exception {
        FinancialRequest request = request();
        request.setValuedate(Date.valueOf("2026-12-10"));
        request.setArea("A1");
        ItemRequest item = item("INT", "D", "5.00");
        item.setOperationstatus("VIG");
        Titemdefinition definition = new Titemdefinition();
        definition.setDebitocredito("C");
        definition.setCategoria("CAP");
        Movement movement = new Movement(request, item, definition);
        // Item side and category override the definition, and the request's value date is used.
        assertEquals("D", movement.getDebitocredito());
        assertEquals("INT", movement.getCategoria());
        assertEquals(Date.valueOf("2026-12-10"), movement.getFvalor());
        // The item has no area, so carea falls back to the request's A1. With no origin amount,
        // the movement amount is the item amount.
        assertEquals("A1", movement.getCarea());
        assertEquals(new BigDecimal("5.00"), movement.getValormonedamovimiento());
        assertEquals("VIG", movement.getCestadooperacion());
    }

    @Test
    public void automaticBallotNumberFillsTheTemplateRuns() throws Exception {
        parameter("NUMPAPELETAAUT", null, BigDecimal.ONE);
        parameter("COMODINPAPELETA", "SSOOUNNNN", null);
        Tusercompanyid user = new Tusercompanyid();
        user.setPk(new TusercompanyidKey(COMPANY, "USER1"));
        user.setCcodigousuario("7");
        session.save(user);
        // Reads the sequence here, and next + 1 is the value the movement is expected to draw.
        int next = Helper.nextValue("SNUMEROPAPELETA") + 1;
        Movement movement = movement("CAP", "C", "1.00");
        // The 01237 prefix lines up with origin branch 1 as 01, office 23 and user code 7. % 10000
        // keeps the four digits that follow.
        assertEquals("01237" + String.format("%04d", next % 10000), movement.getNumeropapeleta());
    }

    @Test
    public void ballotTemplateMissingOrTooLongIsRefused() throws Exception {
        parameter("NUMPAPELETAAUT", null, BigDecimal.ONE);
        // With NUMPAPELETAAUT on and no COMODINPAPELETA stored, building a movement fails with
        // FIT071. A 13-character template fails with DVI348.
        assertBallotError("FIT071");
        parameter("COMODINPAPELETA", "SSOOUNNNNNNNN", null);
        assertBallotError("DVI348");
    }

    private void assertBallotError(String pCode) throws Exception {
        try {
            movement("CAP", "C", "1.00");
            fail(pCode);
        } catch (TorravioException e) {
            assertEquals(pCode, e.getCode());
        }
    }

    @Test
    public void storedMovementIsCopiedAndReversed() throws Exception {
        Tmovement stored = new Tmovement();
        stored.setDebitocredito("D");
        stored.setCcuenta(ACCOUNT);
        stored.setValormonedacuenta(new BigDecimal("40.00"));
        stored.setFproceso(PROCESS);
        Movement copy = new Movement(stored, false);
        // The copy keeps the stored side and account.
        assertEquals("D", copy.getDebitocredito());
        assertEquals(ACCOUNT, copy.getCcuenta());
        Movement reversal = new Movement(stored, true);
        // The reversal flips D to C, sets reverso to 1 and isReverse, and keeps the amount and
        // process date.
        assertEquals("C", reversal.getDebitocredito());
        assertEquals("1", reversal.getReverso());
        assertEquals(new BigDecimal("40.00"), reversal.getValormonedacuenta());
        assertEquals(PROCESS, reversal.getFproceso());
        assertTrue(reversal.isReverse());
    }

    @Test
    public void signFollowsTheGroupAndAccountingCodeTheCategory() throws Exception {
        Movement credit = movement("CAP", "C", "1.00");
        // A credit on group PAS adds, and takes the category detail's code 2101.
        assertTrue(credit.isAdd());
        assertEquals("2101", credit.getCodigocontable());
        ItemRequest item = item("CAP", "D", "1.00");
        item.setAccountingcode("1101");
        Movement debit = movement(request(), item, "SAL");
        assertFalse(debit.isAdd());
        // A debit does not add, and the item's 1101 overrides the category code.
        assertEquals("1101", debit.getCodigocontable());
    }
}
