/*
 * Keeps a user-written list of text records, each stamped with the current time, stored as one
 * JSON array under the "ms_record_list" preferences key. On first visibility the fragment wires
 * the RecyclerView, reads the stored JSON once, and shows either the empty view or the parsed
 * list. Adding goes through a dialog that puts the new entry in front of the adapter's current
 * data and rewrites the whole key. Deleting removes the row from the adapter and then either
 * rewrites the key or clears it to an empty string. After loading, the adapter's data is the
 * working copy that every save serializes.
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
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zm.base.BaseFragment
import com.zm.base.Kue
import com.zm.base.ext.hide
import com.zm.base.ext.show
import com.zm.king.adapter.MsRecordAdapter
import com.zm.king.bean.MsRecordEntity
import com.zm.share.R
import configs.preferences
import navigation.DateUtils

@Route(path = "/module_flavor/msrecord")
class MsRecordFragment : BaseFragment() {


    private val msRecordAdapter by lazy { MsRecordAdapter() }

    var records: List<MsRecordEntity> = mutableListOf()
    private var emptyView: LinearLayoutCompat? = null

    /**
     * Lazy, so the stored string is read once and cached; later saves do not change this value,
     * which is only checked on first display.
     */
    private val recordListJson by lazy {
        preferences(Kue.get()).getString("ms_record_list", "")
    }
    private var gson = Gson()
    private var recordList: RecyclerView? = null


    private fun showAddRecordDialog() {
        val dialog = Dialog(activity, R.style.DialogCommon)
        // Touching outside does not close the dialog, but the back key still does because it stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        val view = View.inflate(activity, com.lp.mansh2.R.layout.ms_dialog_record, null)
        dialog.setContentView(view)
        val etRecord = view.findViewById<AppCompatEditText>(com.lp.mansh2.R.id.et_record)
        val tvRecord = view.findViewById<AppCompatTextView>(com.lp.mansh2.R.id.tv_record)
        view.findViewById<AppCompatImageView>(magicx.ad.R.id.iv_close).setOnClickListener {
            etRecord?.hideKeyBoard()
            dialog.dismiss()
        }
        tvRecord.setOnClickListener {

            val text = etRecord.text.toString().trim()
            // Input is trimmed first, so whitespace-only text counts as empty; the toast appears
            // and the dialog stays open.
            if (text.isEmpty()) {
                toast("请输入文字")
                return@setOnClickListener
            }

            // The new entry is placed first, so the list is newest-first: with two saved records,
            // the result holds three, with the new one at index 0.
            records = listOf(MsRecordEntity(text, DateUtils.formatNow())) + msRecordAdapter.data
            preferences(Kue.get()).edit().apply {
                putString("ms_record_list", gson.toJson(records))
                apply()
            }

            msRecordAdapter.setList(records)
            emptyView?.hide()
            recordList?.show()
            etRecord?.hideKeyBoard()
            dialog.dismiss()
        }
        dialog.show()
    }


    /**
     * 隐藏虚拟键盘
     */
    fun View.hideKeyBoard() {
        // Uses the view's window token, so it is called before dismiss while the view is still
        // attached.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(com.lp.mansh2.R.layout.ms_fragment_record, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        view?.apply {

            findViewById<AppCompatImageView>(magicx.ad.R.id.iv_back)?.setOnClickListener {
                navigator.back()
            }

        }

        emptyView = view?.findViewById(com.lp.mansh2.R.id.ll_empty)
        recordList = view?.findViewById(com.lp.mansh2.R.id.rv_record)
        recordList?.let {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = msRecordAdapter
        }
        //1.判断是否记录
        if (recordListJson.isNullOrEmpty()) {
            emptyView?.show()
            recordList?.hide()
        } else {
            emptyView?.hide()
            recordList?.show()
            // The TypeToken keeps the generic element type that erasure would drop, so Gson builds
            // MsRecordEntity objects rather than plain maps.
            records = gson.fromJson(
                recordListJson,
                object : TypeToken<List<MsRecordEntity?>?>() {}.type
            )

            msRecordAdapter.setList(records)
        }

        // Only the registered iv_delete child sends clicks to the listener below.
        msRecordAdapter.addChildClickViewIds(com.lp.mansh2.R.id.iv_delete)
        msRecordAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, i: Int
            ) {
                // i is the clicked row's position; the adapter's list is changed in place before
                // it is saved.
                msRecordAdapter.data.removeAt(i)
                msRecordAdapter.notifyDataSetChanged()
                if (msRecordAdapter.data.size > 0) {
                    preferences(Kue.get()).edit().apply {
                        putString("ms_record_list", gson.toJson(msRecordAdapter.data));
                        apply()
                    }
                } else {
                    preferences(Kue.get()).edit().apply {
                        putString("ms_record_list", "")
                        apply()
                    }
                    emptyView?.show()
                    recordList?.hide()
                }
            }
        })
        // The add button is the only way into the dialog that creates records.
        view?.findViewById<AppCompatTextView>(com.lp.mansh2.R.id.tv_add_record)?.setOnClickListener {
            showAddRecordDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
