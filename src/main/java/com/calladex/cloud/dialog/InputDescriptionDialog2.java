package com.calladex.cloud.dialog;

import com.calladex.cloud.activity.DRMActivity;

/**
 * The description dialog of the new screens; same contract as InputDescriptionDialog.
 */
public class InputDescriptionDialog2 extends InputDescriptionDialog {

	public InputDescriptionDialog2(DRMActivity activity, String strDescription) {
		super(activity, strDescription);
	}
}
