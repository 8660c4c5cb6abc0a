/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model): bank card answer, the "result" object
 * {"bank_card_number", "bank_name", "bank_card_type": 0 unknown, 1 debit, 2 credit}. */
package com.baidu.ocr.sdk.model;

import org.json.JSONObject;

public class BankCardResult {
    public enum BankCardType { Unknown, Debit, Credit }

    private final String bankCardNumber;
    private final String bankName;
    private final BankCardType bankCardType;

    public BankCardResult(JSONObject result) {
        bankCardNumber = result.optString("bank_card_number");
        bankName = result.optString("bank_name");
        int type = result.optInt("bank_card_type");
        bankCardType = type > 0 && type < 3 ? BankCardType.values()[type] : BankCardType.Unknown;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public BankCardType getBankCardType() {
        return bankCardType;
    }
}
