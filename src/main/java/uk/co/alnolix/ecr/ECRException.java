/*
 * Checked exception for this package that can be written into and restored from an Android Parcel,
 * carrying its stack trace across.
 */
package uk.co.alnolix.ecr;

import android.os.Parcel;

public class ECRException extends Exception implements ECRParcelable {

	private static final long serialVersionUID = 1L;

	ECRException() {
	}

	ECRException(String message, Throwable cause) {
		super(message, cause);
	}

	ECRException(String message) {
		super(message);
	}

	ECRException(Throwable cause) {
		super(cause);
	}

	@Override
	public void readFromParcel(Parcel in) {
		// Reads the element count first, then each element's class, method, file name and line, in
		// the order writeToParcel writes them. The two methods must change together.
		StackTraceElement[] stack = new StackTraceElement[in.readInt()];
		for (int i = 0; i < stack.length; i++) {
			stack[i] = new StackTraceElement(in.readString(), in.readString(),
					in.readString(), in.readInt());
		}
		setStackTrace(stack);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		StackTraceElement[] stack = getStackTrace();
		out.writeInt(stack.length);
		for (StackTraceElement e : stack) {
			out.writeString(e.getClassName());
			out.writeString(e.getMethodName());
			out.writeString(e.getFileName());
			out.writeInt(e.getLineNumber());
		}
	}

}
