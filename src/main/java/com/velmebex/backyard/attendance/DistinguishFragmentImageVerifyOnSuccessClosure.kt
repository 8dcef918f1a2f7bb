package com.velmebex.backyard.attendance

internal object DistinguishFragmentImageVerifyOnSuccessClosure : () -> Unit {
    override fun invoke() {
    }
}
