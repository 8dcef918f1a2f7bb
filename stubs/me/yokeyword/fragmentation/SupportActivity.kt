// Stand-in for Fragmentation's SupportActivity (me.yokeyword.fragmentation): an AppCompatActivity
// whose fragments form a stack in one container; back goes to the top fragment first, then pops.
package me.yokeyword.fragmentation

import androidx.appcompat.app.AppCompatActivity

open class SupportActivity : AppCompatActivity() {

    /** The fragment on top of the stack, or null when none is loaded. */
    val topFragment: ISupportFragment?
        get() = supportFragmentManager.fragments.lastOrNull { it is ISupportFragment && !it.isHidden && !it.isRemoving } as ISupportFragment?

    fun loadRootFragment(containerId: Int, toFragment: ISupportFragment) {
        val fragment = toFragment as SupportFragment
        fragment.containerId = containerId
        supportFragmentManager.beginTransaction().add(containerId, fragment, fragment.stackTag()).commitNow()
    }

    override fun onBackPressed() {
        if (topFragment?.onBackPressedSupport() == true) return
        onBackPressedSupport()
    }

    /** Back that no fragment took: pop the top fragment, or close when only the root is left. */
    open fun onBackPressedSupport() {
        val top = topFragment
        if (supportFragmentManager.backStackEntryCount > 0 && top is SupportFragment) {
            top.pop()
        } else {
            finish()
        }
    }
}
