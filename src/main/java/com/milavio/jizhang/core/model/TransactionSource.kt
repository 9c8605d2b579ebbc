/*
 * Names each transaction origin, with a fixed display label per value.
 */
package com.milavio.jizhang.core.model

enum class TransactionSource(val label: String) {
    NATURAL_LANGUAGE("AI 自然语言记账"),
    ALIPAY_IMPORT("支付宝导入"),
    WECHAT_IMPORT("微信导入"),
    MANUAL("手动记录")
}
