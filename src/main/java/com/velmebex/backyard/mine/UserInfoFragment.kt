package com.velmebex.backyard.mine

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.viewModels

import com.velmebex.BackYardShellActivity
import com.velmebex.backyard.BuildConfig
import com.velmebex.backyard.R
import com.velmebex.backyard.mine.viewmodel.MineViewModel
import com.velmebex.backyard.passconfirm.PasswordConfirmFragment
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.netx.onError
import com.velmebex.core.netx.onFail
import com.velmebex.core.netx.onSuccess
import com.velmebex.express.core.BaseURL
import com.velmebex.express.network.result.EventObserver
import com.velmebex.express.user.UserDataServiceFileImpl
import com.velmebex.express.web.FlashWebActivity
import com.velmebex.widget.input.dp
import com.velmebex.widget.tabview.TabView
import com.velmebex.widget.titlebar.TitleBar

import dagger.hilt.android.AndroidEntryPoint

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.longToast
import org.jetbrains.anko.support.v4.startActivity

@AndroidEntryPoint(BaseDbFragment::class)
class UserInfoFragment : Hilt_UserInfoFragment() {

    private val mViewModel by viewModels<MineViewModel>()

    override fun getLayoutRes(): Int {
        return R.layout.fragment_user_info
    }

    var mSp: SharedPreferences = ExpressApplication.instance().getSharedPreferences(MineFragment.SP_UNREAD, Context.MODE_PRIVATE)

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        initViewModelObserve()

        view.findViewById<TitleBar>(R.id.titleBar).back.setOnClickListener { _mActivity.finish() }
        view.findViewById<TabView>(R.id._user_info).tvMiddle.text =
            UserDataServiceFileImpl.getInstance().getUserInfo()?.let { userInfoBean ->
                "${userInfoBean.staff_info_name}/${userInfoBean.staff_info_id}"
            }

        view.findViewById<View>(R.id.net_contract).setOnClickListener {
            val url = "#/electronic-contract"
            startActivity<BackYardShellActivity>(
                "fragment_class_name" to PasswordConfirmFragment::class.java.canonicalName,
                "params" to Bundle().also {
                    it.putString(
                        "jump_url",
                        url
                    )
                }
            )
        }


        view.findViewById<View>(R.id.basicInfo).setOnClickListener {
            val hostUrl = ExpressApplication.instance().mConfig.getAppHostUrl(false)
            startActivity<FlashWebActivity>(FlashWebActivity.WEB_PARAM_URL to "${hostUrl}#/BasicInfo")
        }

        if (UserDataServiceFileImpl.getInstance().getUserInfo()?.wage_display == true) {
            view.findViewById<View>(R.id.wageInfo).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.wageInfo).visibility = View.GONE
        }
        view.findViewById<View>(R.id.wageInfo).setOnClickListener {
            startActivity<BackYardShellActivity>(
                "fragment_class_name" to PasswordConfirmFragment::class.java.canonicalName
            )
        }

        view.findViewById<View>(R.id._criminal_record).setOnClickListener {
            startActivity<BackYardShellActivity>(
                "fragment_class_name" to PasswordConfirmFragment::class.java.canonicalName,
                "params" to Bundle().also { it.putString("jump_url", "#/checkCriminalInformation") }
            )
        }



        if (BuildConfig.FLAVOR == "ph") {
            view.findViewById<View>(R.id._criminal_record).visibility = View.GONE
            view.findViewById<View>(R.id._criminal_state).visibility = View.GONE
        } else {
            view.findViewById<View>(R.id._criminal_record).visibility = View.VISIBLE
            view.findViewById<View>(R.id._criminal_state).visibility = View.VISIBLE
        }

        val middle = view.findViewById<TabView>(R.id.tb_tp3).tvMiddle
        val params = middle.layoutParams as RelativeLayout.LayoutParams
        params.marginEnd = 30.dp
        middle.layoutParams = params

        view.findViewById<View>(R.id.tb_tp3).setOnClickListener {
            _mActivity.startActivity<FlashWebActivity>(
                FlashWebActivity.WEB_PARAM_URL to BaseURL.myTp3()
            )
        }

        view.findViewById<View>(R.id.tb_letter).setOnClickListener {
            _mActivity.startActivity<FlashWebActivity>(
                FlashWebActivity.WEB_PARAM_URL to BaseURL.phLetterOfUndertaking()
            )
        }
    }


    override fun onResume() {
        super.onResume()
        if (BuildConfig.FLAVOR != "ph") {
            // 菲律宾去掉犯罪记录查询
            mViewModel.getCriminalInfo()
        }
        // 马来查询tp3
        if (BuildConfig.FLAVOR == "my") {
            mViewModel.getTp3StateInfo()
        } else if (BuildConfig.FLAVOR == "ph") {
            mViewModel.getCommitment()
        } else {
            mViewModel.getMineData()
        }
    }

    private fun initViewModelObserve() {
        mViewModel.mineData.observe(viewLifecycleOwner, EventObserver { result ->
            result.onSuccess { _, _, data ->
                requireView().findViewById<View>(R.id.icon_jump_h5).visibility =
                    if (data.isNullOrEmpty()) View.GONE else (if (data[0]?.is_have_unhandle_contract == true) View.VISIBLE else View.GONE)

                data?.find { it?.id == "myinfo" }?.badge_field_name?.let {
                    var unReadNum = mSp.getInt(it, 0)
                    if (BuildConfig.FLAVOR == "my") {  //马来西亚逻辑。
                        unReadNum = unReadNum - requireView().findViewById<TextView>(R.id.tv_tp3_num).text.toString().toInt()
                    } else if (BuildConfig.FLAVOR == "ph") {
                        unReadNum = unReadNum - requireView().findViewById<TextView>(R.id.tv_letter_num).text.toString().toInt()
                    }
                    if (unReadNum > 0) {
                        requireView().findViewById<TextView>(R.id.tv_base_unread_num).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_base_unread_num).text = unReadNum.toString()
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_base_unread_num).visibility = View.GONE
                    }
                }
            }
            result.onFail { _, _ ->
                longToast(R.string.net_link_fail)
            }
        })

        // 犯罪记录信息返回
        mViewModel.criminalInfoResult.observe(viewLifecycleOwner, EventObserver { result ->
            result.onSuccess { _, _, data ->
                requireView().findViewById<TextView>(R.id._criminal_state).text = data?.criminal_record?.record_status_text
            }
        })

        mViewModel.tp3StateInfoResult.observe(viewLifecycleOwner, EventObserver { result ->
            result.onSuccess { _, _, data ->
                if (data?.is_show == 1) {
                    requireView().findViewById<TabView>(R.id.tb_tp3).visibility = View.VISIBLE
                    requireView().findViewById<TabView>(R.id.tb_tp3).tvMiddle.text = data.state_text
                    requireView().findViewById<TextView>(R.id.tv_tp3_num).text = data.is_show_tp3.toString()
                    requireView().findViewById<TextView>(R.id.tv_tp3_num).visibility =
                        if (data.is_show_tp3 > 0) View.VISIBLE else View.GONE
                } else {
                    hideTp3()
                }
            }.onFail { code, msg ->
                hideTp3()
            }.onError {
                hideTp3()
            }
            mViewModel.getMineData()
        })
        mViewModel.getCommitmentResult.observe(viewLifecycleOwner, EventObserver { result ->
            result.onSuccess { _, _, data ->
                if (data?.is_show == 1) {
                    requireView().findViewById<View>(R.id.tb_letter).visibility = View.VISIBLE
                    val num = if (data.is_show_commitment == 1) data.number else 0
                    requireView().findViewById<TextView>(R.id.tv_letter_num).text = num.toString()
                    requireView().findViewById<TextView>(R.id.tv_letter_num).visibility =
                        if (num > 0) View.VISIBLE else View.GONE
                } else {
                    hideLetterOfUndertaking()
                }
            }.onFail { code, msg ->
                hideLetterOfUndertaking()
            }.onError {
                hideLetterOfUndertaking()
            }
            mViewModel.getMineData()
        })
    }

    fun hideTp3() {
        requireView().findViewById<View>(R.id.tb_tp3).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_tp3_num).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_tp3_num).text = "0"
    }

    fun hideLetterOfUndertaking() {
        requireView().findViewById<View>(R.id.tb_letter).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_letter_num).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_letter_num).text = "0"
    }
}
