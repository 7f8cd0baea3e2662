package com.fenvalia.centroshealth.api.utils

/**
 * Compares a selected value against a provided one; each constant fixes one relation.
 */
enum class Operation {
    /**
     * To check on selected is greater than the given value. [selected] and [provided] must be Comparable.
     *
     * @return true if selected is greater than provided.
     *
     */
    GREATERTHAN {
        override fun <T : Comparable<T>> evaluate(selected: T, provided: T): Boolean {
            return (selected > provided)
        }

    },

    /**
     * To check on selected is less than the given value. [selected] and [provided] must be Comparable.
     *
     * @return true if selected is less than provided.
     *
     */
    LESSTHAN {
        override fun <T : Comparable<T>> evaluate(selected: T, provided: T): Boolean {
            return (selected < provided)
        }

    },

    /**
     * To check on selected is greater than or equal the given value. [selected] and [provided] must be Comparable.
     *
     * @return true if selected is greater than or equal to provided.
     *
     */
    GREATERTHANEQUAL {
        override fun <T : Comparable<T>> evaluate(selected: T, provided: T): Boolean {
            return (selected >= provided)
        }

    },

    /**
     * To check on selected is less than or equal the given value. [selected] and [provided] must be Comparable.
     *
     * @return true if selected is less than or equal to provided.
     *
     */
    LESSTHANEQUAL {
        override fun <T : Comparable<T>> evaluate(selected: T, provided: T): Boolean {
            return (selected <= provided)
        }

    },

    /**
     * To check on selected is equal to the given value. [selected] and [provided] must be Comparable.
     *
     * @return true if selected is equal to provided.
     *
     */
    EQUAL {
        // This uses equals, not compareTo. For BigDecimal, 2.0 and 2.00 are therefore not EQUAL,
        // yet neither is GREATERTHAN nor LESSTHAN the other. NOTEQUAL follows the same rule.
        override fun <T : Comparable<T>> evaluate(selected: T, provided: T): Boolean {
            return (selected == provided)
        }

    },

    /**
     * To check on selected is not equal the given value. [selected] and [provided] must be Comparable.
     *
     * @return true if selected is not equal to provided.
     *
     */
    NOTEQUAL {
        override fun <T : Comparable<T>> evaluate(selected: T, provided: T): Boolean {
            return (selected != provided)
        }

    };

    abstract fun <T : Comparable<T>> evaluate(selected: T, provided: T): Boolean
}
