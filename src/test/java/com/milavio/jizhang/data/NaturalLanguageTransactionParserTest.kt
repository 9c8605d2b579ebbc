/*
 * Checks NaturalLanguageTransactionParser.parse on single sentences: Chinese numerals,
 * yuan/jiao/fen units, questions giving null and income words setting the type. It also checks
 * that looksLikeTransaction is the looser test.
 */
package com.milavio.jizhang.data

import com.milavio.jizhang.core.model.TransactionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NaturalLanguageTransactionParserTest {
    /**
     * A null parse gives null, so a failed parse fails the assertEquals.
     */
    private fun cents(text: String) = NaturalLanguageTransactionParser.parse(text)?.amountCents

    @Test
    fun readsChineseNumerals() {
        // 一万元 is 10000 yuan, which is 1000000 cents; 一百零五 is 105 and 三点五 is 3.5.
        assertEquals(1_000_000L, cents("工资到账一万元"))
        assertEquals(20_000L, cents("午饭花了两百块"))
        assertEquals(350_000L, cents("买咖啡花了三千五百元"))
        assertEquals(10_500L, cents("晚饭花了一百零五元"))
        assertEquals(350L, cents("奶茶花了三点五元"))
    }

    @Test
    fun readsJiaoAndFenAfterYuanOrKuai() {
        // 角 and 毛 are tenths and 分 hundredths: 12元5角6分 is 1256 cents and 8元6分 is 806. The bare 五
        // after 三块 is read as 5 jiao.
        assertEquals(350L, cents("咖啡花了3块5毛"))
        assertEquals(1256L, cents("午饭花了12元5角6分"))
        assertEquals(806L, cents("地铁花了8元6分"))
        assertEquals(350L, cents("奶茶花了三块五"))
    }

    @Test
    fun questionsAreNeverRecorded() {
        // Each question carries an amount and still gives null.
        assertNull(NaturalLanguageTransactionParser.parse("午饭花了36元为什么这么贵"))
        assertNull(NaturalLanguageTransactionParser.parse("这个月工资到账8000元怎么算"))
        assertNull(NaturalLanguageTransactionParser.parse("记账100元还剩多少"))
    }

    @Test
    fun incomeWordsWinOverExpenseWords() {
        // 收到报销 and 买了 both appear; income wins, with 报销 as the subcategory.
        val candidate = NaturalLanguageTransactionParser.parse("收到报销买了咖啡30元")!!
        assertEquals(TransactionType.INCOME, candidate.type)
        assertEquals(3000L, candidate.amountCents)
        assertEquals("报销", candidate.subcategory)
    }

    @Test
    fun sentenceWithoutAmountLooksLikeTransactionButIsNotParsed() {
        assertNull(NaturalLanguageTransactionParser.parse("今天午饭花了好多钱"))
        assertTrue(NaturalLanguageTransactionParser.looksLikeTransaction("今天午饭花了好多钱"))
        assertFalse(NaturalLanguageTransactionParser.looksLikeTransaction("明天天气好吗"))
    }
}
