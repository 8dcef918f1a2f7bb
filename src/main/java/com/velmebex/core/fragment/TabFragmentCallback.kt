/*
 * Defines a one-method callback contract, taking no arguments and returning nothing.
 */
package com.velmebex.core.fragment

interface TabFragmentCallback {
    /**
     * 双击tab
     */
    fun onTabDoubleClick()
}
