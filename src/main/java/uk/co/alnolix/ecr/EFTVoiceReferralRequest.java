/*
 * Holds the details of a voice referral request, exposed through VoiceReferralInfo getters and
 * filled by package-private setters or by readFromParcel. writeToParcel and readFromParcel pass
 * the three strings in the same fixed order, so any new field must be added at the same position
 * in both.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

class EFTVoiceReferralRequest implements VoiceReferralInfo, ECRParcelable {
   private String acquirerMID;
   private String phoneNumber;
   private String hostMessage;

   public String getAcquirerMID() {
      return acquirerMID;
   }

   void setAcquirerMID(String acquirerMID) {
      this.acquirerMID = acquirerMID;
   }

   public String getPhoneNumber() {
      return phoneNumber;
   }

   void setPhoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
   }

   public String getHostMessage() {
      return hostMessage;
   }

   void setHostMessage(String hostMessage) {
      this.hostMessage = hostMessage;
   }

   public void readFromParcel(Parcel in) {
      acquirerMID = in.readString();
      phoneNumber = in.readString();
      hostMessage = in.readString();
   }

   public void writeToParcel(Parcel out, int flags) {
      out.writeString(acquirerMID);
      out.writeString(phoneNumber);
      out.writeString(hostMessage);
   }
}
