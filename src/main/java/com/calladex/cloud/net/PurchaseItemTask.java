/*
 * Posts a purchase of one item for one user; the base class and targetListener handle the reply.
 */
package com.calladex.cloud.net;

import android.content.Context;

public class PurchaseItemTask extends RequestTask {
	public PurchaseItemTask(Context ctx, int nUserIdx, int nItemIdx, boolean bShowDlg, onExecuteListener targetListener) {
		super(ctx, targetListener, bShowDlg);
		
		strUrl = "http://app.cloudphoto.example/netproc/purchase_item/";
		params.putString("UserIdx", nUserIdx+"");
		params.putString("ItemIdx", nItemIdx+"");
	}
}
