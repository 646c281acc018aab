package com.rentelor.simplemanagerclient.difinition;

import android.text.Editable;
import android.text.TextWatcher;

import com.rentelor.simplemanagerclient.entities.Gam26;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义类：
 * 门店（公司别）代码输入监听，按输入过滤门店列表
 */
public class Gam26TextWatcher implements TextWatcher {

	private CompAdapter adapter = null;// 适配器
	private List<Gam26> g26ls = null;// 完整门店列表

	public Gam26TextWatcher(CompAdapter adapter, List<Gam26> g26ls) {
		this.adapter = adapter;
		this.g26ls = g26ls;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 每次都从完整列表过滤，删除字符后结果会重新变多；代码或名称包含输入即保留（不分大小写）
		String key = s.toString().trim().toLowerCase();
		List<Gam26> list = new ArrayList<Gam26>();
		if (g26ls != null) {
			for (Gam26 g26 : g26ls) {
				String code = g26.getGaz02c() == null ? "" : g26.getGaz02c().toLowerCase();
				String name = g26.getGaz02cName() == null ? "" : g26.getGaz02cName().toLowerCase();
				if (code.contains(key) || name.contains(key)) {
					list.add(g26);
				}
			}
		}
		adapter.setBeanList(list);
		adapter.notifyDataSetChanged();
	}
}
