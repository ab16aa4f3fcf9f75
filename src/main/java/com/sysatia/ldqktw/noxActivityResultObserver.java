package com.sysatia.ldqktw;

import android.content.Intent;

/**
 * Callback for activity results, taking the same arguments as Activity.onActivityResult.
 */
public interface noxActivityResultObserver {
	public void OnActivityResult(int requestCode, int resultCode, Intent data);
}
