/*
 * Central table of server addresses for the network tasks. SERVER_BASE is fixed once, when the
 * class loads, from the server.base system property or the built-in default. Nearly every endpoint
 * constant is that base plus a /netproc/ path, so the override reaches them all. Image helpers
 * build download URLs either from upload directory paths or from the download_image endpoint.
 * toServerUrl moves a complete URL onto SERVER_BASE when the property is set; UploadTask runs its
 * URL through it before connecting, then compares the reply's RtCode with RT_SUCCESS.
 */
package com.calladex.cloud.net;

import java.net.URI;
import java.net.URL;

/**
 * SERVER_BASE is computed at class load, so changing the property afterwards alters no constant
 * built from it, while toServerUrl reads the property again on every call.
 */
public class ServerInfo {
	// The system property server.base points the app at another server (e.g. one on this machine).
	public static final String SERVER_BASE = System.getProperty("server.base", "http://app.service.example");

	// With server.base set, every request goes to SERVER_BASE with the URL's own path and query
	// (characters outside ASCII percent-encoded, as Android's own HTTP stack sends them).
	public static String toServerUrl(String strUrl) {
		// Returns the input untouched when the property is absent at call time or the URL is null,
		// so with no override every URL keeps its own host, including fixed-host ones such as
		// SERVER_BASE2.
		if (System.getProperty("server.base") == null || strUrl == null)
			return strUrl;
		try {
			return new URI(SERVER_BASE + new URL(strUrl).getFile()).toASCIIString();
		} catch (Exception e) {
			// A malformed URL, or a string the URI parser rejects such as one containing a space,
			// falls back to the original URL instead of failing the call.
			return strUrl;
		}
	}
	/**
	 * Fixed host, not derived from server.base, so the override does not change this constant.
	 */
	public static final String SERVER_BASE2 = "http://dev.service.example";

	/**
	 * Expected values of the RtCode field in replies; UploadTask treats any RtCode other than
	 * RT_SUCCESS as a failure.
	 */
	public static final String RT_SUCCESS = "Success";
	public static final String RT_FAIL = "Fail";

	//////////////////////////////////////////////////////////////
	// common net proc urls

	// 공용 웹서버 이미지 디렉토리
	public static final String USER_PHOTO_DIR = "/www/upload/user/";
	/**
	 * Directory paths on the web server that the download helpers below append to SERVER_BASE;
	 * each ends in a slash so a file name can be concatenated directly.
	 */
	public static final String USER_THUMB_DIR = "/www/upload/user_thumb/";
	public static final String IMAGE_PHOTO_DIR = "/www/upload/image/";
	public static final String IMAGE_LARGE_DIR = "/www/upload/image_large/";
	public static final String IMAGE_SMALL_DIR = "/www/upload/image_small/";
	public static final String IMAGE_THUMB_DIR = "/www/upload/image_thumb/";

	public static final String PHONE_ANDROID = "ANDROID";

	// 서버에 첨부사진 업로드 명령
	public static final String NEW_UPLOAD_IMAGE = SERVER_BASE + "/netproc/upload_image/";
	/**
	 * Same string as NEW_UPLOAD_IMAGE; as with the other NEW_ pairs in this class, both names
	 * reach the identical endpoint.
	 */
	public static final String UPLOAD_IMAGE = SERVER_BASE + "/netproc/upload_image/";

	// 서버에서 이미지 다운로드하기 명령
	public static final String getDownloadImageUrl(String strName, boolean bUser, boolean bLarge, boolean bSmall) {
		// For user images bSmall selects the thumbnail directory and bLarge is ignored; for other
		// images bSmall takes precedence over bLarge. Example: ("a.jpg", false, true, true) yields
		// SERVER_BASE + /www/upload/image_thumb/a.jpg, while ("a.jpg", false, true, false) yields
		// SERVER_BASE + /www/upload/image_large/a.jpg.
		return SERVER_BASE + (bUser ? (bSmall ? USER_THUMB_DIR + strName : USER_PHOTO_DIR + strName)
									: (bSmall ? IMAGE_THUMB_DIR + strName : (bLarge ? IMAGE_LARGE_DIR + strName : IMAGE_SMALL_DIR + strName)));
	}
	public static final String getDownloadOrgImageUrl(String strName, boolean bUser) {
		// Full-size original: user photos come from USER_PHOTO_DIR, other images from
		// IMAGE_PHOTO_DIR, which no other helper here uses.
		return SERVER_BASE + (bUser ? USER_PHOTO_DIR + strName : IMAGE_PHOTO_DIR + strName);
	}
	public static final String getDownloadThumbImageUrl(String strName, boolean bUser) {
		// Same paths that getDownloadImageUrl picks when bSmall is true.
		return SERVER_BASE + (bUser ? USER_THUMB_DIR + strName : IMAGE_THUMB_DIR + strName);
	}
	public static final String getDownloadImageUrl(int nIdx, boolean bUser, boolean bLarge, boolean bSmall) {
		// Encodes the choices as path segments after the DOWNLOAD_IMAGE path instead of picking a
		// directory. Example: (42, false, true, false) gives SERVER_BASE +
		// /netproc/download_image/42/PHOTO/LARGE/0.
		return SERVER_BASE + "/netproc/download_image/" + nIdx + "/"
							+ (bUser ? "USER" : "PHOTO") + "/" + (bLarge ? "LARGE" : "SMALL") + "/" + (bSmall ? "1" : "0");
	}

	public static final String NEW_FOLLOW_PHOTO = SERVER_BASE + "/netproc/follow_photo/";
	public static final String FOLLOW_PHOTO = SERVER_BASE + "/netproc/follow_photo/";

	public static final String FOLLOW_ADD = SERVER_BASE + "/netproc/follow_add/";

	public static final String FOLLOW_DELETE = SERVER_BASE + "/netproc/follow_delete/";

	public static final String FOLLOW_PHOTO_REMOVE = SERVER_BASE + "/netproc/follow_photo_remove/";

	public static final String GET_SCRAP_LIST = SERVER_BASE + "/netproc/get_scrap_list/";
	public static final String GET_PHOTO_LIST_MY_AROUND = SERVER_BASE + "/netproc/get_photo_list_my_around/";
	public static final String NEW_GET_PHOTO_LIST_MY_AROUND = SERVER_BASE + "/netproc/get_photo_list_my_around/";

	public static final String GET_VERSION = SERVER_BASE + "/netproc/get_version/";
	public static final String NEW_GET_VERSION = SERVER_BASE + "/netproc/get_version/";

	// 회원가입자 정보 수집 명령
	public static final String REGISTER_USER = SERVER_BASE + "/netproc/register_user/";
	public static final String NEW_REGISTER_USER = SERVER_BASE + "/netproc/register_user/";
	public static final String REGISTER_INVITATION = SERVER_BASE + "/netproc/register_invitation/";
	public static final String NEW_REGISTER_INVITATION = SERVER_BASE + "/netproc/register_invitation/";

	// 가입자 정보 반환 명령
	public static final String GET_USER_PROFILE = SERVER_BASE + "/netproc/get_user_profile/";
	public static final String NEW_GET_USER_PROFILE = SERVER_BASE + "/netproc/get_user_profile/";

	// 가입자 인정보 수정/갱신 명령
	public static final String MODIFY_USER_PROFILE = SERVER_BASE + "/netproc/modify_user_profile/";
	public static final String NEW_MODIFY_USER_PROFILE = SERVER_BASE + "/netproc/modify_user_profile/";

	// 가입자 입장 확인 명령
	public static final String CHECK_CAN_ENTER = SERVER_BASE + "/netproc/check_can_enter/";
	public static final String NEW_CHECK_CAN_ENTER = SERVER_BASE + "/netproc/check_can_enter/";

	// 사용 제한조건 및 책임규정 반환 명령
	public static final String USAGE_POLICY = SERVER_BASE + "/netproc/usage_policy/";
	/**
	 * This path ends without a trailing slash, unlike most entries, and a URL with one names a
	 * different path.
	 */
	public static final String INTRO_IMAGE_DOWNLOAD = SERVER_BASE + "/netproc/intro_image_download";

	public static final String GET_FRIEND_LIST = SERVER_BASE + "/netproc/get_friend_list/";
	public static final String NEW_GET_FRIEND_LIST = SERVER_BASE + "/netproc/get_friend_list/";

	// 타회원에로 발신한 친구목록정보 반환 명령
	public static final String GET_APPLIED_FRIEND_LIST = SERVER_BASE + "/netproc/get_applied_friend_list/";

	// 친구 요청에 대한 동의/반대 명령
	public static final String ACCEPT_FRIEND = SERVER_BASE + "/netproc/accept_friend/";

	// 친구회원삭제 명령
	public static final String REMOVE_FRIEND = SERVER_BASE + "/netproc/remove_friend";

	public static final String GET_PHOTO_INFO = SERVER_BASE + "/netproc/get_photo_info/";
	public static final String NEW_GET_PHOTO_INFO = SERVER_BASE + "/netproc/get_photo_info/";

	public static final String MODIFY_PHOTO_INFO = SERVER_BASE + "/netproc/modify_photo_info/";
	public static final String NEW_MODIFY_PHOTO_INFO = SERVER_BASE + "/netproc/modify_photo_info/";

	public static final String CHANGE_PHOTO_GPS = SERVER_BASE + "/netproc/change_photo_gps/";
	public static final String CHANGE_PHOTO_INFO = SERVER_BASE + "/netproc/change_photo_info/";

	// 태그된 사진 수정처리 명령
	public static final String CHANGE_PHOTO_KWD = SERVER_BASE + "/netproc/change_photo_kwd";

	// 회원비번 수정처리 명령
	public static final String CHANGE_PASSWORD = SERVER_BASE + "/netproc/change_password/";
	public static final String NEW_CHANGE_PASSWORD = SERVER_BASE + "/netproc/change_password/";

	// 로그인하기 명령
	public static final String LOGIN_USER = SERVER_BASE + "/netproc/login_user/";
	public static final String NEW_LOGIN_USER = SERVER_BASE + "/netproc/login_user/";

	// 회원탈퇴 명령
	public static final String TEST_LEAVE_USER = SERVER_BASE + "/netproc/test_leave_user";

	// 비번 찾아주기 명령
	public static final String FIND_PASSWORD = SERVER_BASE + "/netproc/find_password/";
	public static final String NEW_FIND_PASSWORD = SERVER_BASE + "/netproc/find_password/";

	public static final String UPLOAD_PHOTO = SERVER_BASE + "/netproc/upload_photo/";

	// 사진을 조회하는 명령
	public static final String GET_PHOTO_LIST = SERVER_BASE + "/netproc/get_photo_list/";

	public static final String UPDATE_USER = SERVER_BASE + "/netproc/update_user/";

	public static final String CONVERT_TICKET_SPACE = SERVER_BASE + "/netproc/convert_ticket_space";
	public static final String GET_STORE_ITEM_LIST = SERVER_BASE + "/netproc/get_store_item_list/";
	public static final String GET_MY_CLOUD = SERVER_BASE + "/netproc/get_my_cloud";

	public static final String GET_NOTIFICATIONS = SERVER_BASE + "/netproc/get_notification";
	public static final String GET_SAVING_HISTORY = SERVER_BASE + "/netproc/get_saving_history/";
	public static final String GET_USAGE_HISTORY = SERVER_BASE + "/netproc/get_usage_history/";
	public static final String PURCHASE_ITEM = SERVER_BASE + "/netproc/purchase_item/";
	public static final String GET_PURCHASE_HISTORY = SERVER_BASE + "/netproc/get_purchase_history/";
	public static final String ADD_REPLY_PHOTO_ROOM = SERVER_BASE + "/netproc/add_reply_photoroom";
	public static final String REMOVE_REPLY_PHOTO_ROOM = SERVER_BASE + "/netproc/remove_reply_photoroom";
	public static final String FOLLOW_CLICK = SERVER_BASE + "/netproc/follow_click";
	public static final String LIKE_REPLY = SERVER_BASE + "/netproc/like_reply";
	public static final String GET_FOLLOWING_NEWS_LIST = SERVER_BASE + "/netproc/get_following_news_list/";
	public static final String NEW_GET_FOLLOWING_NEWS_LIST = SERVER_BASE + "/netproc/get_following_news_list/";
	public static final String GET_ALL_NOTIFICATIONS = SERVER_BASE + "/netproc/get_all_notifications";
	public static final String GET_ROOM_LIST = SERVER_BASE + "/netproc/get_room_list/";
	public static final String NEW_GET_ROOM_LIST = SERVER_BASE + "/netproc/get_room_list/";
	public static final String GET_ROOM_LIST_RECOMMEND = SERVER_BASE + "/netproc/get_room_list_recommend/";
	public static final String GET_NEW_FOLLOW_LIST = SERVER_BASE + "/netproc/get_new_follow_list/";
	public static final String GET_NEW_FOLLOWER_LIST = SERVER_BASE + "/netproc/get_new_follower_list/";
	public static final String GET_ROOM_LIST_MYPHOTO = SERVER_BASE + "/netproc/get_room_list_myphoto/";
	public static final String REG_WAIT_USER = SERVER_BASE + "/netproc/reg_wait_user/";
	public static final String NEW_REG_WAIT_USER = SERVER_BASE + "/netproc/reg_wait_user/";
	// 회원의 푸씨발신ID등록 및 수정처리 명령
	public static final String REG_PUSH_ID = SERVER_BASE + "/netproc/reg_push_id/";
	public static final String NEW_REG_PUSH_ID = SERVER_BASE + "/netproc/reg_push_id/";
	public static final String GET_ROOM = SERVER_BASE + "/netproc/get_room/";
	public static final String CREATE_ROOM = SERVER_BASE + "/netproc/create_room/";
	public static final String COPY_FROM_DEFAULT = SERVER_BASE + "/netproc/copy_from_default/";
	public static final String NEW_CREATE_ROOM = SERVER_BASE + "/netproc/create_room/";
	public static final String NEW_COPY_FROM_DEFAULT = SERVER_BASE + "/netproc/copy_from_default/";
	public static final String APPLY_ENTER_ROOM = SERVER_BASE + "/netproc/apply_enter_room/";
	public static final String GET_SCRAP_USERS = SERVER_BASE + "/netproc/get_scrap_users/";
	public static final String CHECK_CAN_CHAT = SERVER_BASE + "/netproc/check_can_chat/";
	public static final String NEW_CHECK_CAN_CHAT = SERVER_BASE + "/netproc/check_can_chat/";

	public static final String GET_FOLLOWER_LIST = SERVER_BASE + "/netproc/get_follower_list/";
	public static final String SEARCH_PHOTO_LIST = SERVER_BASE + "/netproc/search_photo_list";

	public static final String GET_CHATTING_LIST = SERVER_BASE + "/netproc/get_chatting_list/";
	public static final String NEW_GET_CHATTING_LIST = SERVER_BASE + "/netproc/get_chatting_list/";

	public static final String GET_ROOM_SPACE_LIST = SERVER_BASE + "/netproc/get_room_space_list/";

	public static final String GET_ROOM_LIST_PHOTOGRAPHER = SERVER_BASE + "/netproc/get_room_list_photographer/";

	public static final String GET_POPUSERS = SERVER_BASE + "/netproc/get_popusers/";

	public static final String GET_SHARED_ROOM_LIST = SERVER_BASE + "/netproc/get_shared_room_list/";

	public static final String SEND_MESSAGE = SERVER_BASE + "/netproc/send_message/";
	public static final String NEW_SEND_MESSAGE = SERVER_BASE + "/netproc/send_message/";

	public static final String MODIFY_COMMENT_INFO = SERVER_BASE + "/netproc/modify_comment_info/";
	public static final String REMOVE_PHOTO = SERVER_BASE + "/netproc/remove_photo/";
	public static final String NEW_REMOVE_PHOTO = SERVER_BASE + "/netproc/remove_photo/";
	public static final String GET_LIKER_LIST = SERVER_BASE + "/netproc/get_liker_list/";

	// 스크랩 관리명령들
	public static final String SCRAP_CLICK = SERVER_BASE + "/netproc/scrap_click/";
	public static final String GET_ROOM_CHATTER_LIST = SERVER_BASE + "/netproc/get_room_chatter_list/";
	public static final String NEW_GET_ROOM_CHATTER_LIST = SERVER_BASE + "/netproc/get_room_chatter_list/";
	public static final String MODIFY_ROOM_INFO = SERVER_BASE + "/netproc/modify_room_info/";
	public static final String NEW_MODIFY_ROOM_INFO = SERVER_BASE + "/netproc/modify_room_info/";
	public static final String GET_ROOM_INFO = SERVER_BASE + "/netproc/get_room_info/";

	// NOTICE PAGE
	public static final String NOTICE_URL = "http://app.service.example/mobile/notifications/";
	// 알림일자별 조회명령
	public static final String NOTICE_DATE_URL = "http://app.service.example/mobile/notifications_date/";
	// 알림전문조회명령
	public static final String NOTICE_FULL_URL = "http://app.service.example/mobile/notifications_full";

	/**
	 * Unlike the notice page URLs just above, which spell out their host and so ignore
	 * server.base, this endpoint follows SERVER_BASE. Its path contains list_date although the
	 * constant's name has no LIST.
	 */
	public static final String GET_LAST_FOLLOWING_NEWS_DATE = SERVER_BASE + "/netproc/get_last_following_news_list_date/";
	/**
	 * Prefix shared with the int overload of getDownloadImageUrl, which appends index, kind, size
	 * and flag segments.
	 */
	public static final String DOWNLOAD_IMAGE = SERVER_BASE + "/netproc/download_image/";
	public static final String GET_NARA = SERVER_BASE + "/netproc/get_nara/";
	public static final String GET_COMMENT_LIST = SERVER_BASE + "/netproc/get_comment_list/";
	public static final String GET_PHOTO_INFO_COMMENT_LIST = SERVER_BASE + "/netproc/get_photo_info_comment_list";
	public static final String SEARCH_USER_LIST = SERVER_BASE + "/netproc/search_user_list/";
	public static final String GET_KEYWORD_LIST = SERVER_BASE + "/netproc/get_keyword_list/";
	/**
	 * The name says LIST, but the request goes to the get_delete_comment path.
	 */
	public static final String GET_DELETE_LIST = SERVER_BASE + "/netproc/get_delete_comment/";
	public static final String SEND_VERIFY_CODE = SERVER_BASE + "/netproc/send_verify_code/";
	public static final String CHECK_USER_PHONE = SERVER_BASE + "/netproc/check_user_phone/";
	/**
	 * WithdrawUserTask sends the user index here; TEST_LEAVE_USER is a separate path, used by
	 * TestLeaveUserTask.
	 */
	public static final String WITHDRAW_USER = SERVER_BASE + "/netproc/withdraw_user";

}
