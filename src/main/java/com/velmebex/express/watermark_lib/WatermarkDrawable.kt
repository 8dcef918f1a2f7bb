package com.velmebex.express.watermark_lib

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * 水印图：文字倾斜 -30° 绘制成一块图，再平铺满整个区域
 * 这块图缓存在 [waterBitmap] 中，换账号时用 [setWaterBitmap] (null) 清掉
 */
class WatermarkDrawable(
    private val message: String,
    private val textColor: Int,
    private val density: Int
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        // The tile is cached in the companion, so every instance shares it. A new message or color
        // shows only after setWaterBitmap(null).
        val tile = waterBitmap ?: createTile().also { waterBitmap = it }
        paint.shader = BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        canvas.drawRect(bounds, paint)
    }

    private fun createTile(): Bitmap {
        val scale = Resources.getSystem().displayMetrics.density
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = 14 * scale
        }
        val lines = message.split("\r\n", "\n")
        val textWidth = lines.maxOf { textPaint.measureText(it) }
        val lineHeight = textPaint.fontSpacing
        val gap = density * scale
        // For example, text 200px wide with density 60 and scale 3 gives 200 + 180 = 380px square.
        // coerceAtLeast(1) keeps createBitmap from failing on an empty message with no gap.
        val size = (textWidth + gap).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.rotate(-30f, size / 2f, size / 2f)
        // Lines are centred on the middle. With 3 lines, indexes 0..2 sit at -1, 0 and +1 line
        // heights.
        lines.forEachIndexed { index, line ->
            canvas.drawText(line, (size - textWidth) / 2, size / 2f + (index - (lines.size - 1) / 2f) * lineHeight, textPaint)
        }
        return bitmap
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        private var waterBitmap: Bitmap? = null

        fun setWaterBitmap(bitmap: Bitmap?) {
            waterBitmap = bitmap
        }
    }
}
