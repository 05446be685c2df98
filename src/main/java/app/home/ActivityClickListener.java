/*
 * Click handler that forwards every click to owner.openRalroNorActivity, passing the
 * FragmentActivity captured when the listener was created and ignoring the clicked view.
 */
package app.home;

import android.view.View;

public final class ActivityClickListener implements View.OnClickListener {
    public final androidx.fragment.app.FragmentActivity act;
    public final BaseHomeFragment owner;

    public ActivityClickListener(BaseHomeFragment baseHomeFragment, androidx.fragment.app.FragmentActivity activity) {
        this.owner = baseHomeFragment;
        this.act = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.openRalroNorActivity(this.act);
    }
}
