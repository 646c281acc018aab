package com.rentelor.simplemanagerclient.difinition;

import android.text.Editable;
import android.text.TextWatcher;

import com.rentelor.simplemanagerclient.entities.Gam26;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店选择框的关键字监听：按门店编号或名称过滤完整列表。
 */
public class Gam26TextWatcher implements TextWatcher {

	private CompAdapter adapter = null;
	private List<Gam26> list = null;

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
		if (list == null) {
			return;
		}
		String kw = s.toString().trim().toLowerCase();
		List<Gam26> out = new ArrayList<Gam26>();
		for (Gam26 g : list) {
			if ("".equals(kw) || (g.getGaz02c() != null && g.getGaz02c().toLowerCase().contains(kw))
					|| (g.getGaz02cName() != null && g.getGaz02cName().toLowerCase().contains(kw))) {
				out.add(g);
			}
		}
		adapter.setBeanList(out);
		adapter.notifyDataSetChanged();
	}
}
