/*
 * Turns a short Chinese sentence into a transaction candidate by matching keyword regexes to
 * decide between income and expense, then finding an amount and mapping keywords to a category,
 * subcategory, merchant and note. The amount travels from a regex capture through parseYuan, which
 * handles Arabic digits, Chinese numerals and 点 decimals, into whole cents, with optional trailing
 * 角/分 added afterwards. Any question word, missing intent, unparsable amount or non-positive total
 * makes parse return null.
 */
package com.milavio.jizhang.data

import com.milavio.jizhang.core.model.TransactionCandidate
import com.milavio.jizhang.core.model.TransactionType
import java.math.BigDecimal
import java.math.RoundingMode

internal object NaturalLanguageTransactionParser {
    /**
     * Shared capture class for amounts; it admits both Arabic and Chinese numerals, unit
     * characters and both decimal marks, so a capture is only a candidate that parseYuan may still
     * reject.
     */
    private const val AMOUNT_TOKEN = "[0-9零〇一二两三四五六七八九十百千万亿点.]+"
    private const val MINOR_DIGIT = "[0-9零〇一二两三四五六七八九]"

    private val amountWithUnit = Regex("""(?:¥|￥)?\s*($AMOUNT_TOKEN)\s*(?:元|块)""")
    private val looseAmount = Regex("""(?:花了?|消费了?|付了?|用了?|支出(?:了)?|记(?:一笔)?|记账)\s*(?:¥|￥)?\s*($AMOUNT_TOKEN)""")
    private val looseIncomeAmount = Regex("""(?:工资|薪资|奖金|报销|兼职收入|收入|到账|收款|收到(?:了)?)\s*(?:¥|￥)?\s*($AMOUNT_TOKEN)""")
    private val expenseIntent = Regex("""花了?|消费了?|付了?|用了?|支出|记一笔|记账|买了?|吃了?|打车|午饭|午餐|晚饭|晚餐|咖啡|奶茶|地铁|公交""")
    private val incomeIntent = Regex("""工资|薪资|奖金|报销(?:到账|入账|收到)?|兼职收入|收入|到账|收款|收到(?:了)?""")
    private val questionIntent = Regex("""多少|多少钱|几(?:元|块)?|为什么|怎么|如何""")
    private val jiaoAndFen = Regex("""^($MINOR_DIGIT)\s*(?:角|毛)(?:\s*($MINOR_DIGIT)\s*分)?""")
    private val fenOnly = Regex("""^($MINOR_DIGIT)\s*分""")
    /**
     * Matches one digit right after the 元/块 only when no second digit follows, so "3块5" gives 50
     * cents while "3块50" matches nothing here.
     */
    private val trailingJiao = Regex("""^($MINOR_DIGIT)(?!$MINOR_DIGIT)""")

    fun looksLikeExpense(text: String): Boolean {
        // A question word vetoes the intent even when an expense keyword is present, which keeps
        // queries such as "花了多少" from being read as entries.
        return expenseIntent.containsMatchIn(text) && !questionIntent.containsMatchIn(text)
    }

    fun looksLikeIncome(text: String): Boolean {
        return incomeIntent.containsMatchIn(text) && !questionIntent.containsMatchIn(text)
    }

    fun looksLikeTransaction(text: String): Boolean = looksLikeExpense(text) || looksLikeIncome(text)

    fun parse(text: String): TransactionCandidate? {
        if (questionIntent.containsMatchIn(text)) return null
        // Income is checked before expense, so text holding both kinds of keyword, such as 报销 with
        // 打车, is read as income.
        val type = when {
            incomeIntent.containsMatchIn(text) -> TransactionType.INCOME
            expenseIntent.containsMatchIn(text) -> TransactionType.EXPENSE
            else -> return null
        }
        val amountCents = parseAmountCents(text, type) ?: return null
        // Within each branch the first matching keyword decides, so the order of these cases sets
        // precedence when a sentence names several.
        val (mainCategory, subCategory, merchant) = when (type) {
            TransactionType.INCOME -> when {
                Regex("""工资|薪资""").containsMatchIn(text) -> Triple("收入", "工资", "工资到账")
                Regex("""奖金""").containsMatchIn(text) -> Triple("收入", "奖金", "奖金到账")
                Regex("""报销""").containsMatchIn(text) -> Triple("收入", "报销", "报销到账")
                Regex("""兼职""").containsMatchIn(text) -> Triple("收入", "兼职", "兼职收入")
                else -> Triple("收入", "其他收入", merchantFrom(text, "收入到账"))
            }
            else -> when {
                Regex("""打车|滴滴""").containsMatchIn(text) -> Triple("交通", "打车", "滴滴出行")
                Regex("""地铁|公交|一卡通""").containsMatchIn(text) -> Triple("交通", "公交地铁", "通勤")
                Regex("""买菜|超市|盒马|山姆""").containsMatchIn(text) -> Triple("购物", "日用品", merchantFrom(text, "超市采购"))
                Regex("""咖啡|奶茶""").containsMatchIn(text) -> Triple("餐饮", "饮品", merchantFrom(text, "饮品"))
                Regex("""晚饭|晚餐""").containsMatchIn(text) -> Triple("餐饮", "晚餐", merchantFrom(text, "晚餐"))
                else -> Triple("餐饮", "午餐", merchantFrom(text, "餐饮"))
            }
        }
        return TransactionCandidate(
            amountCents = amountCents,
            category = mainCategory,
            subcategory = subCategory,
            merchant = merchant,
            note = when (type) {
                TransactionType.INCOME -> merchant
                else -> when {
                    text.contains("午饭") || text.contains("午餐") -> "午饭"
                    text.contains("晚饭") || text.contains("晚餐") -> "晚饭"
                    else -> "自然语言记账"
                }
            },
            type = type,
        )
    }

    /**
     * Prefers an amount written with 元/块; without one it falls back to the verb-led pattern for
     * the chosen type. The result is in cents, e.g. "十二点五元" gives 12.5 yuan and 1250 cents.
     */
    private fun parseAmountCents(text: String, type: TransactionType): Long? {
        val explicitUnit = amountWithUnit.find(text)
        val rawAmount = explicitUnit?.groupValues?.get(1)
            ?: if (type == TransactionType.INCOME) {
                looseIncomeAmount.find(text)?.groupValues?.get(1)
            } else {
                looseAmount.find(text)?.groupValues?.get(1)
            }
            ?: return null
        val yuan = parseYuan(rawAmount) ?: return null
        // Overflow of Long, or of the exact conversion, becomes null rather than an exception.
        var cents = runCatching {
            yuan
                .multiply(BigDecimal(100))
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact()
        }.getOrNull() ?: return null

        // Integer yuan amount may be followed by jiao/fen, e.g. "3元5角2分"
        if (
            explicitUnit != null &&
            !rawAmount.contains('.') &&
            !rawAmount.contains('点')
        ) {
            // Takes the text after the 元/块 so that 角/分 written after a whole-yuan amount can be
            // read; decimal amounts skip this so the fraction is never counted twice.
            val trailing = text.substring(explicitUnit.range.last + 1).trimStart()
            // Worked case: "3元5角2分" gives 300 cents plus 5*10+2, so 352; "3块5" adds 50 through
            // trailingJiao.
            val minorCents = when {
                jiaoAndFen.containsMatchIn(trailing) -> {
                    val match = jiaoAndFen.find(trailing) ?: return null
                    val jiao = parseSingleDigit(match.groupValues[1]) ?: return null
                    val fen = match.groupValues.getOrNull(2)?.takeIf { it.isNotEmpty() }
                        ?.let(::parseSingleDigit)
                        ?: 0
                    jiao * 10 + fen
                }
                fenOnly.containsMatchIn(trailing) -> {
                    val match = fenOnly.find(trailing) ?: return null
                    parseSingleDigit(match.groupValues[1]) ?: return null
                }
                trailingJiao.containsMatchIn(trailing) -> {
                    val match = trailingJiao.find(trailing) ?: return null
                    (parseSingleDigit(match.groupValues[1]) ?: return null) * 10
                }
                else -> 0
            }
            // Addition is overflow-checked, and a non-positive sum rejects the whole amount.
            cents = runCatching { Math.addExact(cents, minorCents.toLong()) }
                .getOrNull()
                ?.takeIf { it > 0L }
                ?: return null
        }
        // A zero amount such as "0元" yields null, not a zero-value transaction.
        return cents.takeIf { it > 0L }
    }

    private fun parseYuan(raw: String): BigDecimal? {
        // ASCII amounts with at most two decimals go straight to BigDecimal; "3.555" fails here
        // and later fails the Chinese path because '.' is not a numeral.
        if (raw.matches(Regex("""\d+(?:\.\d{1,2})?"""))) return runCatching { BigDecimal(raw) }.getOrNull()
        val parts = raw.split('点')
        // More than one 点 makes the number ambiguous, so it is rejected.
        if (parts.size > 2) return null
        val integerPart = parseChineseInteger(parts[0]) ?: return null
        if (parts.size == 1) return integerPart.toBigDecimal()

        val decimalDigits = buildList {
            parts[1].forEach { ch ->
                add(parseSingleDigit(ch.toString()) ?: return null)
            }
        }
        // A 点 with no digits after it, or with more than two, cannot map onto cents and is
        // rejected.
        if (decimalDigits.isEmpty() || decimalDigits.size > 2) return null
        return BigDecimal("$integerPart.${decimalDigits.joinToString("")}")
    }

    private fun parseChineseInteger(raw: String): Long? = runCatching {
        require(raw.isNotEmpty())
        // Without unit characters the numerals are read digit by digit, e.g. "一二三" gives 123.
        if (raw.none { it in "十百千万亿" }) {
            val digitsOnly = raw.map { parseSingleDigit(it.toString()) ?: error("不是中文数字") }
            return digitsOnly.joinToString("").toLong()
        }

        // total holds the value already scaled by 万/亿, section the part below 万, and current the
        // pending single digit.
        var total = 0L
        var section = 0L
        var current = 0L
        // A bare unit counts as one of itself, so "十五" gives 10+5 and "三十五" gives 30+5.
        fun unit(value: Long) {
            val scale = if (current == 0L) 1L else current
            section = Math.addExact(section, Math.multiplyExact(scale, value))
            current = 0L
        }
        raw.forEach { ch ->
            val digit = parseSingleDigit(ch.toString())
            when {
                // A later digit overwrites the pending one, and 零 just resets it, so "一百零五" gives
                // 105.
                digit != null -> current = digit.toLong()
                ch == '十' -> unit(10)
                ch == '百' -> unit(100)
                ch == '千' -> unit(1_000)
                ch == '万' -> {
                    section = Math.addExact(section, current)
                    // A 万 with nothing before it, as in "万", is rejected.
                    require(section > 0L)
                    total = Math.addExact(total, Math.multiplyExact(section, 10_000L))
                    section = 0L
                    current = 0L
                }
                ch == '亿' -> {
                    section = Math.addExact(section, current)
                    require(total > 0L || section > 0L)
                    // Everything read so far is scaled by 亿, e.g. "一亿" gives 100000000.
                    total = Math.multiplyExact(Math.addExact(total, section), 100_000_000L)
                    section = 0L
                    current = 0L
                }
                else -> error("不是中文数字")
            }
        }
        // Flushes the remaining section and pending digit; "一万二千" ends as 10000 plus 2000.
        Math.addExact(total, Math.addExact(section, current))
    }.getOrNull()

    /**
     * Only a one-character string maps to a digit; longer or empty input yields null.
     */
    private fun parseSingleDigit(raw: String): Int? = when (raw.singleOrNull()) {
        '0', '零', '〇' -> 0
        '1', '一' -> 1
        '2', '二', '两' -> 2
        '3', '三' -> 3
        '4', '四' -> 4
        '5', '五' -> 5
        '6', '六' -> 6
        '7', '七' -> 7
        '8', '八' -> 8
        '9', '九' -> 9
        else -> null
    }

    /**
     * Known brand names win over the fallback, checked in this order.
     */
    private fun merchantFrom(text: String, fallback: String): String = when {
        text.contains("盒马") -> "盒马鲜生"
        text.contains("山姆") -> "山姆会员店"
        text.contains("星巴克") -> "星巴克"
        text.contains("瑞幸") -> "瑞幸咖啡"
        else -> fallback
    }
}
