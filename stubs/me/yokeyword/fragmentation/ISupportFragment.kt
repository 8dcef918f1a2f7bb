// Stand-in for Fragmentation (me.yokeyword.fragmentation), which the registry does not serve:
// the members the app calls, done for real on the FragmentManager.
package me.yokeyword.fragmentation

import android.os.Bundle

interface ISupportFragment {
    fun onBackPressedSupport(): Boolean

    fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?)
}
