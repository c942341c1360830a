/*
 * Occasion that shows a try-again dialog for setting the default home, carrying the given
 * SetAsDefaultSource callback. canShow always allows it, and show reports success even when
 * showDialog gives up.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

public class RetryDefaultTip implements Occasion {

   private static final String TAG = RetryDefaultTip.class
	      .getSimpleName();
   
   
   private SetAsDefaultManager.SetAsDefaultSource callback;
   
   private Context context;
   
	public RetryDefaultTip(Context context, SetAsDefaultManager.SetAsDefaultSource callback) {
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public boolean show() {
		Logger.log(TAG, "show retry set default tip");
		showDialog(TryAgainDialog.newInstance(callback));
		return true;
	}

	@Override
	public boolean canShow() {
		Logger.log(TAG, "is valid to show retry set default tip");
		return true;
	}

	@Override
	public int getType() {
		return OccasionType.TRY_AGAIN.getId();
	}
	
    /**
     * Removes any dialog already under the "retry_default_occasion" tag in the same transaction,
     * so at most one copy is shown. Nothing happens when the context yields no valid activity.
     */
    public void showDialog(DialogFragment dialog) {
    	Activity activity = WindowStyler.getActivity(context);
        if (WindowStyler.isActivityInvalid(activity)) {
            return;
        }
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag("retry_default_occasion");
        if (prev != null) {
            transaction.remove(prev);
        }
        dialog.show(transaction, "retry_default_occasion");
    }
	
}
