package com.welnozo.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import fragment.BaseFragment
import kotlinx.coroutines.launch

class BaseZalleMexFragment : BaseFragment() {

    fun initData() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so updateState never runs
            // while stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                lifecycleHelper.pageStateFlow().collect {
                    updateState(it)
                }
            }
        }
    }

}
