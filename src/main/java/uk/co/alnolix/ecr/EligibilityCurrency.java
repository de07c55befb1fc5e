/*
 * Pairs each eligibility currency constant with the numeric id that getId returns.
 */
package uk.co.alnolix.ecr;

enum EligibilityCurrency {
   POUND(826),
   EURO(978);

   private final int id;

   EligibilityCurrency(int id) {
      this.id = id;
   }

   public int getId() {
      return id;
   }
}
