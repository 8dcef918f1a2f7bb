/*
 * Holds app-wide settings in one static map keyed by ConfigType names, filled through chained
 * with* calls on the single instance from getInstance. Callers must call config() once setup is
 * done, because getConfiguration throws until then, while getExpressConfig hands out the live map
 * without that check. The interceptor lists are static and only grow, and the map holds those same
 * list objects.
 */
package com.velmebex.core.app;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

/**
 * Backyard 配置器
 * 管理应用初始化配置和拦截器配置
 */
public class Configurator {
    private static final HashMap<String,Object> EXPRESS_CONFIG =new HashMap<>();
    /**
     * Built when the class is initialized, with the no-argument Handler constructor, which binds
     * to the current thread's Looper and throws if that thread has none, so Configurator must
     * first be used on a thread with a Looper.
     */
    private static final Handler HANDLER = new Handler();
    //拦截器
    private static  final ArrayList<Interceptor> INTERCEPTORS = new ArrayList<>();
    // 网络拦截器
    private static  final ArrayList<Interceptor> NETWORKINTERCEPTORS = new ArrayList<>();

    /**
     * Runs once, when Holder is first loaded, so CONFIG_READY is false and the handler is stored
     * before any with* call.
     */
    private Configurator(){
        EXPRESS_CONFIG.put(ConfigType.CONFIG_READY.name(),false);
        EXPRESS_CONFIG.put(ConfigType.HANDLER.name(),HANDLER);
    }

    /**
     * 添加普通拦截器
     * @param interceptor 拦截器
     * @return Configurator 实例
     */
    public final Configurator withInterceptor(Interceptor interceptor ){
        // Duplicates are kept, so adding the same interceptor twice gives two entries; re-putting
        // the same list only makes sure the key exists.
        INTERCEPTORS.add(interceptor);
        EXPRESS_CONFIG.put(ConfigType.INTERCEPTOR.name(),INTERCEPTORS);
        return this;
    }

    /**
     * 添加普通拦截器集合
     * @param interceptors 拦截器列表
     * @return Configurator 实例
     */
    public final Configurator withInterceptors(ArrayList<Interceptor> interceptors){
        INTERCEPTORS.addAll(interceptors);
        EXPRESS_CONFIG.put(ConfigType.INTERCEPTOR.name(),INTERCEPTORS);
        return this;
    }

    /**
     * 添加网络拦截器
     * @param interceptor 拦截器
     * @return Configurator 实例
     */
    public final Configurator withNetworkInterceptor(Interceptor interceptor ){
        NETWORKINTERCEPTORS.add(interceptor);
        EXPRESS_CONFIG.put(ConfigType.NETWORKINTERCEPTOR.name(),NETWORKINTERCEPTORS);
        return this;
    }

    /**
     * 添加网络拦截器集合
     * @param interceptors 拦截器列表
     * @return Configurator 实例
     */
    public final Configurator withNetworkInterceptors(ArrayList<Interceptor> interceptors){
       NETWORKINTERCEPTORS.addAll(interceptors);
       EXPRESS_CONFIG.put(ConfigType.NETWORKINTERCEPTOR.name(),NETWORKINTERCEPTORS);
       return this;
    }

    /**
     * 获取单例实例
     * @return Configurator 实例
     */
    public static Configurator getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * 获取配置Map
     * @return 配置Map
     */
    public  HashMap<String, Object> getExpressConfig(){
        return EXPRESS_CONFIG;
    }

    /**
     * 标记配置完成
     */
    public final void config(){
        EXPRESS_CONFIG.put(ConfigType.CONFIG_READY.name(),true);
    }

    /**
     * 配置API主机地址
     * @param host API主机地址
     * @return Configurator 实例
     */
    public final Configurator withApiHost(String host){
        EXPRESS_CONFIG.put(ConfigType.API_HOST.name(),host);
        return this;
    }
    /**
     * 配置加载延迟时间
     * @param delayed 加载延迟时间
     * @return Configurator 实例
     */
    public final Configurator withLoaderDelayed(long delayed){
        // Stored as a boxed Long, so read it back through getConfiguration as Long, not Integer.
        EXPRESS_CONFIG.put(ConfigType.LOADER_DELAYED.name(),delayed);
        return this;
    }

    /**
     * 检查配置是否完成
     */
    private void checkConfiguration(){
        // The key is always present because the constructor set it before any instance was handed
        // out.
        final boolean isReady =(boolean) EXPRESS_CONFIG.get(ConfigType.CONFIG_READY.name());
        if (!isReady){
            throw new RuntimeException("Configuration  is not ready");
        }
    }

    /**
     * 获取指定配置项
     * @param key 配置类型
     * @return 配置值
     */
    @SuppressWarnings("unchecked")
    public final <T> T getConfiguration(Enum<ConfigType> key){
        checkConfiguration();
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller, and a
        // key that was never set returns null.
        return (T) EXPRESS_CONFIG.get(key.name());
    }


    private static class Holder{
        private static final Configurator INSTANCE = new Configurator();
    }
}
