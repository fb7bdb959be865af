/*
 * Builds one page of the ad grid. The constructor copies up to nine keys from DataFloatCache's key
 * list, starting at page*9; for page 1 with 12 keys that is indices 9 to 11, giving three cells.
 * Each cell's ad is read from the cache at getView time, so the cell shows the object currently
 * stored under its key. A cell is an icon over a one-line name, and tapping it reports the click
 * and opens the ad's download URL.
 */
package com.ixvarex.window;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvarex.android.data.DataFloat;
import com.ixvarex.android.data.DataFloatCache;
import com.ixvarex.android.image.SmartImageView;
import com.ixvarex.open.QumiAppClick;

import java.util.ArrayList;

/**
 * 一页九宫格：未安装广告列表中从page*9开始的至多9个，每格是图标和名称
 */
class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	private int mWidth, mHeight;
	/**
	 * Fixed at construction: later changes to the cache's key list do not change which keys this
	 * page has, though the ads behind them are looked up again on each getView.
	 */
	private ArrayList mKeys = new ArrayList();

	@SuppressWarnings("unchecked")
	public GridViewAdapter(Context context, int page, int width, int height) {
		this.mContext = context;
		this.mWidth = width;
		this.mHeight = height;
		ArrayList keys = DataFloatCache.getInstance().getKeyList();
		// Stops at whichever comes first, the end of the key list or nine keys; a page number past
		// the end gives an empty adapter.
		for (int i = page * 9; i < keys.size() && i < page * 9 + 9; i++) {
			mKeys.add(keys.get(i));
		}
	}

	@Override
	public int getCount() {
		return mKeys.size();
	}

	@Override
	public Object getItem(int position) {
		return DataFloatCache.getInstance().get((String) mKeys.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DataFloat df = (DataFloat) getItem(position);
		// 同一个广告的格子直接复用，不再重新加载图标
		if (convertView != null && convertView.getTag() == df) {
			return convertView;
		}
		LinearLayout cell = new LinearLayout(mContext);
		cell.setTag(df);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);

		SmartImageView icon = new SmartImageView(mContext);
		// The icon gets the exact width and height passed to the constructor, and the name sits
		// below it.
		cell.addView(icon, new LinearLayout.LayoutParams(mWidth, mHeight));
		icon.setImageUrl(df.getIconUrl());

		TextView name = new TextView(mContext);
		name.setGravity(Gravity.CENTER);
		name.setSingleLine(true);
		name.setTextColor(0xff333333);
		name.setText(df.getAppName());
		cell.addView(name);

		// 点击：上报点击并打开下载地址
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click report gets no listener, and the view intent starts right after
				// without using any result from it.
				new QumiAppClick().appClickQuest(df.getAdID(), df.getTrackId(), true, null);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(df.getDownloadUrl()));
				// NEW_TASK is needed because mContext may not be an Activity, and starting an
				// activity from a non-activity Context requires it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		return cell;
	}
}
