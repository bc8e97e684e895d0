/*
 * Shows the activity_adit screen with two buttons: Home finishes the activity and Camera calls the
 * inherited onDRMClick. The static _instance points at the live instance from construction until
 * onDestroy clears it.
 */
package com.bramerel.validation2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class ADitActivity extends BaseActivity
{
	public static ADitActivity _instance;
	
	public ADitActivity() {
		_instance = this;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adit);
        
        ((ImageButton)findViewById(R.id.btnHome)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onHomeClick(); 
			}
		});
        
        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onDRMClick(); 
			}
		});
    }

	public void onHomeClick() {
		finish();
	}
    
	@Override
	protected void onDestroy() {
		// Cleared so that code testing _instance for null sees this screen as gone.
		_instance = null;
		super.onDestroy();
	}
}
