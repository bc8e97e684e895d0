// Stand-in for the Kakao SDK's MeV2Response (com.kakao.usermgmt.response; sign-in service, a plain stand-in).
package com.kakao.usermgmt.response;

/** A Kakao user: id and nickname; no profile image. */
public class MeV2Response {
	private final long mId;
	private final String mNickname;

	public MeV2Response(long id, String nickname) {
		mId = id;
		mNickname = nickname;
	}

	public long getId() {
		return mId;
	}

	public String getNickname() {
		return mNickname;
	}

	/** No profile image: null. */
	public String getProfileImagePath() {
		return null;
	}
}
