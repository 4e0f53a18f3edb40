/*
 * Handles the Ok button of the denied dialog from AppPermission: it dismisses the dialog, then
 * starts targetActivity from the owner's activity when one is set, and finishes that activity when
 * finishOnClick is true.
 */
package to.done.lib.utils;

import android.content.DialogInterface;
import android.content.Intent;

class PermissionDialogListener implements DialogInterface.OnClickListener {
	final AppPermission owner;
	final Class targetActivity;
	final boolean finishOnClick;
	
	PermissionDialogListener(AppPermission owner) {
		this.owner = owner;
		this.targetActivity = null;
		this.finishOnClick = false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if(targetActivity != null) {
			Intent intent = new Intent(owner.activity, targetActivity);
			owner.activity.startActivity(intent);
		}
		if(finishOnClick)
			owner.activity.finish();
	}
}
