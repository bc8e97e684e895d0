/*
 * Store screen with four panels stacked in one layout: store items, purchase history, usage
 * history and saving history. A checked radio button shows its panel and hides the other three.
 * All four panels load their data in onCreate. Picking an item in the store panel calls
 * launchPurchase from StoreActivity; purchaseItem, which overrides a StoreActivity hook, sends the
 * purchase request and, on any non-null reply, refreshes the user info and the three history
 * panels.
 */
package com.calladex.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.PurchaseItemTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.view.PurchaseHistoryList;
import com.calladex.cloud.view.SavingHistoryList;
import com.calladex.cloud.view.StoreItemList;
import com.calladex.cloud.view.TopActionBar;
import com.calladex.cloud.view.UsageHistoryList;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public class TicketManageActivity extends StoreActivity implements CompoundButton.OnCheckedChangeListener
{

    TopActionBar mTopActionBar;
    StoreItemList mStoreItemList;

    PurchaseHistoryList mPurchaseHistoryList;

    UsageHistoryList mUsageHistoryList;

    SavingHistoryList mSavingHistoryList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ticket_manage);

        mTopActionBar = findViewById(R.id.top_action_bar);

        mStoreItemList = findViewById(R.id.store_item_list);
        mPurchaseHistoryList = findViewById(R.id.purchase_history_list);
        mUsageHistoryList = findViewById(R.id.usage_history_list);
        mSavingHistoryList = findViewById(R.id.saving_history_list);


        // launchPurchase comes from StoreActivity; the quantity is passed on there and is not used
        // by purchaseItem here.
        mStoreItemList.setOnPurchaseItemListener(new StoreItemList.onPurchaseItemListener() {
            @Override
            public void onPurchaseItem(int nItemIdx, int nItemQuantity) {
                launchPurchase(nItemIdx, nItemQuantity);
            }
        });

        // All four panels are fetched up front, so switching tabs shows data without waiting for
        // another request.
        mStoreItemList.getStoreItems();

        mPurchaseHistoryList.refresh();

        mUsageHistoryList.refresh();

        mSavingHistoryList.refresh();

        ((RadioButton) findViewById(R.id.radio_store_items)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.radio_purchase_history)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.radio_usage_history)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.radio_saving_history)).setOnCheckedChangeListener(this);

        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }

    @Override
    void purchaseItem(int nItemIdx) {

        // The user index is read from globalInfo when the purchase is sent, not when the screen
        // was created.
        UserInfo userInfo = globalInfo.getUserInfo();
        PurchaseItemTask task = new PurchaseItemTask(this, userInfo.nUserIdx, nItemIdx, true, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject result) {
                // A null reply skips all refreshes; otherwise the store panel refreshes only its
                // user info, while the three history lists reload in full.
                if (result != null){
                    mStoreItemList.refreshUserInfo();
                    mPurchaseHistoryList.refresh();
                    mUsageHistoryList.refresh();
                    mSavingHistoryList.refresh();
                }
            }
        });
        task.execute();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Checking one radio button also unchecks the one before it, which fires this listener
        // again; ignoring the unchecked call makes the panels switch once per selection.
        if (!isChecked)
            return;

        // Hides all four first and then shows the one matching the checked button, so exactly one
        // panel is visible after each change.
        mStoreItemList.setVisibility(View.INVISIBLE);
        mPurchaseHistoryList.setVisibility(View.INVISIBLE);
        mUsageHistoryList.setVisibility(View.INVISIBLE);
        mSavingHistoryList.setVisibility(View.INVISIBLE);

        switch (compoundButton.getId())
        {
            case R.id.radio_store_items:
                mStoreItemList.setVisibility(View.VISIBLE);
                break;
            case R.id.radio_purchase_history:
                mPurchaseHistoryList.setVisibility(View.VISIBLE);
                break;
            case R.id.radio_usage_history:
                mUsageHistoryList.setVisibility(View.VISIBLE);
                break;
            case R.id.radio_saving_history:
                mSavingHistoryList.setVisibility(View.VISIBLE);
                break;
        }
    }
}
