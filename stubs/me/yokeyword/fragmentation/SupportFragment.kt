// Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation): start/pop fragments on
// the host's stack, with results handed back to the fragment that started one for a result.
package me.yokeyword.fragmentation

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

open class SupportFragment : Fragment(), ISupportFragment {

    lateinit var _mActivity: SupportActivity

    private var resultCode = 0
    private var resultData: Bundle? = null

    internal var containerId: Int
        get() = arguments?.getInt(ARG_CONTAINER) ?: 0
        set(value) = args().putInt(ARG_CONTAINER, value)

    /** The fragment that started this one, while it is still below it on the stack. */
    val preFragment: ISupportFragment?
        get() = arguments?.getString(ARG_FROM)?.let { parentFragmentManager.findFragmentByTag(it) } as ISupportFragment?

    override fun onAttach(context: Context) {
        super.onAttach(context)
        _mActivity = requireActivity() as SupportActivity
    }

    fun start(toFragment: ISupportFragment) {
        val to = toFragment as SupportFragment
        to.containerId = containerId
        to.args().putString(ARG_FROM, tag)
        parentFragmentManager.beginTransaction()
            .hide(this)
            .add(containerId, to, to.stackTag())
            .addToBackStack(to.tag)
            .commit()
    }

    fun startForResult(toFragment: ISupportFragment, requestCode: Int) {
        (toFragment as SupportFragment).args().putInt(ARG_REQUEST_CODE, requestCode)
        start(toFragment)
    }

    /** Starts [toFragment] in this fragment's place: this one leaves the stack. */
    fun startWithPop(toFragment: ISupportFragment) {
        val pre = preFragment as SupportFragment?
        pop()
        if (pre != null) pre.start(toFragment) else replaceFragment(toFragment, false)
    }

    fun replaceFragment(toFragment: ISupportFragment?, addToBackStack: Boolean) {
        val to = toFragment as SupportFragment? ?: return
        to.containerId = containerId
        val transaction = parentFragmentManager.beginTransaction().replace(containerId, to, to.stackTag())
        if (addToBackStack) transaction.addToBackStack(to.tag)
        transaction.commit()
    }

    /** Adds [toFragments] to [containerId] among this fragment's children; only the one at [showPosition] is shown. */
    fun loadMultipleRootFragment(containerId: Int, showPosition: Int, vararg toFragments: ISupportFragment) {
        val transaction = childFragmentManager.beginTransaction()
        toFragments.forEachIndexed { index, fragment ->
            val to = fragment as SupportFragment
            to.containerId = containerId
            transaction.add(containerId, to, to.stackTag())
            if (index != showPosition) transaction.hide(to)
        }
        transaction.commitAllowingStateLoss()
    }

    /** Shows [showFragment] and hides [hideFragment] (when null: every other child in the same container). */
    fun showHideFragment(showFragment: ISupportFragment, hideFragment: ISupportFragment? = null) {
        if (showFragment === hideFragment) return
        val show = showFragment as SupportFragment
        val transaction = childFragmentManager.beginTransaction().show(show)
        if (hideFragment != null) {
            transaction.hide(hideFragment as SupportFragment)
        } else {
            childFragmentManager.fragments
                .filter { it !== show && it is SupportFragment && it.containerId == show.containerId }
                .forEach { transaction.hide(it) }
        }
        transaction.commit()
    }

    /** The child fragment of class [fragmentClass] loaded in this fragment, if any. */
    fun <T : ISupportFragment> findChildFragment(fragmentClass: Class<T>): T? =
        childFragmentManager.fragments.firstOrNull { fragmentClass.isInstance(it) }?.let { fragmentClass.cast(it) }

    fun setFragmentResult(resultCode: Int, bundle: Bundle?) {
        this.resultCode = resultCode
        resultData = bundle
    }

    /** Leaves the stack; a fragment started for a result hands it to the one that started it. Called off the main
     *  thread (e.g. from a page's JS bridge), it runs on the main thread, as the library's action queue does. */
    fun pop() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { pop() }
            return
        }
        val pre = preFragment
        parentFragmentManager.popBackStack()
        val requestCode = arguments?.getInt(ARG_REQUEST_CODE, NO_REQUEST) ?: NO_REQUEST
        if (requestCode != NO_REQUEST) pre?.onFragmentResult(requestCode, resultCode, resultData)
    }

    override fun onBackPressedSupport(): Boolean = false

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
    }

    internal fun stackTag() = tag ?: "${javaClass.name}@${System.identityHashCode(this)}"

    internal fun args(): Bundle = arguments ?: Bundle().also { arguments = it }

    private companion object {
        const val ARG_CONTAINER = "fragmentation_arg_container"
        const val ARG_FROM = "fragmentation_arg_from"
        const val ARG_REQUEST_CODE = "fragmentation_arg_request_code"
        const val NO_REQUEST = Int.MIN_VALUE
    }
}
