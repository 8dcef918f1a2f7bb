package com.velmebex.garrador.view

/**
 * 活体检测动作
 * @param id FaceVerifyView 里当前检测动作的编号（0 表示不在检测动作）
 */
enum class DetectAction(val id: Int) {
    /** 注视（对准镜头，开始检测前） */
    Gaze(0),

    /** 摇头 */
    ShakeHead(1),

    /** 点头 */
    Nod(2),

    /** 眨眼 */
    Blink(3)
}
