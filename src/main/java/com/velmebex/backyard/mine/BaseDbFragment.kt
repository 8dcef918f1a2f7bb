package com.velmebex.backyard.mine

import com.velmebex.core.fragment.ExpressFragment

/**
 * 我的模块中读取接口数据的页面基类：子类提供布局 [getLayoutRes] 并在 onViewPrepared 中绑定数据
 */
abstract class BaseDbFragment : ExpressFragment()
