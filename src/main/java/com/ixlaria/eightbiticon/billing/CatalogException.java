/*
 * Checked exception for catalog errors, with an optional reason message.
 */
package com.ixlaria.eightbiticon.billing;

public class CatalogException extends Exception {
    public CatalogException() {}
    public CatalogException(String reason) { super(reason); }
}
