package uk.co.alnolix.ecr;

/**
 * Outcome of an eligibility request.
 */
public enum EligibilityStatus {
   /**
    * Neither yes nor no was selected.
    */
   NOT_ACCEPTED,

   /**
    * Yes (accept eligibility).
    */
   ACCEPTED,

   /**
    * No (decline eligibility).
    */
   DECLINED,

   /**
    * The result was not available.
    */
   UNKNOWN
}
