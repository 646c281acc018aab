/*
 * Adapter for drop-down suggestions that keeps both the full array and the list currently shown.
 * On each query the Filter rebuilds the shown list from the full array by a case-insensitive
 * substring match on String.valueOf of each item. publishResults then swaps the new list in and
 * notifies the view.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义类：模糊查询下拉列表适配器，输入的文字出现在条目任何位置即匹配
 */
public class AutoCompleteAdapter<T> extends BaseAdapter implements Filterable {

	private T[] objects;
	private List<T> showList = new ArrayList<T>();
	private int resource;
	private LayoutInflater inflater;
	private Filter filter;

	public AutoCompleteAdapter(Context context, int textViewResourceId, T[] objects) {
		this.objects = objects;
		this.resource = textViewResourceId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (T o : objects) {
			showList.add(o);
		}
	}

	public int getCount() {
		return showList.size();
	}

	public Object getItem(int position) {
		return showList.get(position);
	}

	public long getItemId(int position) {
		// Returns the position in the current filtered list, so an item's id changes after
		// filtering.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root must be a TextView, because the view is cast to one below.
			// Recycled views are reused as they are.
			convertView = inflater.inflate(resource, parent, false);
		}
		((TextView) convertView).setText(String.valueOf(showList.get(position)));
		return convertView;
	}

	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					List<T> list = new ArrayList<T>();
					// A null prefix becomes the empty string, which every item contains. For
					// example, app matches both Apple and Pineapple.
					String key = prefix == null ? "" : prefix.toString().toLowerCase();
					for (T o : objects) {
						if (String.valueOf(o).toLowerCase().contains(key)) {
							list.add(o);
						}
					}
					FilterResults results = new FilterResults();
					results.values = list;
					results.count = list.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// showList is replaced even when the result is empty, so getCount stays 0
					// until the next query.
					showList = (List<T>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return filter;
	}
}
