package uk.co.alnolix.ecr;

/**
 * This exception is thrown by the implementation when it is trying to send messages to a PoS device that exceed
 * the maximum supported message size
 */
public class MessageTooLargeException extends ECRException
{
    private static final long serialVersionUID = 1L;

    MessageTooLargeException(String message) {
        super(message);
    }

    /**
     * With no explicit text, the message is taken from the cause.
     */
    MessageTooLargeException(Throwable cause) {
        super(cause);
    }
}
