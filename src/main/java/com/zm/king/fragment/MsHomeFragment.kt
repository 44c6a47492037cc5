/*
 * Builds a home screen with a rotating banner, three tabs that each offer two sounds, and a record
 * dialog. Each tab's pair of sounds feeds two play/pause buttons that drive the shared
 * DmPlayUtils.instance player. Each button's state lives in its view tag, holding the drawable id
 * last shown. selectTab and the playerState observer rewrite those icons. Views are bound in
 * onFragmentFirstVisible, and selectTab must run before the play listeners can fire. The dialog
 * puts each entered text at the front of a JSON list kept in preferences, then opens the record
 * screen.
 */
package com.zm.king.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import cn.bingoogolapple.bgabanner.BGABanner
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lp.mansh2.R
import com.zm.base.BaseFragment
import com.zm.base.Kue
import com.zm.base.ext.setup
import com.zm.king.bean.MsMusicEntity
import com.zm.king.bean.MsRecordEntity
import configs.getPrefs
import navigation.DateUtils
import lib.player.core.DmPlayUtils

@Route(path = "/module_flavor/home")
class MsHomeFragment : BaseFragment() {

    private var clTab2: ConstraintLayout? = null
    private var clTab1: ConstraintLayout? = null
    /**
     * Index 0 or 1 into the current tab's sound pair. It picks the URL to play and which button
     * the playerState observer updates.
     */
    private var activeButton: Int = 0 // ✅ 当前激活按钮索引
    private var ivPlayOrPause1: AppCompatImageView?=null
    private var ivPlayOrPause2: AppCompatImageView?=null
    private var tvHomeTab1: AppCompatTextView?=null // ✅ 绑定三个 Tab
    private var tvHomeTab2: AppCompatTextView?=null
    private var tvHomeTab3: AppCompatTextView?=null
    private var tv_title1: AppCompatTextView?=null
    private var tv_title2: AppCompatTextView?=null
    private var currentTab = 0                        // 点击要切换到的 Tab
    /**
     * Starts at -1 so the first selectTab(0) call is not skipped by its early return when position
     * equals selectedTab.
     */
    private var selectedTab = -1                      // ❗ 默认未选中任何 Tab
    /**
     * Outer index is the tab (0 to 2) and inner index is the button (0 or 1). selectTab and both
     * play handlers read entries [0] and [1], so each inner list needs at least two entries.
     */
    private var musicList = listOf(
        listOf(
            MsMusicEntity("白噪音", "https://cdn.example/uploads/voices/火焰.mp3", R.drawable.ms_home_tab1_1),
            MsMusicEntity("布朗噪音", "https://cdn.example/uploads/voices/寂静夏夜.mp3", R.drawable.ms_home_tab1_2)
        ),
        listOf(
            MsMusicEntity("风铃", "https://cdn.example/uploads/voices/风铃编钟.mp3", R.drawable.ms_home_tab2_1),
            MsMusicEntity("翻抽屉", "https://cdn.example/uploads/voices/翻抽屉.mp3", R.drawable.ms_home_tab2_2)

        ),
        listOf(
            MsMusicEntity("清风", "https://cdn.example/uploads/voices/微风.mp3", R.drawable.ms_home_tab3_1),
            MsMusicEntity("海浪", "https://cdn.example/uploads/voices/水潺潺.mp3", R.drawable.ms_home_tab3_2)
        )
    )

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        // Sets up the banner with four inflated page views and turns on auto play.
        view?.findViewById<BGABanner>(R.id.banner_ms_home)?.let { banner ->
            banner.setup()
            banner.setAutoPlayAble(true)
            banner.setData(
                mutableListOf(
                View.inflate(activity, R.layout.ms_item_banner1, null),
                View.inflate(activity, R.layout.ms_item_banner2, null),
                View.inflate(activity, R.layout.ms_item_banner3, null),
                View.inflate(activity, R.layout.ms_item_banner4, null)
            ))
        }
        ivPlayOrPause1 = view?.findViewById(R.id.iv_play_or_pause1)
        ivPlayOrPause2 = view?.findViewById(R.id.iv_play_or_pause2)
        tvHomeTab1 = view?.findViewById(R.id.tv_home_tab1)
        tvHomeTab2 = view?.findViewById(R.id.tv_home_tab2)
        tvHomeTab3 = view?.findViewById(R.id.tv_home_tab3)

        tv_title1 = view?.findViewById(com.zm.share.R.id.tv_title1)
        tv_title2 = view?.findViewById(com.zm.share.R.id.tv_title2)

        clTab1 =  view?.findViewById(R.id.cl_tab1)
        clTab2 =  view?.findViewById(R.id.cl_tab2)

        // Runs before the play listeners are attached, so selectedTab is already a valid index
        // when a play button can first be tapped.
        selectTab(currentTab)

        tvHomeTab1?.setOnClickListener {
            currentTab = 0
            selectTab(currentTab)
        }
        tvHomeTab2?.setOnClickListener {
            currentTab = 1
            selectTab(currentTab)
        }
        tvHomeTab3?.setOnClickListener {
            currentTab = 2
            selectTab(currentTab)
        }

        ivPlayOrPause1?.setOnClickListener {
            activeButton = 0 // ✅ 设置当前激活按钮为第一个
            // The tag holds the drawable id set by showPlayIcon or showPauseIcon. A play tag
            // starts the selected tab's first sound; any other tag pauses the player.
            if (ivPlayOrPause1?.getTag() == R.drawable.ms_svg_play) {
                DmPlayUtils.instance.play(musicList[selectedTab][activeButton].songurl)

            } else {
                DmPlayUtils.instance.pause()
            }
            // Only one sound plays at a time, so the other button goes back to the play icon.
            showPlayIcon(ivPlayOrPause2)
        }
        // The active button's icon is finally set by the playerState observer once the player
        // reports a state.
        ivPlayOrPause2?.setOnClickListener {
            activeButton = 1 // ✅ 设置当前激活按钮为第二个
            if (ivPlayOrPause2?.getTag() == R.drawable.ms_svg_play) {
                DmPlayUtils.instance.play(musicList[selectedTab][activeButton].songurl)

            } else {
                DmPlayUtils.instance.pause()
            }
            showPlayIcon(ivPlayOrPause1)
            showPlayIcon(ivPlayOrPause2)
        }

        // Tied to this fragment's lifecycle. PLAYING shows pause on the active button, and IDEA,
        // PAUSE or ERROR show play. Any other state string leaves both icons unchanged.
        DmPlayUtils.instance.playerState.observe(this) {
            when (it.getState()) {
                "PLAYING" -> {
                    if (activeButton == 0) showPauseIcon(ivPlayOrPause1) else showPauseIcon(ivPlayOrPause2)
                }
                "IDEA", "PAUSE", "ERROR" -> {
                    if (activeButton == 0) showPlayIcon(ivPlayOrPause1) else showPlayIcon(ivPlayOrPause2)
                }
            }
        }

        view?.findViewById<AppCompatTextView>(R.id.tv_day)?.setOnClickListener {
            openRecordDialog()

        }
        view?.findViewById<AppCompatTextView>(R.id.tv_record)?.setOnClickListener {
            // Same record route the dialog opens after saving an entry.
            navigator.navigate("/module_flavor/msrecord")
        }
    }

    private fun selectTab(position: Int) {
        // Tapping the tab already shown does nothing, so its icons and titles are not reset.
        if (position == selectedTab) return

        // 设置 Tab 选中状态
        when (position) {
            0 -> {

                tvHomeTab1?.setSelected(true)
                tvHomeTab2?.setSelected(false)
                tvHomeTab3?.setSelected(false)
            }
            1 -> {
                tvHomeTab1?.setSelected(false)
                tvHomeTab2?.setSelected(true)
                tvHomeTab3?.setSelected(false)
            }
            else -> {
                tvHomeTab1?.setSelected(false)
                tvHomeTab2?.setSelected(false)
                tvHomeTab3?.setSelected(true)
            }
        }

        selectedTab = position
        tv_title1?.text = musicList[selectedTab][0].title
        tv_title2?.text = musicList[selectedTab][1].title
        clTab1?.setBackgroundResource(musicList[selectedTab][0].bg_res)
        clTab2?.setBackgroundResource(musicList[selectedTab][1].bg_res)

        // Both buttons are reset to play, then the one whose URL matches the player's current URL
        // gets pause if the player is playing. For example, returning to tab 1 while 风铃编钟.mp3 is
        // playing shows pause on the first button.
        showPlayIcon(ivPlayOrPause1)
        showPlayIcon(ivPlayOrPause2)

        // 判断是否正应该是播放状态
          if (DmPlayUtils.instance.getCurrentUrl() == musicList[selectedTab][0].songurl) {
              if (DmPlayUtils.instance.isPlaying())
                showPauseIcon(ivPlayOrPause1)
            } else if (DmPlayUtils.instance.getCurrentUrl() == musicList[selectedTab][1].songurl) {
              if (DmPlayUtils.instance.isPlaying())
                 showPauseIcon(ivPlayOrPause2)
           }
    }

    private fun showPlayIcon(view: AppCompatImageView?) {
        view?.setImageResource(R.drawable.ms_svg_play)
        view?.tag = R.drawable.ms_svg_play
    }

    private fun showPauseIcon(view: AppCompatImageView?) {
        view?.setImageResource(R.drawable.ms_svg_pause)
        view?.tag = R.drawable.ms_svg_pause
    }

    /**
     * One Gson instance is reused for reading and writing the record list.
     */
    private var gson = Gson()
    private fun openRecordDialog() {
        val dialog = Dialog(activity, com.zm.share.R.style.DialogCommon)
        // A touch outside the dialog does not close it, but the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)

        //设置对话框的布局
        val view = View.inflate(activity, R.layout.ms_dialog_record, null)

        dialog.setContentView(view)
        val etText = view.findViewById<AppCompatEditText>(R.id.et_record)
        val tvRecord = view.findViewById<AppCompatTextView>(R.id.tv_record)
        //设置取消按钮的点击事件
        view.findViewById<AppCompatImageView>(magicx.ad.R.id.iv_close).setOnClickListener {
            etText?.let { it1 -> it1.hideKeyBoard() }
            dialog.dismiss()
        }
        //设置确定按钮的点击事件
        tvRecord.setOnClickListener {

            val text = etText.getText().toString()
            // Whitespace-only input is rejected with a toast and nothing is saved. Accepted text
            // is stored trimmed.
            if (text.trim().isEmpty()) {
                showToast("请输入文字")
                return@setOnClickListener
            }

            // 1. 读取并合并列表
            val prefs = getPrefs(Kue.getContext())
            val json  = prefs.getString("ms_record_list", "")
            // A missing or empty preference starts a one-element list. Otherwise the stored JSON
            // is parsed and the new entry is inserted at index 0, so the newest is first. For
            // example, stored [A, B] plus C becomes [C, A, B].
            val list  = if (json.isNullOrEmpty()) {
                mutableListOf(MsRecordEntity(text.trim(), DateUtils.formatNow()))
            } else {
                val list: MutableList<MsRecordEntity> =
                    gson.fromJson(json, object : TypeToken<MutableList<MsRecordEntity>>() {}.type)
                list.add(0, MsRecordEntity(text.trim(), DateUtils.formatNow()))
                list
            }

            // 2. 保存回去
            getPrefs(Kue.getContext()).edit { putString("ms_record_list", gson.toJson(list)) }

             // Opens the record list after saving, then closes the keyboard and dialog.
             navigator.navigate("/module_flavor/msrecord")

            etText?.let { it1 -> it1.hideKeyBoard() }
            dialog.dismiss()
        }
        //显示对话框
        dialog.show()
    }
    /**
     * Asks the input method manager to hide the soft keyboard for this view's window, with no
     * extra flags.
     */
    fun View.hideKeyBoard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only inflates the layout. Child views are looked up later, in onFragmentFirstVisible.
        return inflater.inflate(R.layout.ms_fragment_home, container, false)
    }

    /**
     * Only calls super. The view fields assigned in onFragmentFirstVisible keep their references
     * here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
