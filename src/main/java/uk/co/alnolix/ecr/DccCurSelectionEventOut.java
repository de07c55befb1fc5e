/*
 * Package-private reply side of a DCC currency selection event; it declares no members.
 */
package uk.co.alnolix.ecr;

interface DccCurSelectionEventOut {
}
