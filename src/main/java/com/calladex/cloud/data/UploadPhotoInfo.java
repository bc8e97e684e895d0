/*
 * Tracks one photo queued for upload: its path, display name, size, bytes sent so far, a status
 * code and an upload flag. It is built from a GalleryPhotoInfo or a PictureItem and passed between
 * Android components as a Parcelable. The status code drives the helper methods, which turn it
 * into a message, a pause icon and cancel checks; setCancelled moves it to UPLOAD_CANCEL.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bramerel.validation2.R;

import java.io.File;

public class UploadPhotoInfo implements Parcelable {
	public String strPhotoPath = "";
	public String strPhotoName = "";
	public long lFileSize = 0;
	public long lUploadSize = 0;
	public int nUploadStatus = 0;
	public int nIsUpload = 0;
	
	/**
	 * Values for nUploadStatus; both non-parcel constructors start an item at UPLOAD_WAIT.
	 */
	public static final int UPLOAD_WAIT = 0;
	public static final int UPLOAD_IN_PROGRESS = 1;
	public static final int UPLOAD_CANCEL = 2;
	public static final int UPLOAD_SUCCESS = 3;
	public static final int UPLOAD_FAIL = 4;

	/**
	 * Reads fields in the exact order writeToParcel writes them, so a change on one side must be
	 * made on the other at the same position.
	 */
	public UploadPhotoInfo(Parcel src) {
		this.strPhotoPath = src.readString();
		this.strPhotoName = src.readString();
		this.lFileSize = src.readLong();
		this.lUploadSize = src.readLong();
		this.nUploadStatus = src.readInt();
		this.nIsUpload = src.readInt();
	}
	
	public UploadPhotoInfo(GalleryPhotoInfo galleryPhoto) {
		this.strPhotoPath = galleryPhoto.getFilePath();
		// The display name is the last path segment, e.g. /sdcard/DCIM/a.jpg gives a.jpg;
		// nIsUpload keeps its initial 0 in this constructor.
		this.strPhotoName = (new File(strPhotoPath)).getName();
		this.lFileSize = galleryPhoto.lFilesize;
		this.lUploadSize = 0;
		this.nUploadStatus = UPLOAD_WAIT;
	}

	public UploadPhotoInfo(PictureItem photoItem) {
		this.strPhotoPath = photoItem.getFilePath();
		this.strPhotoName = photoItem.getFileName();
		this.lFileSize = photoItem.getSize();
		this.lUploadSize = 0;
		this.nUploadStatus = UPLOAD_WAIT;
		this.nIsUpload = photoItem.getIsUpload();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(strPhotoPath);
		dest.writeString(strPhotoName);
		dest.writeLong(lFileSize);
		dest.writeLong(lUploadSize);
		dest.writeInt(nUploadStatus);
		dest.writeInt(nIsUpload);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public UploadPhotoInfo createFromParcel(Parcel in) {
			return new UploadPhotoInfo(in);
		}

		public UploadPhotoInfo[] newArray(int size) {
			return new UploadPhotoInfo[size];
		}
	};
	
	public String getUploadStatusString() {
		// The completion message is the starting value, so UPLOAD_SUCCESS and any code with no
		// case both return it.
		String strStatus = "전송 완료되었습니다.";
		switch(nUploadStatus) {
		case UPLOAD_WAIT:
			strStatus = "전송 대기중입니다.";
			break;
		case UPLOAD_IN_PROGRESS:
			strStatus = "전송 중입니다.";
			break;
		case UPLOAD_CANCEL:
			strStatus = "전송 취소되었습니다.";
			break;
		case UPLOAD_FAIL:
			strStatus = "전송 실패하였습니다.";
			break;
		}
		
		return strStatus;
	}
	
	public int getPuaseImageResource() {
		// Gives the pause icon only while an upload is waiting or in progress; 0 stands for no
		// image in every other state.
		if(isCancellable()) {
			return R.drawable.ic_upload_pause;
		} else {
			return 0;
		}
	}
	
	public boolean isInProgress() {
		if(nUploadStatus == UPLOAD_IN_PROGRESS) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isCancellable() {
		if(nUploadStatus == UPLOAD_IN_PROGRESS || nUploadStatus == UPLOAD_WAIT) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setCancelled() {
		nUploadStatus = UPLOAD_CANCEL;
	}
	
	@Override
	public int hashCode() {
		// Hashes by path alone, so two items for the same file hash alike whatever their status;
		// strPhotoPath must be non-null here.
		return this.strPhotoPath.hashCode();
	}

}
