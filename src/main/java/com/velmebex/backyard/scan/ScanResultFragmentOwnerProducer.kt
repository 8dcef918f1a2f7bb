/*
 * Hands back its stored fragment whenever invoked, as a no-argument function.
 */
package com.velmebex.backyard.scan

import androidx.fragment.app.Fragment

class ScanResultFragmentOwnerProducer(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
