/*
 * Mutable print flags, starting not printing with TERMINAL_MESSAGE as the type.
 */
package uk.co.alnolix.ecr;

class PrintState {

	public boolean printing;
	public PrintType type;
	
	PrintState() {
		printing = false;
		type = PrintType.TERMINAL_MESSAGE;
	}
	
}
