/*
 * A loading dialog with a transparent window that ignores outside touches. It is always added
 * under one fixed tag. pendingShow is true from show() until the fragment resumes, marking a show
 * that was requested but is not yet on screen. setLoading(false) dismisses it and can allow state
 * loss.
 */
package widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import emu.core.tags.TagLog
import game.nes.emulator.prinonex.R

class LoadingDialogFragment:DialogFragment(R.layout.fragment_loading_dlg){
    var pendingShow = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The dialog already exists when onCreateView runs, so its window can be styled here.
        dialog?.run {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(false)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        TagLog.d("vzLoadingDlgFragment", "onResume $pendingShow")
        // Cleared once the dialog is actually resumed and visible.
        pendingShow = false
    }

    fun show(manager: FragmentManager):LoadingDialogFragment{
        pendingShow = true
        // The show transaction is committed asynchronously, so pendingShow is still true when
        // logged just after.
        show(manager, "default_loading_dlg_fragment")
        TagLog.d("vzLoadingDlgFragment", "show $pendingShow")
        return this
    }

    /** Hides the dialog when loading ends; allowStateLoss dismisses even after the state is saved. */
    fun setLoading(loading: Boolean, allowStateLoss: Boolean) {
        // Passing true does nothing; the dialog is only shown through show().
        if (loading) return
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }
}
