/*
 * Asks for an email address, checks it locally, and sends a password-recovery request for it. The
 * screen closes once the server answers.
 */
package com.calladex.cloud.activity;

import android.os.Bundle;
import android.view.View;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.net.FindPasswordTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public class FindPwdActivity extends DRMActivity{
        
    int m_nMoveTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        
        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }        
    public void onFindPwd(View v)
    {
    	String strEMail = getTextOfView(R.id.edt_email);
    	// The empty check comes first, so an empty field gets its own message instead of the
    	// format error.
    	if(strEMail.equals(""))
    	{
    		showToast("이메일을 입력해주세요.");
    		return;
    	}
    	else if(GlobalFunc.matchEmail(strEMail) == false)
    	{
    		showToast("정상적인 이메일형식이 아닙니다.");
    		return;
    	}    	
        FindPasswordTask task = new FindPasswordTask(this, strEMail, new RequestTask.onExecuteListener() {
			
			@Override
			public void onExecute(JSONObject result) {
				// On a null result the screen stays open with the address still entered, so the
				// user can retry.
				if (result == null)
					return;
				finish();
			}
		});
        
        task.execute();
    }
}
