package app.garrador.verify

import com.velmebex.garrador.view.DetectAction

/**
 * 活体检测的动作序列：每一轮从 [actionList] 取出要做的动作放进 [actions]，
 * [isShuffle] 时打乱顺序，[detectNum] 大于 0 时只取前 detectNum 个
 */
class ActionSequence(
    private val isShuffle: Boolean,
    private val actionList: List<DetectAction>,
    private val detectNum: Int
) {
    /** 本轮还没做的动作，做一个移除一个 */
    val actions: MutableList<DetectAction> = ArrayList()

    /**
     * Runs at construction, so actions is already filled before the first read.
     */
    init {
        advance()
    }

    /** 开始新一轮：重新取出要做的动作 */
    fun advance() {
        actions.clear()
        val list = if (isShuffle) actionList.shuffled() else actionList
        // A detectNum of 0 or less takes every action; take() stops at the list size, so a larger
        // detectNum just yields the whole list.
        actions.addAll(if (detectNum > 0) list.take(detectNum) else list)
    }
}
