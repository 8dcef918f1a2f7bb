package com.velmebex.backyard.down

import com.velmebex.core.activity.ShellActivity

/**
 * 下载模块的页面容器，根页面由子类或 intent 的 fragment_class_name 给出
 */
abstract class BaseActivity : ShellActivity()
