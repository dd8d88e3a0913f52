package com.lanvino.common.controller.provisioning.core

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.rx.Optional
import com.lanvino.common.util.Log

/**
 * The dial plan the provisioning server gives a SIP account (EAccountSetting.ProvisioningDialPlan),
 * in digit map form: rules separated by "|" (the whole may be in parentheses), each a sequence of
 * digits, "*", "#", "x" (any digit), "[...]" (one digit of a set or range, e.g. [2-9]), "." (the
 * element before it any number of times), "<a:b>" (the digits a, dialed as b; either may be
 * empty) and, at the end, "T" (the rule completes only when the user stops typing). A number
 * matches a rule when the whole number matches; the first matching rule gives the number dialed.
 */
class ProvisioningDialPlan(private val accounts: IAccounts) {

    /** The number to dial, and whether its rule waits for the user to stop typing. */
    class Result(val number: String, val useTimer: Boolean)

    private class Rule(val regex: Regex, val replacements: List<String?>, val useTimer: Boolean)

    /** The account's plan applied to the number; missing when no rule matches. */
    fun apply(number: String, account: Account): Optional<Result> {
        for (rule in parse(account.getStr(EAccountSetting.ProvisioningDialPlan))) {
            val match = rule.regex.matchEntire(number) ?: continue
            val dialed = StringBuilder()
            rule.replacements.forEachIndexed { i, replacement ->
                dialed.append(replacement ?: match.groupValues[i + 1])
            }
            return Optional.strict(Result(dialed.toString(), rule.useTimer))
        }
        return Optional.missing()
    }

    /**
     * The number as the plan of the primary account (or else of the first enabled SIP account
     * that has a plan) dials it; the number itself when no rule matches.
     */
    fun getTransformedNumber(number: String): String {
        val primary = accounts.primaryAccount
        val account = if (primary != null && !primary.getStr(EAccountSetting.ProvisioningDialPlan).isNullOrEmpty()) primary
        else accounts.accounts.firstOrNull {
            it.type == EAccountType.Sip && it.isEnabled && !it.getStr(EAccountSetting.ProvisioningDialPlan).isNullOrEmpty()
        } ?: return number
        val result = apply(number, account)
        return if (result.hasValue) result.value.number else number
    }

    private fun parse(plan: String?): List<Rule> {
        if (plan.isNullOrBlank()) return emptyList()
        val text = plan.trim().removePrefix("(").removeSuffix(")")
        return text.split('|').mapNotNull { rule ->
            try {
                parseRule(rule.trim())
            } catch (e: IllegalArgumentException) {
                Log.w("parse - invalid dial plan rule '$rule': ${e.message}")
                null
            }
        }
    }

    private fun parseRule(rule: String): Rule? {
        if (rule.isEmpty()) return null
        var body = rule
        val useTimer = body.endsWith("T", ignoreCase = true)
        if (useTimer) body = body.dropLast(1)

        val groups = mutableListOf<String>()
        val replacements = mutableListOf<String?>()
        var i = 0
        while (i < body.length) {
            val c = body[i]
            when {
                c.isDigit() || c == '*' || c == '#' -> { groups += Regex.escape(c.toString()); replacements += null }
                c == 'x' || c == 'X' -> { groups += "[0-9]"; replacements += null }
                c == '[' -> {
                    val end = body.indexOf(']', i)
                    require(end > i) { "unclosed [" }
                    val set = body.substring(i + 1, end)
                    require(set.all { it.isDigit() || it == '-' || it == '*' || it == '#' }) { "bad set [$set]" }
                    groups += "[" + set.replace("*", "\\*").replace("#", "\\#") + "]"
                    replacements += null
                    i = end
                }
                c == '.' -> {
                    require(groups.isNotEmpty() && replacements.last() == null) { ". without an element" }
                    groups[groups.size - 1] = "(?:" + groups.last() + ")*"
                }
                c == '<' -> {
                    val end = body.indexOf('>', i)
                    require(end > i) { "unclosed <" }
                    val parts = body.substring(i + 1, end).split(':')
                    require(parts.size == 2) { "bad substitution" }
                    groups += Regex.escape(parts[0])
                    replacements += parts[1]
                    i = end
                }
                else -> throw IllegalArgumentException("unknown element '$c'")
            }
            i++
        }
        return Rule(Regex(groups.joinToString("") { "($it)" }), replacements, useTimer)
    }
}
