// Stand-in for the Kakao SDK's ErrorResult (com.kakao.network; sign-in service, a plain stand-in).
package com.kakao.network;

public class ErrorResult {
	private final String mErrorMessage;

	public ErrorResult(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
