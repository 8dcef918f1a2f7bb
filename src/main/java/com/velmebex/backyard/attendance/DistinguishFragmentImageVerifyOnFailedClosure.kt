package com.velmebex.backyard.attendance

internal object DistinguishFragmentImageVerifyOnFailedClosure : () -> Unit {
    override fun invoke() {
    }
}
