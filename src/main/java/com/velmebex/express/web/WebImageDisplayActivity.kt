package com.velmebex.express.web

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

/**
 * 网页图片浏览 (fle_browseImg): 左右滑动查看 "extra_image_items" 中的图片,
 * 从 "selected_image_position" 开始, 点击图片关闭.
 */
class WebImageDisplayActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_IMAGE_ITEMS = "extra_image_items"
        const val EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_image_display)
        // A missing or wrongly typed extra gives an empty list instead of a crash.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val images = (intent.getSerializableExtra(EXTRA_IMAGE_ITEMS) as? ArrayList<ImageItem>) ?: arrayListOf()
        val position = intent.getIntExtra(EXTRA_SELECTED_IMAGE_POSITION, 0)
        val tvDes = findViewById<TextView>(R.id.tv_des)
        val viewPager = findViewById<ViewPager2>(R.id.viewpager)
        viewPager.adapter = ImageAdapter(images)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tvDes.text = "${position + 1}/${images.size}"
            }
        })
        // Jumps without animation. The label is also set on the next line, since onPageSelected is
        // not relied on for the initial page.
        viewPager.setCurrentItem(position, false)
        // For example, position 2 with 5 images shows "3/5".
        tvDes.text = "${viewPager.currentItem + 1}/${images.size}"
    }

    private inner class ImageAdapter(private val images: List<ImageItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
                // Tapping any image closes the viewer.
                setOnClickListener { finish() }
            }
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Items with a null path are left blank.
            val path = images[position].path ?: return
            val metrics = resources.displayMetrics
            // Nothing loads if ImagePicker has no imageLoader set.
            ImagePicker.getInstance().imageLoader?.displayImagePreview(
                this@WebImageDisplayActivity, path, holder.itemView as ImageView,
                metrics.widthPixels, metrics.heightPixels
            )
        }

        override fun getItemCount(): Int = images.size
    }
}
