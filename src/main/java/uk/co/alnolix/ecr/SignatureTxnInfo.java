package uk.co.alnolix.ecr;

/**
 * Transaction information for {@link SignatureEvent}.
 */
public interface SignatureTxnInfo extends TxnTerminalInfo, TxnCardInfo, TxnDetails, TxnOutcome {

}
