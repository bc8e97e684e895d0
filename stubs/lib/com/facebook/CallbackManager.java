// Stand-in for the Facebook SDK's CallbackManager (sign-in service; a plain stand-in).
package com.facebook;

import android.content.Intent;

/** Where an activity hands its results to the SDK. Sign-in here needs no activity result, so it takes none. */
public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
