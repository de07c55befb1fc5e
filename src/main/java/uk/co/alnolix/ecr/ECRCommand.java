package uk.co.alnolix.ecr;

import android.os.Parcel;

/**
 * Abstract representation of an ECR command; it builds the request message
 * and turns the reply message into a response.
 *
 * @param <T>
 *          the type of the response
 */
public abstract class ECRCommand<T> implements ECRParcelable
{
	/**
	 * Package-private constructor so that commands can only be created within this package
	 */
	ECRCommand() {}
	
  abstract int getTimeout();

  /**
   * Each subclass builds its request here and decodes the matching reply in buildResponse. Either
   * step may throw ECRException.
   */
  abstract ECRMessage buildRequest() throws ECRException;

  abstract T buildResponse(ECRMessage message) throws ECRException;

  abstract int getPort();

  abstract boolean hasEvents();

  @Override
  public abstract void writeToParcel(Parcel out, int flags);

  @Override
  public abstract void readFromParcel(Parcel in);
}
