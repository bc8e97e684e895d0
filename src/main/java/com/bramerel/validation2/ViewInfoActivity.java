/*
 * Builds one plain text block from the photo's file name, date, EXIF fields, position and
 * decrypted keywords, and shows it in a ScrollView with no layout file.
 */
package com.bramerel.validation2;

import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bramerel.config.SharedData;
import com.bramerel.helper.EnumHelper;
import com.bramerel.util.Encrypt;
import com.bramerel.util.PhotoData;
import com.bramerel.util.Utils;

/**
 * Details of one photo of the slide show: the extra "com.bramerel.photo.file" is its index in
 * SharedData.m_vecPhotos. The address is looked up in the background and added when it comes.
 */
public class ViewInfoActivity extends BaseActivity
{
    TextView mTvInfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing extra gives -1, so a bad or absent index closes the screen before any list
        // access.
        int nIndex = getIntent().getIntExtra(EnumHelper.PHOTO_FILE, -1);
        if (nIndex < 0 || nIndex >= SharedData.m_vecPhotos.size()) {
            finish();
            return;
        }
        final PhotoData photo = SharedData.m_vecPhotos.get(nIndex);
        String strPath = photo.filename;

        // The keywords are the encrypted user comment after "MRD::".
        String strDrm = Encrypt.decrypt(Utils.getExif(strPath, EnumHelper.DRM_TAG));
        // Encrypt.decrypt must not return null here. Text without the header gives empty keywords
        // instead of showing the raw comment.
        strDrm = strDrm.startsWith(EnumHelper.DRM_HEADER) ? strDrm.substring(EnumHelper.DRM_HEADER.length()) : "";

        mTvInfo = new TextView(this);
        mTvInfo.setPadding(30, 30, 30, 30);
        mTvInfo.setText("파일: " + Utils.getFileName(strPath)
                + "\n촬영일: " + Utils.getDateString(photo.date, "yyyy-MM-dd HH:mm:ss")
                + "\n해상도: " + Utils.getResolution(strPath)
                + "\n제조사: " + Utils.getPhotoMaker(strPath)
                + "\n모델: " + Utils.getPhotoModel(strPath)
                + "\n플래시: " + Utils.getFlash(Utils.getExif(strPath, ExifInterface.TAG_FLASH), this)
                + "\n화이트밸런스: " + Utils.getWhiteBal(Utils.getExif(strPath, ExifInterface.TAG_WHITE_BALANCE), this)
                + "\n위치: " + photo.latitude + ", " + photo.longitude
                + "\n키워드: " + strDrm);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(mTvInfo);
        setContentView(scrollView);

        // A position of exactly 0, 0 counts as having no position, so no lookup is started.
        if (photo.latitude != 0 || photo.longitude != 0) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return Utils.getAddress(ViewInfoActivity.this, photo.latitude, photo.longitude);
                }

                @Override
                protected void onPostExecute(String strAddress) {
                    // An empty result adds no line. The address is appended after the keyword
                    // line, which is already on screen.
                    if (strAddress.length() > 0)
                        mTvInfo.append("\n주소: " + strAddress);
                }
            }.execute();
        }
    }
}
