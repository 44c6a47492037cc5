package com.zm.base.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zm.base.BaseFragment
import java.lang.reflect.ParameterizedType

/**
 * A home tab page with its view model [VM] (made for this page) and the data binding [B] of
 * getLayoutId(). Once the view exists: initView, bindListeners, observeViewModel, then fetchData.
 */
abstract class BaseHomeFragment<VM : ViewModel, B : ViewDataBinding> : BaseFragment() {

    @Suppress("UNCHECKED_CAST")
    val vm: VM by lazy {
        // Reads the first type argument of the direct superclass. So the concrete page must extend
        // BaseHomeFragment directly with real types; a further subclass fails this cast.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        // Scoped to this fragment, so the view model survives a configuration change of this page.
        ViewModelProvider(this).get(type)
    }

    private var binding: B? = null

    /** Shows a spinner over the page while a step runs; null until the page is attached. */
    var loadingDialogManager: LoadingDialogManager? = null
        private set

    abstract fun getLayoutId(): Int
    abstract fun observeViewModel()
    abstract fun fetchData()
    abstract fun initView()
    abstract fun bindListeners()

    /**
     * Throws when called before onCreateView.
     */
    fun requireB(): B = binding ?: throw IllegalStateException("$this has no view")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent false: the fragment manager adds the root to the container itself.
        val b: B = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Made for each new view here because the dialog needs the attached context.
        loadingDialogManager = LoadingDialogManager(requireContext())
        initView()
        bindListeners()
        observeViewModel()
        fetchData()
    }

    override fun onDestroyView() {
        // Dismissed before the view goes, so a spinner still showing does not outlive the page.
        loadingDialogManager?.dismiss()
        super.onDestroyView()
    }

    class LoadingDialogManager(context: Context) {
        private val dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            // Back does not close it; only dismiss() does.
            setCancelable(false)
        }

        fun show() = dialog.show()

        fun dismiss() = dialog.dismiss()
    }
}
