package app.pay.secure.card.model;

/**
 * Stand-in for the UnionPay SDK's card transaction record (internal to the SDK, not served): the
 * element type of SecurePayService.queryRecords; nothing reads a record.
 */
public class TransactionRecord {
}
