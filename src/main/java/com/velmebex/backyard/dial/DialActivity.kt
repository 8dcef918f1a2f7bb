package com.velmebex.backyard.dial

import com.velmebex.core.activity.ShellActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * 拨号页 [HomeDialFragment] 的宿主，以 "fragment_class_name" 启动
 */
@AndroidEntryPoint(ShellActivity::class)
class DialActivity : Hilt_DialActivity()
