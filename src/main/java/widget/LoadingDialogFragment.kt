package widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import d.n.b.d_2
import d.n.b.n_2
import emu.core.tags.TagLog
import game.nes.emulator.prinonex.R

class LoadingDialogFragment:n_2(R.layout.fragment_loading_dlg){
    var pendingShow = false

    override fun I(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        x0?.run {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(false)
        }
        // The background is made transparent and outside touches do not cancel. No view is
        // returned when the layout id is zero.
        return if (i0_2 != 0) inflater.inflate(i0_2, container, false) else null
    }

    override fun V() {
        S = true
        TagLog.d("vzLoadingDlgFragment", "onResume $pendingShow")
        // pendingShow is true only between show and this call.
        pendingShow = false
    }

    /**
     * Returns this so calls can be chained. The dialog is added under a fixed tag, so a lookup by
     * that tag finds it.
     */
    fun show(manager: FragmentManager):LoadingDialogFragment{
        pendingShow = true
        z0 = false
        A0 = true

        val ft = d_2(manager)
        ft.p = true
        ft.f(0, this, "default_loading_dlg_fragment", 1)
        ft.l(false)
        TagLog.d("vzLoadingDlgFragment", "show $pendingShow")
        return this
    }
}
