/*
 * Pages through every entry of SharedData.m_vecIDs, with one GalleryFragment for each position.
 */
package com.bramerel.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bramerel.config.SharedData;

public class SlideFragmentAdapter extends FragmentPagerAdapter
{

    public SlideFragmentAdapter(FragmentManager fm)
    {
        super(fm);
        
    }

    
    @Override
    public Fragment getItem(int position)
    {
        Fragment f = GalleryFragment.newInstance(position);
        // Retaining the instance keeps the fragment across configuration changes instead of
        // rebuilding it.
        f.setRetainInstance(true);
        return f;
    }

    @Override
    public int getCount()
    {
        return SharedData.m_vecIDs.size();
    }

}
