package com.velmebex.express.msg.data

import com.velmebex.express.task.data.TaskDetail

/**
 * 下班打卡检查
 */
data class ClockOutCheckBean(
    val business_type: String,
    val remittance_detail: RemittanceRes?,
    val task_detail: TaskDetail?,
    val message_detail: MessageDetail?,
    val training_detail: TrainingDetail?
)
