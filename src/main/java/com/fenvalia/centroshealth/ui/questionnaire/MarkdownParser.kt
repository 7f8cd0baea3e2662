/*
 * Turns paired markers into text styles. For each Rule it collects the positions of its marker,
 * drops a trailing unpaired one, and styles the text between each consecutive pair of markers.
 * After that it deletes the markers. Spans are set on the original indices first, and markers are
 * then deleted from right to left, so the positions still to be deleted stay valid while the spans
 * shrink along with the text.
 */
package com.fenvalia.centroshealth.ui.questionnaire

import android.text.SpannableStringBuilder
import java.util.Collections
import java.util.EnumMap
import java.util.TreeMap

class MarkdownParser {

    fun parse(source: String): SpannableStringBuilder = applySpans(source, getRulesOccurrences(source))

    private fun applySpans(s: String, map: EnumMap<Rule, List<Int>>): SpannableStringBuilder {
        val processedOutput = SpannableStringBuilder(s)
        map.forEach { (rule, occurrences) ->
            for (i in occurrences.indices step 2) {
                val start = occurrences[i]
                val end = occurrences[i + 1]
                // Pairs enclosing nothing are skipped. For example, "**ab**" gives markers at 0
                // and 4, and 4 > 2, so the span covers 0..4; after both markers are deleted the
                // span covers just "ab". With "****" the markers are at 0 and 2, and 2 > 2 fails.
                if (end - start > rule.string.length) {
                    processedOutput.setSpan(rule.getSpan(), start, end, 0)
                }
            }
        }
        clearFromRules(processedOutput, map)
        return processedOutput
    }

    private fun getRulesOccurrences(s: String): EnumMap<Rule, List<Int>> {
        val map = EnumMap<Rule, List<Int>>(Rule::class.java)
        Rule.values().forEach { rule ->
            val occurrences: MutableList<Int> = getRuleOccurrences(s, rule.string).makeSizeEven()
            if (occurrences.isNotEmpty()) {
                map[rule] = occurrences
            }
        }
        return map
    }

    private fun getRuleOccurrences(s: String, rule: String): MutableList<Int> {
        val list = mutableListOf<Int>()
        var index = s.indexOf(rule)
        while (index != -1) {
            list.add(index)
            // The search resumes after each match, so matches never overlap: "***" yields only
            // index 0.
            index = s.indexOf(rule, index + rule.length)
        }
        return list
    }

    private fun clearFromRules(output: SpannableStringBuilder, map: EnumMap<Rule, List<Int>>) {
        getEachOccurrenceLength(map).forEach {
            output.delete(it.key, it.key + it.value)
        }
    }

    private fun getEachOccurrenceLength(map: EnumMap<Rule, List<Int>>): TreeMap<Int, Int> {
        // Descending keys make clearFromRules delete the rightmost marker first, so earlier
        // indices are not shifted by the deletions.
        val treeMap: TreeMap<Int, Int> = TreeMap<Int, Int>(Collections.reverseOrder<Int>())
        map.forEach { rule, occurrences ->
            occurrences.forEach { occurrence ->
                treeMap[occurrence] = rule.string.length
            }
        }
        return treeMap
    }

    /**
     * With an odd count, the last marker is dropped from the list, so it is neither paired nor
     * deleted and stays in the output as literal text.
     */
    private fun <T> MutableList<T>.makeSizeEven(): MutableList<T> = if (this.size % 2 != 0) this.dropLast(1).toMutableList() else this
}
