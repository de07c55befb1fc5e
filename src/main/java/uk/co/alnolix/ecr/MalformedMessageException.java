package uk.co.alnolix.ecr;

/**
 * This exception is thrown by the implementation when it receives a message that is improperly structured,
 * or an invalid value was passed to the PoS device
 * <p>
 * The cause field will be set to the actual exception that caused this exception
 */
public class MalformedMessageException extends ECRException
{
    private static final long serialVersionUID = 1L;

    MalformedMessageException(String message) {
        super(message);
    }

    MalformedMessageException(ECRMessageType msg, Throwable t) {
        super("Error while processing message " + msg, t);
    }

    /**
     * Produces e.g. "Error while processing message X tag Y", with the underlying failure kept as
     * the cause.
     */
    MalformedMessageException(ECRMessageType msg, ECRTagType tag, Throwable t) {
        super("Error while processing message " + msg + " tag " + tag, t);
    }

    MalformedMessageException(ECRTagType tag, Throwable t) {
        super("Error while processing tag " + tag, t);
    }
}
