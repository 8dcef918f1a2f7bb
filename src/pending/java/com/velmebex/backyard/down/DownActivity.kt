package com.velmebex.backyard.down

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DownActivity : BaseActivity()
