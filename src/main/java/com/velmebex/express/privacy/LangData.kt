/*
 * Holds the language code that the privacy language endpoint returns.
 */
package com.velmebex.express.privacy

data class LangData(val lang: String)
