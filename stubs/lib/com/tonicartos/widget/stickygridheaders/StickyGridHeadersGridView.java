// Stand-in for tonicartos StickyGridHeaders' StickyGridHeadersGridView (not served).
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows a StickyGridHeadersBaseAdapter's sections: each header on a row of its own across
 * the grid, then its items. The headers scroll with the items (they do not stick). The adapter's getView
 * gets its own item positions.
 */
public class StickyGridHeadersGridView extends GridView {
	private boolean mAreHeadersSticky;
	private SectionAdapter mSections;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Kept; headers never stick here. */
	public void setAreHeadersSticky(boolean sticky) {
		mAreHeadersSticky = sticky;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mSections != null) mSections.release();
		mSections = adapter instanceof StickyGridHeadersBaseAdapter
				? new SectionAdapter((StickyGridHeadersBaseAdapter) adapter) : null;
		super.setAdapter(mSections != null ? mSections : adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// rows depend on the column count, known only now
		if (mSections != null && mSections.mColumns != Math.max(1, getNumColumns())) {
			mSections.mColumns = Math.max(1, getNumColumns());
			mSections.notifyDataSetChanged();
		}
	}

	/** Lays the sections out as grid cells: header, fillers to the row's end, items, fillers to the row's end. */
	private class SectionAdapter extends BaseAdapter {
		private static final int HEADER = -1;
		private static final int FILLER = -2;

		private final StickyGridHeadersBaseAdapter mDelegate;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};
		int mColumns = 1;
		/** Per cell: {item position (>= 0), 0}, {FILLER, 0} or {HEADER, header index}. */
		private final List<int[]> mCells = new ArrayList<int[]>();

		SectionAdapter(StickyGridHeadersBaseAdapter delegate) {
			mDelegate = delegate;
			delegate.registerDataSetObserver(mObserver);
			layoutCells();
		}

		void release() {
			mDelegate.unregisterDataSetObserver(mObserver);
		}

		@Override
		public void notifyDataSetChanged() {
			layoutCells();
			super.notifyDataSetChanged();
		}

		private void layoutCells() {
			mCells.clear();
			int item = 0;
			for (int header = 0; header < mDelegate.getNumHeaders(); header++) {
				mCells.add(new int[] { HEADER, header });
				fillRow();
				for (int i = 0; i < mDelegate.getCountForHeader(header); i++)
					mCells.add(new int[] { item++, 0 });
				fillRow();
			}
		}

		private void fillRow() {
			while (mCells.size() % mColumns != 0) mCells.add(new int[] { FILLER, 0 });
		}

		@Override
		public int getCount() {
			return mCells.size();
		}

		@Override
		public Object getItem(int position) {
			int item = mCells.get(position)[0];
			return item >= 0 ? mDelegate.getItem(item) : null;
		}

		@Override
		public long getItemId(int position) {
			int item = mCells.get(position)[0];
			return item >= 0 ? mDelegate.getItemId(item) : -1;
		}

		@Override
		public int getViewTypeCount() {
			return mDelegate.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int item = mCells.get(position)[0];
			if (item == HEADER) return mDelegate.getViewTypeCount();
			if (item == FILLER) return mDelegate.getViewTypeCount() + 1;
			return mDelegate.getItemViewType(item);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int item = mCells.get(position)[0];
			return item >= 0 && mDelegate.isEnabled(item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int[] cell = mCells.get(position);
			if (cell[0] >= 0) return mDelegate.getView(cell[0], convertView, parent);
			if (cell[0] == FILLER) return convertView != null ? convertView : new View(getContext());
			HeaderRow row = convertView instanceof HeaderRow ? (HeaderRow) convertView : new HeaderRow(getContext());
			View old = row.getChildCount() > 0 ? row.getChildAt(0) : null;
			View header = mDelegate.getHeaderView(cell[1], old, row);
			if (header != old) {
				row.removeAllViews();
				row.addView(header);
			}
			return row;
		}
	}

	/** A header's cell, as wide as the whole row; the fillers after it stay empty. */
	private class HeaderRow extends FrameLayout {
		HeaderRow(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int columns = Math.max(1, getNumColumns());
			int width = MeasureSpec.getSize(widthMeasureSpec) * columns + getHorizontalSpacing() * (columns - 1);
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
}
