/*
 * A list adapter for menu rows, where each item is a Map that gives an icon resource under image,
 * a title under title, and normal and pressed background resources under image_bg and
 * image_press_bg. getView reuses recycled rows through an ItemViewHolder kept in the view's tag,
 * and gives each row a MenuTouchListener that swaps its background while it is pressed.
 */
package com.alibaba.china.dw.mdsm.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.china.dw.screens.R;
import com.alibaba.china.dw.mdsm.model.ItemViewHolder;

import java.util.List;
import java.util.Map;

public final class MenuIndexAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Package-visible so MenuTouchListener can read the pressed background for a position.
	 */
	final List items;

	public MenuIndexAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int index) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int param, View view, ViewGroup viewGroup) {
        ItemViewHolder holder;
        // A null view inflates a new row and finds its three children once; a recycled view brings
        // its holder back from the tag set below.
        if (view == null) {
            holder = new ItemViewHolder();
            view = inflater.inflate(R.layout.menu_index_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.groupIcon);
            holder.title = (TextView) view.findViewById(R.id.tv_item);
            holder.container = (RelativeLayout) view.findViewById(R.id.group);
        } else {
        	holder = (ItemViewHolder) view.getTag();
        }
        holder.icon.setBackgroundResource((Integer) ((Map) items.get(param)).get("image"));
        holder.title.setText((String) ((Map) items.get(param)).get("title"));

        int bg = (Integer) ((Map) items.get(param)).get("image_bg");
        holder.container.setBackgroundResource(bg);
        // A new listener is attached on every bind, so a recycled row takes the backgrounds of its
        // current position.
        holder.container.setOnTouchListener(new MenuTouchListener(this, param, bg));

		view.setTag(holder);
		return view;
	}
}
