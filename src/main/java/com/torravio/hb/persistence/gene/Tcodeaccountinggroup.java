package com.torravio.hb.persistence.gene;

/**
 * Accounting group of a code; only carried by the movement.
 */
public class Tcodeaccountinggroup {
}
