/*
 * Lists CordovaMenuItem titles, one menu_list_item row per item, with the item's position as its
 * id. The list is used exactly as passed to the constructor.
 */
package com.pingan.papd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.pingan.papd.ui.activities.web.CordovaMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private List<CordovaMenuItem> items = new ArrayList<CordovaMenuItem>();
	private Context context;

	public MenuAdapter(Context context, List<CordovaMenuItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row; convertView is not reused.
		View view = null;
		view = LayoutInflater.from(context).inflate(R.layout.menu_list_item,
				null);
		TextView menuContent = (TextView) view.findViewById(R.id.menu_content);
		menuContent.setText(items.get(position).getTitle());
		return view;
	}

}
