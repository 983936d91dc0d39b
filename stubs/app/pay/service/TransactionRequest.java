package app.pay.service;

/**
 * Stand-in for the UnionPay SDK's record query (internal to the SDK, not served): the argument of
 * SecurePayService.queryRecords; nothing builds one.
 */
public class TransactionRequest {
}
