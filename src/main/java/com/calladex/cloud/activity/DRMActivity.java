/*
 * Shared base for the app's screens: lifecycle bookkeeping, view helpers that ignore missing
 * views, dialog wrappers and intent builders for navigation, photo actions and invitations.
 * onResume and onPause keep DRMGlobalInfo's current screen, and onDestroy drops the screen from
 * the static activities list. Photo actions chain a dialog, a server or download task and a
 * listener that changes local state only on a non-null or true result. The camera path saves
 * Config's keywords, opens the camera on a file from Utils.createImageFile, then writes the
 * encrypted keywords into its EXIF through writeDRMKeywords, which WatchService also calls.
 */
package com.calladex.cloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.common.KakaoLink;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.ModifyRoomInfo;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.PictureMapItem;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.dialog.InputCommentDialog;
import com.calladex.cloud.dialog.InputDescriptionDialog;
import com.calladex.cloud.fragment.MenuListFragment;
import com.calladex.cloud.fragment.RoomGalleryFragment;
import com.calladex.cloud.net.DownloadTask;
import com.calladex.cloud.net.ModifyCommentInfoTask;
import com.calladex.cloud.net.ModifyPhotoInfoTask;
import com.calladex.cloud.net.RegPushIDTask;
import com.calladex.cloud.net.RegisterInvitationTask;
import com.calladex.cloud.net.RemovePhotoTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.view.TopActionBar;
import com.calladex.cloud.view.cell.CommentCell;
import com.calladex.cloud.view.cell.RoomPhotoInfoCell;
import com.facebook.login.LoginManager;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.bramerel.config.Config;
import com.bramerel.config.SharedData;
import com.bramerel.helper.EnumHelper;
import com.bramerel.helper.GoogleTranslateHelper;
import com.bramerel.helper.PrefManager;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.DatabaseManager;
import com.bramerel.util.Encrypt;
import com.bramerel.util.PermissionUtil;
import com.bramerel.util.Utils;
import com.bramerel.validation2.DRMGlobalInfo;
import com.bramerel.validation2.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of every screen: global info, view helpers, dialogs, navigation, photo actions, invites,
 * SNS logout and the DRM camera.
 */
public class DRMActivity extends AppCompatActivity {
	//global info
	public DRMGlobalInfo globalInfo;

	// Screens of a multi-step flow add themselves so the last step can finish them all.
	public static ArrayList<Activity> activities = new ArrayList<Activity>();

	// Full class name of this screen, compared by the drawer and menus.
	public String curActivityName = "";

	/**
	 * Filled from the "RoomIdx" extra in onCreate; 0 when the intent has no such extra.
	 */
	protected int m_nRoomIdx = 0;

	// Latest notice / following-news dates, shared by all screens.
	public static String mLastNoticeRegDate = "";
	public static String mLastFollowingNewsDate = "";

	protected ImageButton mTopbarBell;

	// Set while the camera is open, cleared when a screen resumes.
	protected boolean bOnCamera = false;

	// Number waiting for the call permission.
	String mStrPhoneToCall = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application object must be a DRMGlobalInfo, or this cast fails for every screen.
		globalInfo = (DRMGlobalInfo) getApplication();
		curActivityName = getClass().getName();
		m_nRoomIdx = getIntent().getIntExtra("RoomIdx", 0);

		// Every screen scales its views with these factors, so they are set before any screen
		// builds its layout.
		if (ResolutionSet.fPro <= 0 || ResolutionSet.fYpro <= 0 || ResolutionSet.fXpro <= 0) {
			// Runs once per process: after the first screen sets all three factors above zero,
			// later screens skip it.
			ResolutionSet._instance.setResolution(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resumed screen registers itself, so the current screen is always the one in front.
		DRMGlobalInfo.setCurrentActivity(this);
		// Coming back from the camera resumes this screen, which ends the camera state set in
		// onDRMClick.
		bOnCamera = false;
	}

	@Override
	protected void onPause() {
		// Clears only when this screen is still the registered one, so a registration made by
		// another screen is kept.
		if (DRMGlobalInfo.getCurrentActivity() == this)
			DRMGlobalInfo.setCurrentActivity(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A screen that never added itself is simply not found; remove changes nothing then.
		activities.remove(this);
		super.onDestroy();
	}

	public DRMActivity getDRMActivity() {
		return this;
	}

	/**
	 ****************************************************************************************************
	 * view helpers
	 ****************************************************************************************************
	 */
	public void showToast(String strMsg) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
	}

	// id 에 해당하는 컨트롤(EditText, TextView)의 문자열을 얻는다. 없으면 "".
	public String getTextOfView(int id) {
		// EditText extends TextView, so this one check covers both kinds; any other view or a
		// missing id gives "".
		View view = findViewById(id);
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		return "";
	}

	public void setTextOfView(int id, CharSequence text) {
		// Ids that are missing or not text views are ignored with no error.
		View view = findViewById(id);
		if (view instanceof TextView)
			((TextView) view).setText(text);
	}

	public void setVisibleView(int id, boolean bVisible) {
		View view = findViewById(id);
		if (view != null)
			view.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}

	public void setEnabledView(int id, boolean bEnabled) {
		View view = findViewById(id);
		if (view != null)
			view.setEnabled(bEnabled);
	}

	public void setCheckedView(int id, boolean bChecked) {
		View view = findViewById(id);
		if (view instanceof CompoundButton)
			((CompoundButton) view).setChecked(bChecked);
	}

	public boolean isCheckedView(int id) {
		View view = findViewById(id);
		if (view instanceof CompoundButton)
			return ((CompoundButton) view).isChecked();
		return false;
	}

	/**
	 * Unlike the helpers above there is no type or null check: the id must name an ImageView in
	 * the current layout.
	 */
	public void setImage(int id, Bitmap bm) {
		((ImageView) findViewById(id)).setImageBitmap(bm);
	}

	public void hideKeyboard() {
		View focus = getCurrentFocus();
		// With nothing focused there is no window token to pass, so nothing is hidden.
		if (focus == null)
			return;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Counts 3-byte characters (Hangul in UTF-8) as 2 and every other character as 1.
	 */
	public int GetStringLengthMultibyte(String value) {
		// Each char is encoded separately with the default charset, which is UTF-8 on Android.
		// Example: "가a" gives 2 for "가" (3 bytes) plus 1 for "a", so 3. A two-byte char such as
		// "é" counts 1. A null value throws.
		int length = 0;
		for (int i = 0; i < value.length(); i++) {
			String ch = value.substring(i, i + 1);
			if (ch.getBytes().length == 3) { // 한글
				length += 2;
			} else {
				length++;
			}
		}
		return length;
	}

	/**
	 * Callers show the Korean text first. With another language chosen (pref "LANGUAGE"), the
	 * translation replaces it when it arrives; an empty EditText gets it as its hint. An empty
	 * translation leaves the view as it is.
	 */
	public void setTranslate(Context context, final String strSrc, final TextView target) {
		final String strLang = PrefManager.readPrefString(context, "LANGUAGE");
		// No chosen language, or the first entry of GlobalConst.strLang, means the source text
		// stays and no request is made.
		if (strSrc == null || target == null || strLang.equals("") || strLang.equals(GlobalConst.strLang[0]))
			return;

		// The thread pool executor lets the many rows of a list translate in parallel instead of
		// one after another on the default serial executor.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return GoogleTranslateHelper.getTranslate(strSrc, strLang);
			}

			@Override
			protected void onPostExecute(String strResult) {
				if (strResult == null || strResult.equals(""))
					return;
				// A recycled row may show other text by now; only the text asked for is replaced.
				if (target instanceof EditText && target.getText().length() == 0) {
					// An empty EditText shows its hint, so the hint is what gets translated, and
					// only if it still holds the source text.
					if (target.getHint() != null && strSrc.equals(target.getHint().toString()))
						target.setHint(strResult);
				} else if (strSrc.equals(target.getText().toString())) {
					target.setText(strResult);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The screens have no shared bottom bar in their layouts, so there is nothing to set up.
	 */
	public void initBottomMenu() {
	}

	public void setSlidingTouchMode(int mode) {
	}

	// The top bar of the old screens opens the slide menu (MenuListFragment) over the left of the screen.
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the subclass's onCreate has set its content view, so the top bar can be found
		// here.
		View topBar = findViewById(R.id.top_action_bar);
		if (topBar instanceof TopActionBar) {
			((TopActionBar) topBar).setOnMenuClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleSlideMenu();
				}
			});
		}
	}

	public void toggleSlideMenu() {
		// After the first call only the visibility flips; the fragment already added stays in
		// place.
		View menu = findViewById(R.id.layout_slide_menu);
		if (menu != null) {
			menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		}
		FrameLayout frame = new FrameLayout(this);
		frame.setId(R.id.layout_slide_menu);
		frame.setBackgroundResource(R.color.white_gray_color);
		// The menu covers four fifths of the screen width, for example 864 of 1080 pixels.
		int nWidth = getResources().getDisplayMetrics().widthPixels * 4 / 5;
		((ViewGroup) findViewById(android.R.id.content)).addView(frame, new FrameLayout.LayoutParams(nWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		// commitNow attaches the fragment before the method returns, so the menu is ready at once.
		getSupportFragmentManager().beginTransaction().add(R.id.layout_slide_menu, new MenuListFragment()).commitNow();
	}

	public void onTopLeftClick(View v) {
		// The top-left button acts exactly like the system back key.
		onBackPressed();
	}

	public void onTopRightClick(View v) {
	}

	public void onCreatePhotoRoom(View v) {
	}

	/**
	 ****************************************************************************************************
	 * dialogs
	 ****************************************************************************************************
	 */
	public void showConfirmDialog(String strMsg, Runnable onYes) {
		// Each shorter overload ends in the four-argument version with the missing parts set to
		// null.
		showConfirmDialog(null, strMsg, onYes, null);
	}

	public void showConfirmDialog(int nMsgRes, Runnable onYes) {
		showConfirmDialog(getString(nMsgRes), onYes);
	}

	public void showConfirmDialog(String strMsg, Runnable onYes, Runnable onNo) {
		showConfirmDialog(null, strMsg, onYes, onNo);
	}

	public void showConfirmDialog(String strTitle, String strMsg, Runnable onYes) {
		showConfirmDialog(strTitle, strMsg, onYes, null);
	}

	// No, back and a tap outside all run onNo, so a caller waiting for an answer always gets one.
	void showConfirmDialog(String strTitle, String strMsg, final Runnable onYes, final Runnable onNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(strMsg)
				.setPositiveButton(R.string.string_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (onYes != null)
							onYes.run();
					}
				})
				.setNegativeButton(R.string.string_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (onNo != null)
							onNo.run();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (onNo != null)
							onNo.run();
					}
				});
		if (strTitle != null)
			builder.setTitle(strTitle);
		builder.create().show();
	}

	// Same question with the other button pair (예/아니오 of the old screens).
	public void showConfirmDialog2(String strMsg, final Runnable onYes) {
		// The No button and a cancel both do nothing; there is no callback for them here.
		new AlertDialog.Builder(this)
				.setMessage(strMsg)
				.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (onYes != null)
							onYes.run();
					}
				})
				.setNegativeButton(R.string.btn_no, null)
				.create().show();
	}

	public void showConfirmWithVerifyDialog(String strMsg, final Runnable onDelete, final Runnable onModify) {
		// Three answers: delete is the positive button, modify the neutral one, and cancel does
		// nothing.
		new AlertDialog.Builder(this)
				.setMessage(strMsg)
				.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (onDelete != null)
							onDelete.run();
					}
				})
				.setNeutralButton("수정", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (onModify != null)
							onModify.run();
					}
				})
				.setNegativeButton("취소", null)
				.create().show();
	}

	public void showInformDialog(String strMsg) {
		showInformDialog(strMsg, null);
	}

	// onOk also runs when the dialog is closed another way.
	public void showInformDialog(String strMsg, final Runnable onOk) {
		// Dismiss fires once for the OK button, back and a tap outside alike, so onOk runs once
		// per close.
		new AlertDialog.Builder(this)
				.setMessage(strMsg)
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (onOk != null)
							onOk.run();
					}
				})
				.create().show();
	}

	/**
	 ****************************************************************************************************
	 * fragments
	 ****************************************************************************************************
	 */
	public void switchFragment(Fragment fragment) {
		switchFragment(fragment, false);
	}

	// A failed commit, for example after the state was saved, is only logged.
	public void switchFragment(Fragment fragment, boolean bAddToBackStack) {
		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The current layout must contain R.id.layout_fragment; replace removes whatever
			// fragment was there.
			transaction.replace(R.id.layout_fragment, fragment);
			if (bAddToBackStack)
				transaction.addToBackStack(null);
			// commit is applied later on the main thread, not before this method returns.
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 ****************************************************************************************************
	 * navigation
	 ****************************************************************************************************
	 */
	// 0 is the public room list.
	public void startPhotoRoomList(int nUserIdx) {
		Intent intent = new Intent(this, PhotoRoomListActivity.class);
		intent.putExtra("UserIdx", nUserIdx);
		// With a list screen already in the stack, CLEAR_TOP closes the screens above it instead
		// of stacking a new list.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	// The list opens the room itself (MoveTo 3); room 0 shows the list only.
	public void startPhotoRoomListForGoView(int nRoomIdx) {
		Intent intent = new Intent(this, PhotoRoomListActivity.class);
		// Room 0 or less adds no extras, so only the list opens.
		if (nRoomIdx > 0) {
			intent.putExtra("MoveTo", 3);
			intent.putExtra("RoomIdx", nRoomIdx);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	// An index of 0 or less (the public list's) stands for the signed-in user.
	public void startUserRoomList(int nUserIdx) {
		startActivity(new Intent(this, PhotoRoomListMyActivity.class).putExtra("UserIdx", nUserIdx > 0 ? nUserIdx : globalInfo.getUserInfo().nUserIdx));
	}

	public void startPhotoRoomView(int nRoomIdx, int nPhotoIdx, int nOwnerIdx) {
		Intent intent = new Intent(this, PhotoRoomViewActivity.class);
		intent.putExtra("RoomIdx", nRoomIdx);
		intent.putExtra("OwnerIdx", nOwnerIdx);
		// A negative photo index leaves the extra out, so the room screen falls back to its own
		// default.
		if (nPhotoIdx >= 0)
			intent.putExtra("PhotoIdx", nPhotoIdx);
		startActivity(intent);
	}

	public void startPhotoRoomView(int nRoomIdx, int nOwnerIdx, String strKeyword, String strTitle, String strDescription, int nEnterPrice) {
		// Defaults: not the default room, not from news, and user index -1.
		startPhotoRoomView(nRoomIdx, nOwnerIdx, strKeyword, strTitle, strDescription, nEnterPrice, false, false, -1);
	}

	public void startPhotoRoomView(int nRoomIdx, int nOwnerIdx, String strKeyword, String strTitle, String strDescription, int nEnterPrice,
			boolean bIsDefault, boolean bFromNews, int nUserIdx) {
		Intent intent = new Intent(this, PhotoRoomViewActivity.class);
		intent.putExtra("RoomIdx", nRoomIdx);
		intent.putExtra("OwnerIdx", nOwnerIdx);
		intent.putExtra("Keyword", strKeyword);
		intent.putExtra("Title", strTitle);
		intent.putExtra("Description", strDescription);
		intent.putExtra("EnterPrice", nEnterPrice);
		intent.putExtra("IsDefault", bIsDefault);
		intent.putExtra("FromNews", bFromNews);
		intent.putExtra("UserIdx", nUserIdx);
		startActivity(intent);
	}

	public void startViewPhoto(DRMPhotoInfo info, ArrayList<DRMPhotoInfo> photos) {
		Intent intent = new Intent(this, ViewPhotoActivity.class);
		intent.putExtra("PhotoInfo", info);
		intent.putExtra("PhotoIdx", info.nPhotoIdx);
		intent.putExtra("Title", info.strRoomName);
		// The list goes in as parcelables; without it the viewer gets only the one photo.
		if (photos != null)
			intent.putParcelableArrayListExtra("PhotoList", photos);
		startActivity(intent);
	}

	public void startViewPhoto(DRMPhotoInfo info) {
		startViewPhoto(info, null);
	}

	public void startViewPhoto(int nRoomIdx, int nPhotoIdx) {
		startActivity(new Intent(this, ViewPhotoActivity.class).putExtra("RoomIdx", nRoomIdx).putExtra("PhotoIdx", nPhotoIdx));
	}

	// The room opens with the photo's comments.
	public void startViewPhotoInfo(int nRoomIdx, int nPhotoIdx) {
		startActivity(new Intent(this, PhotoRoomViewActivity.class).putExtra("RoomIdx", nRoomIdx).putExtra("PhotoIdx", nPhotoIdx));
	}

	// The room opens its chat with nUserIdx.
	public void startChatRoomView(int nRoomIdx, int nUserIdx) {
		startActivity(new Intent(this, PhotoRoomViewActivity.class).putExtra("RoomIdx", nRoomIdx)
				.putExtra("FromNews", true).putExtra("UserIdx", nUserIdx));
	}

	public void startSlideShowFromThisPhoto(int nRoomIdx, int nOwnerIdx, String strKeyword, String strDate, String strTitle, int nPos) {
		Intent intent = new Intent(this, PhotoRoomSlideActivity.class);
		intent.putExtra("RoomIdx", nRoomIdx);
		intent.putExtra("OwnerIdx", nOwnerIdx);
		intent.putExtra("Keyword", strKeyword);
		intent.putExtra("Date", strDate);
		intent.putExtra("Title", strTitle);
		intent.putExtra("SlideStartPos", nPos);
		startActivity(intent);
	}

	public void startModifyRoom1(int nDefaultRoomIdx, ModifyRoomInfo info) {
		startActivity(new Intent(this, ModifyRoom1Activity.class).putExtra("DefaultRoomIdx", nDefaultRoomIdx).putExtra("RoomInfo", info));
	}

	public void startPhotoArroundPhotoView(double dLongitude, double dLatitude) {
		Intent intent = new Intent(this, SearchPhotoMyAroundActivity.class);
		// Note the order: longitude is the first argument. Room 0 and MyAround 1 go with the
		// signed-in user as owner.
		intent.putExtra("AroundLong", dLongitude);
		intent.putExtra("AroundLati", dLatitude);
		intent.putExtra("RoomIdx", 0);
		intent.putExtra("OwnerIdx", globalInfo.getUserInfo().nUserIdx);
		intent.putExtra("MyAround", 1);
		startActivity(intent);
	}

	public void startUpdateProfile(int nMode, boolean bFlag) {
		startActivity(new Intent(this, UpdateUserInfoActivity.class));
	}

	// Logged in: the own room list; otherwise the login screen.
	public void startCloudService() {
		if (globalInfo.isLogined())
			startActivity(new Intent(this, PhotoRoomListActivity.class));
		else
			startActivity(new Intent(this, LoginActivity.class));
	}

	// Called when the user is not yet valid: logged out goes to login, otherwise the profile.
	public void updateUser() {
		// Not registered at all means logging in; a registered user is asked before the profile
		// opens.
		if (!globalInfo.getUserInfo().isRegistered()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		showConfirmDialog("회원정보를 입력하신 후 이용하실 수 있습니다. 입력하시겠습니까?", new Runnable() {
			@Override
			public void run() {
				startUpdateProfile(0, false);
			}
		});
	}

	// Makes the photo folders and tells Config where private images go.
	public void initStorage() {
		// Existing folders are left as they are, so photo actions call this first each time.
		new File(GlobalConst.WORK_DIR_FULL).mkdirs();
		new File(GlobalConst.CACHE_DIR_FULL).mkdirs();
		new File(Utils.DIRECTORY_THUMBNAIL_CACHE).mkdirs();
		// The DRM folder in Config is the one WatchService watches and where onDRMClick puts
		// captures.
		Config.PRIVATE_IMAGE_PATH = GlobalConst.WORK_DIR_FULL;
	}

	/**
	 ****************************************************************************************************
	 * photo actions
	 ****************************************************************************************************
	 */
	public void onChangeGPS(DRMPhotoInfo info, ArrayList<DRMPhotoInfo> photos) {
		// Only the owner may edit.
		if (info.nUserIdx != globalInfo.getUserInfo().nUserIdx)
			return;
		startActivity(new Intent(this, ChangePhotoGPSActivity.class).putExtra("PhotoInfo", info));
	}

	public void onChangeKeyword(DRMPhotoInfo info, ArrayList<DRMPhotoInfo> photos) {
		// The same owner check as onChangeGPS: other users' photos open nothing.
		if (info.nUserIdx != globalInfo.getUserInfo().nUserIdx)
			return;
		startActivity(new Intent(this, ChangePhotoKeywordActivity.class).putExtra("PhotoInfo", info));
	}

	public void onMoveToThiePhotoGoogleMap(DRMPhotoInfo info, ArrayList<DRMPhotoInfo> photos) {
		startActivity(new Intent(this, MovetoThisPhotoGoogleMapActivity.class).putExtra("PhotoInfo", info));
	}

	public void onDeletePhoto(final DRMPhotoInfo info, final ArrayList<DRMPhotoInfo> photos) {
		showConfirmDialog("사진을 삭제하시겠습니까?", new Runnable() {
			@Override
			public void run() {
				// The request runs only after Yes; a null result means failure, and the list is
				// left unchanged.
				new RemovePhotoTask(DRMActivity.this, globalInfo.getUserInfo().nUserIdx, info.nPhotoIdx, new RequestTask.onExecuteListener() {
					@Override
					public void onExecute(JSONObject result) {
						if (result == null)
							return;
						// The caller's list itself is changed, so photos must not be null.
						photos.remove(info);
						// The gallery grid shows the list; rebuilding it drops the deleted cell.
						Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
						if (fragment instanceof RoomGalleryFragment)
							((RoomGalleryFragment) fragment).resetSelectMode();
					}
				}).execute();
			}
		});
	}

	public void onInputDescription(final DRMPhotoInfo info, final RoomPhotoInfoCell cell) {
		InputDescriptionDialog dlg = new InputDescriptionDialog(this, info.strDescription);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				InputDescriptionDialog dlg = (InputDescriptionDialog) dialog;
				// Any close without confirming, including back, keeps the old description.
				if (!dlg.isConfirmed())
					return;
				modifyPhotoInfo(info, dlg.getDescription());
				// The cell shows the new text at once, while info changes only when the server
				// accepts it.
				cell.SetPhotoDescription(dlg.getDescription());
			}
		});
		dlg.show();
	}

	public void modifyPhotoInfo(final DRMPhotoInfo info, final String strDescription) {
		// The keyword is sent unchanged with the new description.
		new ModifyPhotoInfoTask(this, globalInfo.getUserInfo().nUserIdx, info.nPhotoIdx, strDescription, info.strKeyword, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject result) {
				if (result != null)
					info.strDescription = strDescription;
			}
		}).execute();
	}

	public void onInputComment(final CommentCell cell, final RequestTask.onExecuteListener listener) {
		InputCommentDialog dlg = new InputCommentDialog(this, cell.mstrComment);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				InputCommentDialog dlg = (InputCommentDialog) dialog;
				if (!dlg.isConfirmed())
					return;
				// The caller's listener gets the server result, so the caller decides how to
				// refresh the comment.
				new ModifyCommentInfoTask(DRMActivity.this, globalInfo.getUserInfo().nUserIdx, cell.mIdx, dlg.getDescription(), true, listener).execute();
			}
		});
		dlg.show();
	}

	// The original is downloaded to the cache first, then shared.
	public void onSharePhoto(DRMPhotoInfo info, final String strRoomTitle) {
		// Makes sure the cache folder exists before the download writes into it.
		initStorage();
		final String strCacheFile = info.getCacheFilePath();
		new DownloadTask(this, info.getOriginalPhotoPath(), strCacheFile, new DownloadTask.onDownloadListener() {
			@Override
			public void onDownload(Boolean bResult) {
				if (bResult)
					shareFile(strCacheFile, strRoomTitle);
			}
		}).showLoadingProgress(true).execute();
	}

	// A server photo is downloaded to the cache first; a gallery photo is shared as it is.
	public void onSharePhoto(PictureItem item) {
		final String strPath = item.getFilePath();
		// An "http" path is a server photo; anything else is a local file, shared directly with no
		// title.
		if (!strPath.startsWith("http")) {
			shareFile(strPath, null);
			return;
		}
		initStorage();
		// The same URL always gives the same cache file, so sharing again overwrites it; a
		// negative hash gives a name such as "DRM-123.jpg".
		final String strCacheFile = GlobalConst.CACHE_DIR_FULL + "DRM" + strPath.hashCode() + ".jpg";
		new DownloadTask(this, strPath, strCacheFile, new DownloadTask.onDownloadListener() {
			@Override
			public void onDownload(Boolean bResult) {
				if (bResult)
					shareFile(strCacheFile, null);
			}
		}).showLoadingProgress(true).execute();
	}

	// Shares the selected gallery pictures at once.
	public void onSharePhoto(ArrayList<PictureItem> items, String strTitle) {
		if (items == null || items.size() == 0)
			return;
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// Each item becomes a shareable uri through getShareUri, so other apps can read private
		// files.
		for (PictureItem item : items)
			uris.add(getShareUri(new File(item.getFilePath())));

		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		if (strTitle != null)
			intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
		// Read permission goes with the uris so the chosen app can open them.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}

	public void shareFile(String strFilePath, String strTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, getShareUri(new File(strFilePath)));
		// The title becomes both the subject and the text, since apps read one or the other.
		if (strTitle != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
			intent.putExtra(Intent.EXTRA_TEXT, strTitle);
		}
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}

	// Other apps read the file through the app's FileProvider; without one, a file uri is used.
	Uri getShareUri(File file) {
		try {
			// The authority is the package name plus ".fileprovider"; a file outside the
			// provider's paths throws, and then a file uri is used.
			return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
		} catch (Exception e) {
			return Uri.fromFile(file);
		}
	}

	public void saveDRMPhoto(DRMPhotoInfo info) {
		// Example: photo 57 is saved as "DRM_57.jpg". The underscore keeps it out of
		// WatchService's "DRM" plus digits pattern, so the keywords are written only here.
		saveDRMPhoto(info.getOriginalPhotoPath(), "DRM_" + info.nPhotoIdx + ".jpg", info.strKeyword);
	}

	// Server pictures carry their photo index as the file name.
	public void saveDRMPhoto(PictureItem item) {
		saveDRMPhoto(item.getFilePath(), "DRM_" + item.getFileName() + ".jpg", item.getStrDrm());
	}

	// Downloads into the DRM folder, writes the keywords back into the EXIF user comment and
	// lets the gallery know.
	void saveDRMPhoto(String strUrl, String strFileName, final String strKeyword) {
		initStorage();
		// WORK_DIR_FULL is the folder initStorage just set as Config's private image path.
		final String strFile = GlobalConst.WORK_DIR_FULL + strFileName;
		new DownloadTask(this, strUrl, strFile, new DownloadTask.onDownloadListener() {
			@Override
			public void onDownload(Boolean bResult) {
				if (!bResult) {
					showToast("사진을 저장하지 못했습니다.");
					return;
				}
				// An empty keyword, or one that arrived as the text "null", leaves the EXIF
				// untouched.
				if (strKeyword != null && strKeyword.length() > 0 && !strKeyword.equals("null"))
					Utils.saveExif(strFile, EnumHelper.DRM_TAG, Encrypt.encrypt(EnumHelper.DRM_HEADER + strKeyword));
				// The gallery learns about the file whether or not keywords were written.
				Utils.galleryAddPic(strFile, DRMActivity.this);
				showToast("사진이 저장되었습니다.");
			}
		}).showLoadingProgress(true).execute();
	}

	/**
	 * Map marker: the photo's thumbnail in the overlay frame with the count on top. Called off the
	 * UI thread; null when the thumbnail can't be had.
	 */
	public Bitmap getOverLayBitmap(DRMPhotoInfo info, int nCount) {
		// Any failure, including network errors, yields null instead of an exception.
		try {
			return getOverLayBitmap(info.getThumbPhotoPath(), nCount);
		} catch (Exception e) {
			return null;
		}
	}

	public Bitmap getOverLayBitmap(PictureMapItem item, int nCount) {
		try {
			// The first picture stands for the whole group; an empty group throws and so gives
			// null.
			PictureItem picture = item.getArrPicture().get(0);
			// Story room and My Cloud pictures are on the server; gallery pictures are files.
			if (picture.getFilePath().startsWith("http"))
				return getOverLayBitmap(picture.getThumbPhotoPath(), nCount);
			// The file is decoded near 162x162 before being scaled to 81x81, which keeps memory
			// low for large photos.
			return getOverLayBitmap(Utils.decodeFile(picture.getFilePath(), 162, 162), nCount);
		} catch (Exception e) {
			return null;
		}
	}

	// The thumbnail at a server picture's address, in the frame.
	Bitmap getOverLayBitmap(String strThumbUrl, int nCount) throws IOException {
		// The stream is closed after decoding; a null bitmap from a bad download ends as null
		// below.
		InputStream in = new URL(ServerInfo.toServerUrl(strThumbUrl)).openStream();
		Bitmap thumb = BitmapFactory.decodeStream(in);
		in.close();
		return getOverLayBitmap(thumb, nCount);
	}

	// Same frame as Utils.getOverLayBitmap: 119x139, thumbnail 81x81 at (10, 27), count at (91, 38).
	Bitmap getOverLayBitmap(Bitmap thumb, int nCount) {
		if (thumb == null)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(119, 139, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The thumbnail is drawn first so the overlay frame covers its edges.
		canvas.drawBitmap(Bitmap.createScaledBitmap(thumb, 81, 81, true), 10f, 27f, null);
		Drawable overlay = getResources().getDrawable(R.drawable.map_overlay);
		overlay.setBounds(0, 0, 119, 139);
		overlay.draw(canvas);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(25);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		// The count is centred horizontally on x 91 with its baseline at y 38; 12, for example, is
		// drawn as "12".
		canvas.drawText(nCount + "", 91f, 38f, paint);
		return bitmap;
	}

	/**
	 ****************************************************************************************************
	 * notices (1: public notice, 2: following news)
	 ****************************************************************************************************
	 */
	public String readViewDateOfLastNotice(int nType) {
		// Type 1 reads "LastNoticeViewDate1" and type 2 reads "LastNoticeViewDate2".
		return PrefManager.readPrefString(this, "LastNoticeViewDate" + nType);
	}

	public void saveViewDateOfLastNotice(int nType, String strDate) {
		PrefManager.savePrefString(this, "LastNoticeViewDate" + nType, strDate);
	}

	public boolean IsRemainNotReadNotice() {
		// A known date that differs from the last viewed one means unread; an empty date means
		// nothing loaded yet, so nothing unread.
		if (!mLastNoticeRegDate.equals("") && !mLastNoticeRegDate.equals(readViewDateOfLastNotice(1)))
			return true;
		if (!mLastFollowingNewsDate.equals("") && !mLastFollowingNewsDate.equals(readViewDateOfLastNotice(2)))
			return true;
		return false;
	}

	public void onClickShowHideNotice(View v) {
		toggleViews(R.id.publicnotice_viewbar, R.id.layout_notice);
	}

	public void onClickSearch(View v) {
		toggleViews(R.id.edt_search_keyword, R.id.btn_search_start, R.id.radioGroup);
	}

	public void onClickViewGoogleMap(View v) {
		toggleViews(R.id.mapView);
	}

	// Shows the views when the first present one is hidden, hides them otherwise.
	void toggleViews(int... ids) {
		// Stays null until the first view that exists, which then decides for all. Example: a
		// hidden search field and a visible button are both shown. Missing ids are skipped.
		Boolean bShow = null;
		for (int id : ids) {
			View view = findViewById(id);
			if (view == null)
				continue;
			if (bShow == null)
				bShow = view.getVisibility() != View.VISIBLE;
			view.setVisibility(bShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 ****************************************************************************************************
	 * account, invitations, SNS
	 ****************************************************************************************************
	 */
	// 서비스에서 로그아웃시키기
	public void doLogout() {
		showConfirmDialog("로그아웃 하시겠습니까?", new Runnable() {
			@Override
			public void run() {
				//기기번호 등록값 초기화
				new RegPushIDTask(DRMActivity.this, "", null).execute();

				// The new user info keeps only the email; every other field returns to its
				// default.
				UserInfo tmpUserInfo = new UserInfo();
				tmpUserInfo.strEmail = globalInfo.getUserInfo().strEmail;
				globalInfo.setUserInfo(tmpUserInfo);

				// Auto login is turned off before switching screens, so the next start does not
				// sign in again.
				PrefManager.saveAutoLogin(DRMActivity.this, false);
				GlobalFunc.switchActivity(DRMActivity.this, 4);
			}
		});
	}

	public void setFacebookLogout() {
		LoginManager.getInstance().logOut();
	}

	public void setKakaoLogout() {
		UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
			// The logout result is not used.
			@Override
			public void onCompleteLogout() {
			}
		});
	}

	public void registerInvitation() {
		registerInvitation(true);
	}

	// Registers the stored invite; on success the invite is cleared and the room opens.
	public void registerInvitation(boolean bShowDlg) {
		// Room index and inviting user come from the invite stored in globalInfo.
		final int nRoomIdx = globalInfo.getInviteRoomIdx();
		new RegisterInvitationTask(this, globalInfo.getInviteFriendIdx(), nRoomIdx, bShowDlg, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject result) {
				if (result == null)
					return;
				// The stored invite is cleared only on success, so a failed attempt can be tried
				// again.
				globalInfo.setInvitateInfo(0, 0);
				startPhotoRoomListForGoView(nRoomIdx);
			}
		}).execute();
	}

	// The link UnderGroundActivity opens: the inviting user, the room, its owner and its type
	// (empty when not known: a room to join).
	String getInviteLink(int nRoomIdx, int nOwnerIdx, String strRoomType) {
		String strLink = "drmcamera://?user=" + globalInfo.getUserInfo().nUserIdx + "&room=" + nRoomIdx + "&roomOwnerIndex=" + nOwnerIdx + "&room_type=";
		if (strRoomType != null)
			strLink += strRoomType;
		return strLink;
	}

	String getInviteMessage(String strRoomName) {
		return "[" + strRoomName + "] 사진방에 초대합니다.\n아름다운 사진들을 열람하십시오.";
	}

	public void inviteWithKakaoTalk(int nRoomIdx, int nOwnerIdx, String strRoomName, String strRoomType, String strUrl) {
		KakaoLink kakaoLink = KakaoLink.getLink(this);
		// Without the messaging app installed, a message is shown and no link is built.
		if (!kakaoLink.isAvailableIntent()) {
			showInformDialog("카카오톡이 설치되여 있지 않습니다.");
			return;
		}

		// One entry describes the Android app: the store page to install it and the invite link it
		// opens.
		ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();
		Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
		metaInfoAndroid.put("os", "android");
		metaInfoAndroid.put("devicetype", "phone");
		metaInfoAndroid.put("installurl", "market://details?id=" + getPackageName());
		metaInfoAndroid.put("executeurl", getInviteLink(nRoomIdx, nOwnerIdx, strRoomType));
		metaInfoArray.add(metaInfoAndroid);

		try {
			// The version name lookup and the link call both fail into the catch, which shows the
			// failure message.
			kakaoLink.openKakaoAppLink(this, strUrl, getInviteMessage(strRoomName), getPackageName(),
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName,
					getString(R.string.drm_camera), "UTF-8", metaInfoArray);
		} catch (Exception e) {
			showInformDialog("카카오톡을 통한 친구초대가 실패하였습니다.");
			e.printStackTrace();
		}
	}

	public void inviteWithLineTalk(int nRoomIdx, int nOwnerIdx, String strRoomName, String strRoomType) {
		try {
			// Message and link go URL-encoded as one text in the app's scheme; with no app to
			// handle it, starting throws and the message is shown.
			String strText = URLEncoder.encode(getInviteMessage(strRoomName) + "\n" + getInviteLink(nRoomIdx, nOwnerIdx, strRoomType), "UTF-8");
			startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + strText)), EnumHelper.INVITE_LINE);
		} catch (Exception e) {
			showInformDialog("라인이 설치되어 있지 않습니다.");
		}
	}

	public void inviteWithSMS(int nRoomIdx, int nOwnerIdx, String strRoomName, String strRoomType) {
		// smsto: with no number lets the user pick the recipient in the SMS app.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", getInviteMessage(strRoomName) + "\n" + getInviteLink(nRoomIdx, nOwnerIdx, strRoomType));
		try {
			startActivity(intent);
		} catch (Exception e) {
			showInformDialog("문자를 보낼 수 없습니다.");
		}
	}

	public void inviteWithWeChat(int nRoomIdx, int nOwnerIdx, String strRoomName, String strRoomType) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// setPackage limits the intent to that one app; when it is absent, starting throws.
		intent.setPackage("com.tencent.mm");
		intent.putExtra(Intent.EXTRA_TEXT, getInviteMessage(strRoomName) + "\n" + getInviteLink(nRoomIdx, nOwnerIdx, strRoomType));
		try {
			startActivityForResult(intent, EnumHelper.INVITE_WECHAT);
		} catch (Exception e) {
			showInformDialog("위챗이 설치되어 있지 않습니다.");
		}
	}

	// Calls at once with the permission; otherwise asks for it and calls, or dials, on the answer.
	public void makePhoneCall(String strPhone) {
		if (PermissionUtil.checkAndRequestPermission(this, GlobalConst.REQUEST_PERMISSION_PHONE, GlobalConst.PHONE_PERMISSIONS)) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strPhone)));
		} else {
			// The number waits for the permission answer; a second call before that replaces it.
			mStrPhoneToCall = strPhone;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == GlobalConst.REQUEST_PERMISSION_PHONE && mStrPhoneToCall != null) {
			Uri uri = Uri.parse("tel:" + mStrPhoneToCall);
			// Cleared before use, so a later permission result for another reason places no call.
			mStrPhoneToCall = null;
			if (PermissionUtil.verifyPermission(grantResults))
				startActivity(new Intent(Intent.ACTION_CALL, uri));
			else
				startActivity(new Intent(Intent.ACTION_DIAL, uri));
		}
	}

	// The scanned text is an invite link, opened like any other.
	public void scanQRCode() {
		try {
			// An external scanner app is needed; without one, starting throws and a message is
			// shown.
			startActivityForResult(new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE"),
					EnumHelper.CAPTURE_QR_CODE);
		} catch (Exception e) {
			showInformDialog("QR코드 스캐너가 설치되어 있지 않습니다.");
		}
	}

	/**
	 ****************************************************************************************************
	 * DRM camera
	 ****************************************************************************************************
	 */
	/**
	 * The three keywords are in Config.FIRST/SECOND/THIRD_SENTENCE. They are saved first, then
	 * the camera takes the photo into the DRM folder; onActivityResult writes the keywords into
	 * it.
	 */
	public void onDRMClick() {
		// Each keyword may have at most 10 characters, as in CameraActivity.
		if (Config.FIRST_SENTENCE.length() > 10 || Config.SECOND_SENTENCE.length() > 10 || Config.THIRD_SENTENCE.length() > 10) {
			// Example: an 11-character keyword stops the capture before anything is saved.
			Toast.makeText(this, R.string.msg_over_bound, Toast.LENGTH_LONG).show();
			return;
		}
		// Saved before the camera opens, because WatchService reloads Config from the database and
		// must write the same keywords.
		Config.saveDRMKeywords(new DatabaseManager(this));
		// The preference keeps the three keywords as one "k1/k2/k3" string.
		PrefManager.saveDRMKeyword(this, Config.FIRST_SENTENCE + "/" + Config.SECOND_SENTENCE + "/" + Config.THIRD_SENTENCE);

		try {
			initStorage();
			File file = Utils.createImageFile();
			// The path is kept in static SharedData so onActivityResult finds the file.
			SharedData.tempFilePath = file.getAbsolutePath();

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes through a content uri, so it needs write permission on it.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getShareUri(file));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			bOnCamera = true;
			startActivityForResult(intent, EnumHelper.CAPTURE_IMAGE);
		} catch (Exception e) {
			e.printStackTrace();
			bOnCamera = false;
			Toast.makeText(this, "Fail to create ImageFile", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == EnumHelper.CAPTURE_IMAGE) {
			// The capture file is used once; a cancelled capture leaves an empty file behind.
			String strFile = SharedData.tempFilePath;
			SharedData.tempFilePath = "";
			if (strFile.equals(""))
				return;
			// A successful capture with data gets the keywords and is added to the gallery; a
			// non-OK result whose file has data is kept as it is.
			if (resultCode == RESULT_OK && new File(strFile).length() > 0) {
				writeDRMKeywords(this, strFile);
				Utils.galleryAddPic(strFile, this);
			} else if (new File(strFile).length() == 0) {
				// An empty file is deleted whatever the result code was.
				new File(strFile).delete();
			}
		} else if (requestCode == EnumHelper.CAPTURE_QR_CODE && resultCode == RESULT_OK && data != null) {
			String strLink = data.getStringExtra("SCAN_RESULT");
			// The scanned text becomes the intent data for UnderGroundActivity.
			if (strLink != null)
				startActivity(new Intent(this, UnderGroundActivity.class).setData(Uri.parse(strLink)));
		}
	}

	/**
	 * Writes Config's three keywords into the photo's EXIF user comment the way the readers
	 * expect ("MRD::k1/k2/k3", encrypted), with the last known position. A photo that already
	 * carries them is left alone.
	 */
	public static boolean writeDRMKeywords(Context context, String strFile) {
		// Static, so WatchService can call it without a screen. Encrypt.encrypt must give the same
		// text for the same input, or the check below never matches.
		String strValue = Encrypt.encrypt(EnumHelper.DRM_HEADER + Config.FIRST_SENTENCE + "/" + Config.SECOND_SENTENCE + "/" + Config.THIRD_SENTENCE);
		// Saving the EXIF writes the file again, which can raise another close-write event in
		// WatchService; this check makes that repeat, or the second writer on the same capture, do
		// nothing.
		if (strValue.equals(Utils.getExif(strFile, ExifInterface.TAG_USER_COMMENT)))
			return true;
		double dLat = 0, dLng = 0;
		try {
			// A missing or unparsable position leaves both values at 0.
			dLat = Double.parseDouble(PrefManager.readPrefString(context, "CURRENT_LAT"));
			dLng = Double.parseDouble(PrefManager.readPrefString(context, "CURRENT_LNG"));
		} catch (Exception e) {
		}
		// The result is whatever Utils.saveExif returns.
		return Utils.saveExif(strFile, EnumHelper.DRM_TAG, strValue, dLat, dLng);
	}
}
