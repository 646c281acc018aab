package com.rentelor.simplemanagerclient.difinition;

import android.text.Editable;
import android.text.TextWatcher;

import com.rentelor.simplemanagerclient.entities.Gam26;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店选择搜索关键字监听：按门店编号、名称过滤 CompAdapter 的列表
 */
public class Gam26TextWatcher implements TextWatcher {

	private CompAdapter adapter;
	private List<Gam26> list;

	public Gam26TextWatcher(CompAdapter adapter, List<Gam26> list) {
		this.adapter = adapter;
		this.list = list;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString().trim().toLowerCase();
		List<Gam26> out = new ArrayList<Gam26>();
		if (list != null) {
			for (Gam26 g : list) {
				if ("".equals(key)
						|| (g.getGaz02c() != null && g.getGaz02c().toLowerCase().contains(key))
						|| (g.getGaz02cName() != null && g.getGaz02cName().toLowerCase().contains(key))) {
					out.add(g);
				}
			}
		}
		adapter.setBeanList(out);
		adapter.notifyDataSetChanged();
	}

}
