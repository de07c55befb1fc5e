/*
 * Enumerates six cardholder verification outcomes, from none available to PIN bypassed.
 */
package uk.co.alnolix.ecr;

public enum CardholderVerificationMethod {
	NOT_AVAILABLE,
    NO_VERIFICATION,
    SIGNATURE,
    PIN,
    PIN_AND_SIGNATURE,
    PIN_BYPASSED,
}
