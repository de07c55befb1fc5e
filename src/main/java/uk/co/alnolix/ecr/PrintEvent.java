package uk.co.alnolix.ecr;

/**
 * Event describing a terminal printer state change.
 */
public interface PrintEvent extends PrintEventIn {

	/**
	 * Gets the source of the event.
	 * @return Source of the event.
	 */
	public Terminal getSource();

}
