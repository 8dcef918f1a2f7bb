package com.velmebex.core.app;

/**
 * Backyard 配置类型枚举定义
 */
public enum ConfigType {
    /**
     * The constant names are the keys in Configurator's map, so renaming one changes its key.
     */
    API_HOST,              // API主机地址
    APPLICATION_CONTEXT,   // Application上下文
    CONFIG_READY,          // 配置就绪标志
    ICON,                  // 应用图标
    HANDLER,               // Handler实例
    LOADER_DELAYED,        // 加载延迟时间
    INTERCEPTOR,           // 拦截器列表
    NETWORKINTERCEPTOR     // 网络拦截器列表
}
