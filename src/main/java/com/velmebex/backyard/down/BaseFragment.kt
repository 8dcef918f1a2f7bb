package com.velmebex.backyard.down

import com.velmebex.core.fragment.ExpressFragment

/**
 * 下载模块的页面基类：子类提供布局 [getLayoutRes] 并实现 onViewPrepared
 */
abstract class BaseFragment : ExpressFragment()
