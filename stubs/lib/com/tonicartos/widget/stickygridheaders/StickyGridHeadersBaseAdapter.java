// Stand-in for tonicartos StickyGridHeaders' StickyGridHeadersBaseAdapter (not served).
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/** A grid adapter in sections: header i is followed by getCountForHeader(i) items, in item order. */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {
	int getCountForHeader(int header);

	int getNumHeaders();

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
