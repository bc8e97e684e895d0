/*
 * Loads the store's ticket or space items and passes them to onGetItemListListner as StoreItemInfo
 * objects. The constructor chooses TICKET or SPACE and sends it as Type, and each parsed item is
 * later tagged with the same string. sendResult reads ItemIdx, Price and Amount for every entry
 * and calls the listener with null if the response is missing or malformed.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.StoreItemInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStoreItemListTask extends RequestTask {

	public interface onGetItemListListner {
		public void onGetItemList(ArrayList<StoreItemInfo> arrItems);
	}

	onGetItemListListner listener = null;

	String strType = "";
	public GetStoreItemListTask(Context context, boolean bTicket, boolean bDialog, onGetItemListListner listener) {
		super(context, null);
		strUrl = "http://app.sample-service.example/netproc/get_store_item_list/";

		strType = bTicket ? "TICKET" : "SPACE";

		params.putString("Type", strType);

		this.listener = listener;
		// Set after super, so the dialog choice goes onto the field rather than through the base
		// constructor.
		bShowDlg = bDialog;
	}

	@Override
	void sendResult(JSONObject result) {
		ArrayList<StoreItemInfo> arrItems = null;

		if (result != null) {
			try {
				// the list is handed on only when the whole response was parsed
				ArrayList<StoreItemInfo> arrParsed = new ArrayList<StoreItemInfo>();
				JSONArray arrInfos =  result.getJSONArray("Items");

				for(int i=0; i<arrInfos.length(); i++) {
					JSONObject oItemInfo = arrInfos.getJSONObject(i);

					StoreItemInfo item = new StoreItemInfo();
					item.strType = strType;
					item.nItemIdx = oItemInfo.getInt("ItemIdx");
					item.nPrice = oItemInfo.getInt("Price");
					item.nAmount = oItemInfo.getInt("Amount");

					arrParsed.add(item);
				}
				arrItems = arrParsed;
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}

		if(this.listener != null)
			this.listener.onGetItemList(arrItems);
	}
}
