/*
 * Splits a raw payment result on ';' and fills the three known fields. Unknown keys are ignored,
 * and missing ones stay empty strings.
 */
package top.sydedor.core.model.pojo

/**
 * 解析支付宝返回的结果串 "resultStatus={9000};result={...};memo={...}"
 */
class PayResult(raw: String) {
    var resultStatus: String = ""
    var result: String = ""
    var memo: String = ""

    init {
        raw.split(";").forEach {
            val key = it.substringBefore("=")
            // For example, resultStatus={9000} gives the key resultStatus and the value 9000. A
            // part without ={ gives an empty value.
            val value = it.substringAfter("={", "").removeSuffix("}")
            when (key) {
                "resultStatus" -> resultStatus = value
                "result" -> result = value
                "memo" -> memo = value
            }
        }
    }
}
