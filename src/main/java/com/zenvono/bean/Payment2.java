package com.zenvono.bean;

/**
 * Ticket order of the second order list, kept in FinalDb (a table of its own); the fields of Payment.
 */
public class Payment2 extends Payment {

    /**
     * Separate serial id; the class adds nothing to the columns of Payment.
     */
    private static final long serialVersionUID = 1L;
}
