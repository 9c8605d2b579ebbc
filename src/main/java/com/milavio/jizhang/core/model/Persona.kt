/*
 * Four personas, each paired with a Chinese display title and short subtitle.
 */
package com.milavio.jizhang.core.model

enum class Persona(val title: String, val subtitle: String) {
    LIGHT("轻量记账", "先把账轻松记全"),
    CONTROL("控制开销", "看清哪里能省"),
    SAVING("目标存钱", "按计划攒下目标"),
    FAMILY("家庭管理", "统一家庭预算口径"),
}
