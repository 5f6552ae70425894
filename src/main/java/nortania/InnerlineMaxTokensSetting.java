/*
 * Integer setting compare.innerlineMaxTokens, default 1,000,000, capping how many tokens get
 * inner-line change calculation.
 */
package nortania;

class InnerlineMaxTokensSetting extends @ConfigOption(key = "compare.innerlineMaxTokens", def = 1_000_000,
    desc = "The maximum number of tokens for which inner-changes will be calculated. For a huge number of tokens, the calculation may require significant memory.") RangedIntSetting {
}
