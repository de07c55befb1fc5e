package uk.co.alnolix.ecr;

/**
 * Card entry method.
 */
public enum EntryMethod {
   /**
    * None if the original entry method was not present.
    */
   NONE,             // 0
   /**
    * Each trailing number is the constant's ordinal, so reordering or inserting constants changes
    * those numbers.
    */
   KEYED,            // 1
   SWIPED,           // 2
   INSERTED,         // 3
   WAVED,            // 4
   KEYED_CNP; // 5
}
