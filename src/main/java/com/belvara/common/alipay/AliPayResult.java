package com.belvara.common.alipay;

import android.text.TextUtils;

/**
 * The result string of Alipay's PayTask.pay, "resultStatus={..};memo={..};result={..}", split
 * into its parts.
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = getValue(resultParam, "resultStatus=");
            } else if (resultParam.startsWith("result=")) {
                result = getValue(resultParam, "result=");
            }
        }
    }

    private static String getValue(String content, String prefix) {
        String value = content.substring(prefix.length());
        if (value.startsWith("{") && value.endsWith("}")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
