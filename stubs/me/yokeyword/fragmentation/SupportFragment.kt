// Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation): start/pop fragments on
// the host's stack, with results handed back to the fragment that started one for a result.
package me.yokeyword.fragmentation

import android.content.Context
import android.os.Bundle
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

    fun setFragmentResult(resultCode: Int, bundle: Bundle?) {
        this.resultCode = resultCode
        resultData = bundle
    }

    /** Leaves the stack; a fragment started for a result hands it to the one that started it. */
    fun pop() {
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
