package uk.co.alnolix.ecr;

/**
 * Package-private data part of PrintEvent, which adds the source terminal.
 */
interface PrintEventIn {

	/**
	 * Gets the print type.
	 * @return print type.
	 */
	public PrintType getType();	

	/**
	 * Gets the formatted text.
	 * @return Formatted text.
	 */
	public String getFormattedText();

	/**
	 * Gets the plain text.
	 * @return Plain text.
	 */
	public String getPlainText();

}
