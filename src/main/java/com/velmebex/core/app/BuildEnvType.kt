package com.velmebex.core.app

/**
 * getEnvType returns Online unless an app config overrides it.
 */
enum class BuildEnvType {
  Online,  // 正式
  Develop, // 开发
  Training  // 培训
}
