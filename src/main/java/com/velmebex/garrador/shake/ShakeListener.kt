package com.velmebex.garrador.shake

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * 摇一摇监听：加速度传感器的变化速度超过阈值时回调 [OnShakeListener.onShake]
 */
class ShakeListener(private val context: Context) : SensorEventListener {

    interface OnShakeListener {
        fun onShake(mContext: Context)
    }

    private var sensorManager: SensorManager? = null
    private var onShakeListener: OnShakeListener? = null
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f
    private var lastUpdateTime = 0L

    fun setOnShakeListener(listener: OnShakeListener) {
        onShakeListener = listener
    }

    fun start() {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
        val sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        sensorManager = manager
        // Reset so the first reading after a restart only sets a baseline and is not compared with
        // a stale sample.
        lastUpdateTime = 0L
        manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        val now = System.currentTimeMillis()
        val interval = now - lastUpdateTime
        // Events under 70 ms apart are dropped without updating the last sample, so each
        // comparison spans at least 70 ms.
        if (interval < UPDATE_INTERVAL_TIME) return
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        if (lastUpdateTime != 0L) {
            val dx = x - lastX
            val dy = y - lastY
            val dz = z - lastZ
            // Accelerometer values are in m/s². For example, a change of 2 on each axis over 100
            // ms gives sqrt(12) ≈ 3.46 / 100 * 10000 ≈ 346, far below 3000.
            val speed = sqrt((dx * dx + dy * dy + dz * dz).toDouble()) / interval * 10000
            if (speed >= SPEED_THRESHOLD) {
                // Fires on every sample over the threshold. One long shake can call onShake
                // several times.
                onShakeListener?.onShake(context)
            }
        }
        lastUpdateTime = now
        lastX = x
        lastY = y
        lastZ = z
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    companion object {
        /** 速度阈值，超过即认为在晃动 */
        private const val SPEED_THRESHOLD = 3000

        /** 两次检测的最短间隔(毫秒) */
        private const val UPDATE_INTERVAL_TIME = 70
    }
}
