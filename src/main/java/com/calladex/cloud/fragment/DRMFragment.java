/*
 * Base fragment for screens hosted by DRMActivity, giving them the app-wide DRMGlobalInfo and
 * small helpers. The view helpers look up a control by id in this fragment's view and read or
 * write its text or checked state. They return "" or false when the view is gone, the id is
 * missing or the control is of another type. doLogout asks for confirmation through
 * showConfirmDialog. On yes it clears the registered push ID, keeps only the user's email, turns
 * auto login off and switches activity.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.RegPushIDTask;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.DRMGlobalInfo;
import com.bramerel.validation2.R;

public class DRMFragment extends Fragment {
	/**
	****************************************************************************************************
	* <PRE>
	* : basic variables declare place
	* <PRE>
	****************************************************************************************************
	 */
	//global info
	public DRMGlobalInfo globalInfo;
	
	/**
	 * Set in onAttach; the cast throws ClassCastException if the host is not a DRMActivity.
	 */
	DRMActivity mActivity;
	/**
	 * MediaStore image columns, including date taken and coordinates, for subclasses to query
	 * with.
	 */
	public String[] PROJECTION = {
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.SIZE,
			MediaStore.Images.Media.DATE_TAKEN,
			MediaStore.Images.Media.LATITUDE,
			MediaStore.Images.Media.LONGITUDE,
			MediaStore.Images.Media.ORIENTATION,
			MediaStore.Images.Media.DATA
	};
	
	/**
	****************************************************************************************************
	* <PRE>
	* :activity-associated functions  
	* <PRE>
	****************************************************************************************************
	 */
	@Override
	public void onAttach(Activity activity) {
		mActivity = (DRMActivity) activity;
		super.onAttach(activity);

		// The application object must be a DRMGlobalInfo, or this cast fails.
		globalInfo = (DRMGlobalInfo) activity.getApplication();
	}
		
	/**
	 * Does nothing here; subclasses can override it to reload.
	 */
	public void onRefresh(){};
	public String getTextOfView(int id){
		// id 에 해당하는 컨트롤의 문자열(텍스트)을 얻는다.
		// id 에 해당하는 컨트롤이 EditText, TextView 로 한정한다.
		if(getView() == null)
			return "";
		View view = getView().findViewById(id);
		// Any TextView subclass matches, so a CheckBox id returns the box's label text.
		if(view != null && view instanceof TextView)
			return ((TextView) view).getText().toString();
		return "";
	}
	public void setTextOfView(int id, String str){
		// id 에 해당하는 컨트롤에 문자열을 설정한다.
		// id 에 해당하는 컨트롤이 EditText, TextView 로 한정한다.
		if(getView() == null)
			return;
		View view = getView().findViewById(id);
		if(view != null && view instanceof TextView)
		{
			((TextView)view).setText(str);
		}
	}
	public void setViewChecked(int id, boolean val){
		// id 에 해당하는 컨트롤의 검사상태를 설정한다.
		// id 에 해당하는 컨트롤이 CheckBox 로 한정한다.
		if(getView() == null)
			return;
		View view = getView().findViewById(id);
		if(view != null && view instanceof CheckBox)
		{
			((CheckBox) view).setChecked(val);
		}
		return;
	}
	public boolean getViewChecked(int id){
		// id 에 해당하는 컨트롤의 검사상태를 얻는다.
		// id 에 해당하는 컨트롤이 CheckBox 로 한정한다.
		if(getView() == null)
			return false;
		View view = getView().findViewById(id);
		if(view != null && view instanceof CheckBox)
		{
			return ((CheckBox) view).isChecked();
		}
		return false;
	}
	
	/*
	 * 서비스에서 로그아웃시키기
	 */
	public void doLogout()
	{
		showConfirmDialog("로그아웃 하시겠습니까?", new Runnable() {
			
			@Override
			public void run() {
				//기기번호 등록값 초기화
				new RegPushIDTask(getActivity(), "", null).execute();
				
				// A fresh UserInfo that carries over only the email replaces the logged-in one.
				UserInfo tmpUserInfo = new UserInfo();
				tmpUserInfo.strEmail = globalInfo.getUserInfo().strEmail;
				globalInfo.setUserInfo(tmpUserInfo);
				
				PrefManager.saveAutoLogin(getActivity(), false);
				GlobalFunc.switchActivity(getActivity(), 4);
			}
		});
	}
	
	/**
	 * Shows a yes/no dialog titled "확인"; yes runs onYes when it is not null, and no only closes
	 * the dialog.
	 */
	public void showConfirmDialog(String strMsg, final Runnable onYes){
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("확인")
			.setMessage(strMsg)
			.setPositiveButton(R.string.string_yes, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					if(onYes != null)
						onYes.run();
				}
			})
			.setNegativeButton(R.string.string_no, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					
				}
			}).create().show();
	}
		
}
