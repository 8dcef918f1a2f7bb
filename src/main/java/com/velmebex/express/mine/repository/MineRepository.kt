/*
 * Forwards each of its four suspend calls to the matching MineDataSource method. It returns that
 * method's SingleResult unchanged, with no caching or mapping.
 */
package com.velmebex.express.mine.repository

import com.velmebex.core.netx.SingleResult
import com.velmebex.express.mine.CommitmentData
import com.velmebex.express.mine.CriminalInfoData
import com.velmebex.express.mine.MineData
import com.velmebex.express.mine.Tp3StateData
import com.velmebex.express.mine.datasource.MineDataSource
import javax.inject.Inject

class MineRepository @Inject constructor(private var dataSource: MineDataSource) {

    //获取我的界面的数据
    suspend fun getMineData(): SingleResult<List<MineData>?> {
        // The list inside the result may itself be null, as the return type allows.
        return dataSource.getMineData()
    }

    //获取信息
    suspend fun getCriminalInfo(): SingleResult<CriminalInfoData?> {
        return dataSource.getCriminalInfo()
    }

    //3方状态
    suspend fun getTp3StateInfo(): SingleResult<Tp3StateData?> {
        return dataSource.getTp3StateInfo()
    }

    suspend fun getCommitment(): SingleResult<CommitmentData?> {
        return dataSource.getCommitment()
    }
}
