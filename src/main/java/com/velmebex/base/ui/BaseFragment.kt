package com.velmebex.base.ui

import com.velmebex.core.fragment.ExpressFragment

/**
 * 页面基类：子类提供布局 [getLayoutRes] 并实现 onViewPrepared
 */
abstract class BaseFragment : ExpressFragment()
