/*
 * Shows the photos listed in SharedData.m_vecIDs in a ViewPager, one per page, starting at the
 * index passed in the intent. Each entry of m_vecIDs is an index into SharedData.m_vecPhotos.
 * moveTo keeps the page, the position label, the decrypted watermark text and the Prev/Next
 * buttons in step with m_nIndex. Swipes reach it as moveTo(0) through onPageSelected, and the
 * buttons call moveTo with -1 or 1. Delete, share and info act on the photo at m_nIndex, and
 * delete edits both shared lists and closes the screen.
 */
package com.bramerel.validation2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bramerel.adapter.SlideFragmentAdapter;
import com.bramerel.config.SharedData;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.Encrypt;
import com.bramerel.util.Utils;

import java.io.File;

public class SlideShowActivity extends BaseActivity
{
    public static SlideShowActivity _instance;
    public SlideShowActivity() { _instance = this; }

    public ViewPager viewPager;

    /**
     * A position within m_vecIDs, not a photo id; m_nCount is the size of that list, read once in
     * onCreate.
     */
    int m_nIndex = 0;
    int m_nCount = 0;
    TextView txtIndex;

    float m_nStartX = 0;
    float m_nStartY = 0;
    float m_nStopX = 0;
    float m_nStopY = 0;

    boolean m_bClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slideshow);

        viewPager = (ViewPager)findViewById(R.id.viewPager);
        txtIndex = (TextView)findViewById(R.id.txtTitle);

        // Without this extra the slideshow starts at the first photo.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("com.bramerel.slideshow_index"))
            m_nIndex = getIntent().getExtras().getInt("com.bramerel.slideshow_index");

        m_nCount = SharedData.m_vecIDs.size();

        ((ImageButton)findViewById(R.id.btnPrev)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                moveTo(-1);
            }
        });
        ((ImageButton)findViewById(R.id.btnNext)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                moveTo(1);
            }
        });
        ((ImageButton)findViewById(R.id.btnDelete)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                /** Show confirm dialog and delete file if confirmed **/
                AlertDialog.Builder builder = new AlertDialog.Builder(SlideShowActivity.this);
                builder.setMessage(R.string.msg_confirm_delete).setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Uses m_nIndex as it stands when Yes is pressed; No leaves everything
                        // unchanged.
                        delete(m_nIndex);
                    }
                }).setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) { }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        ((ImageButton)findViewById(R.id.btnHome)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                finish();
            }
        });

        ((ImageButton)findViewById(R.id.btnInfo)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                viewInfo();
            }
        });

        ((ImageButton)findViewById(R.id.btnShare)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                shareFile();
            }
        });

        (findViewById(R.id.btnCamera)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                onDRMClick();
            }
        });

        (findViewById(R.id.btnADit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SlideShowActivity.this, ADitActivity.class));
            }
        });

        viewPager.setAdapter(new SlideFragmentAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(m_nIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe only updates m_nIndex; moveTo(0) then refreshes the label, the watermark
                // text and the buttons without moving any further.
                m_nIndex = position;
                moveTo(0);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        // Initial refresh, so the first page shown has its label, text and buttons set even if no
        // page change fires.
        moveTo(0);

        ResolutionSet._instance.iterateChild(findViewById(R.id.slideshow_layout));
    }

    public void viewInfo()
    {
        Intent intent = new Intent(SlideShowActivity.this, ViewInfoActivity.class);
        // The extra is the photo's index into m_vecPhotos taken from m_vecIDs, not a file path.
        intent.putExtra("com.bramerel.photo.file", SharedData.m_vecIDs.get(m_nIndex));
        startActivity(intent);
    }

    public void moveTo(int nOffset)
    {
        // With no photos there is nothing to show, and the modulo below would divide by zero, so
        // the screen closes.
        if (m_nCount == 0) { finish(); return; }

        // Wraps around: with 5 photos, index 0 plus -1 gives (-1+5)%5 = 4, and index 4 plus 1
        // gives 5%5 = 0. This holds for offsets no larger than the count.
        m_nIndex += nOffset; m_nIndex = (m_nIndex + m_nCount) % m_nCount;
        viewPager.setCurrentItem(m_nIndex);
        // Watermark text is stored encrypted in the EXIF user comment, prefixed with "MRD::"
        String strInfo = Utils.getExif(SharedData.m_vecPhotos.get(SharedData.m_vecIDs.get(m_nIndex).intValue()).filename, "UserComment");
        String  szDrmInfo = "";
        strInfo = Encrypt.decrypt(strInfo);
        // Only text that carries this five-character prefix counts as watermark: decrypted
        // "MRD::Hello" shows "Hello", and anything else leaves txtDrm empty.
        if (strInfo.startsWith("MRD::"))
        {
            strInfo = strInfo.substring(5);
            szDrmInfo = strInfo;
        }

        ((TextView)findViewById(R.id.txtDrm)).setText(szDrmInfo);
        // The label is 1-based: index 2 of 5 shows "3/5".
        txtIndex.setText((m_nIndex+1)+"/"+m_nCount);

        // Prev is hidden and disabled at the first photo and Next at the last, so the buttons
        // never trigger the wraparound in moveTo; with a single photo both are hidden.
        if (m_nIndex == 0)
        {
            ((ImageButton)findViewById(R.id.btnPrev)).setEnabled(false);
            ((ImageButton)findViewById(R.id.btnPrev)).setVisibility(View.INVISIBLE);
        }
        else
        {
            ((ImageButton)findViewById(R.id.btnPrev)).setEnabled(true);
            ((ImageButton)findViewById(R.id.btnPrev)).setVisibility(View.VISIBLE);
        }
        if (m_nIndex == m_nCount-1)
        {
            ((ImageButton)findViewById(R.id.btnNext)).setEnabled(false);
            ((ImageButton)findViewById(R.id.btnNext)).setVisibility(View.INVISIBLE);
        }
        else
        {
            ((ImageButton)findViewById(R.id.btnNext)).setEnabled(true);
            ((ImageButton)findViewById(R.id.btnNext)).setVisibility(View.VISIBLE);
        }
    }

    void shareFile()
    {
        int nSelID = SharedData.m_vecIDs.get(m_nIndex).intValue();
        Intent intentShare = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(SharedData.m_vecPhotos.get(nSelID).filename));
        intentShare.setType("image/jpeg");
        intentShare.putExtra(Intent.EXTRA_STREAM, uri);
        // Request code 11 tags the chooser's result; the image is sent as a file URI under
        // EXTRA_STREAM.
        startActivityForResult(Intent.createChooser(intentShare, getString(R.string.share)), 11);
    }

    public void delete(int nIndex)
    {
        int nSelID = SharedData.m_vecIDs.get(nIndex).intValue();
        Utils.delete(SharedData.m_vecPhotos.get(nSelID).filename, this);
        Utils.deleteMatching(SharedData.m_vecPhotos.get(nSelID).filename, this);

        // Removing from m_vecPhotos shifts every later photo down one place, so each id above
        // nSelID is lowered by one to keep pointing at the same photo. Example: photos [A,B,C,D]
        // and ids [3,1,2]; deleting position 1 (id 1, photo B) gives photos [A,C,D] and ids
        // [2,1,1], then [2,1] after the removal below, which are still D and C.
        SharedData.m_vecPhotos.remove(nSelID);
        for(int i=0; i<SharedData.m_vecIDs.size(); i++)
            if (SharedData.m_vecIDs.get(i).intValue() > nSelID)
                SharedData.m_vecIDs.set(i, SharedData.m_vecIDs.get(i).intValue() - 1);
        // remove with an int argument drops the entry at position nIndex rather than an element
        // equal to it.
        SharedData.m_vecIDs.remove(nIndex);
        // Raised before finishing, so SharedData records that the lists changed.
        SharedData.bDoRefresh = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        _instance = null;
        super.onDestroy();
    }

}
