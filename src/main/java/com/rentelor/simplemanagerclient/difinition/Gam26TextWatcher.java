/*
 * After each edit, rebuilds the CompAdapter's list by matching the trimmed, lower-cased text
 * against each entry's code and name from the list given at construction.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.text.Editable;
import android.text.TextWatcher;

import com.rentelor.simplemanagerclient.entities.Gam26;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义类：
 * 门店选择框的关键字监听，按门店编号或名称过滤 CompAdapter 的列表
 */
public class Gam26TextWatcher implements TextWatcher {

	private CompAdapter adapter = null;// 适配器
	private List<Gam26> g26ls = null;// 全部门店

	public Gam26TextWatcher(CompAdapter adapter, List<Gam26> g26ls) {
		this.adapter = adapter;
		this.g26ls = g26ls;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 每次都从构造时的完整列表过滤，删除字符后结果会重新变宽
		String key = s.toString().trim().toLowerCase();
		List<Gam26> result = new ArrayList<Gam26>();
		// With no list, the adapter gets an empty list.
		if (g26ls != null) {
			for (Gam26 g26 : g26ls) {
				// A null code or name is treated as empty, so it matches only an empty key.
				String code = g26.getGaz02c() == null ? "" : g26.getGaz02c().toLowerCase();
				String name = g26.getGaz02cName() == null ? "" : g26.getGaz02cName().toLowerCase();
				// An empty key matches every entry, since every string contains the empty string.
				// For example, the key a1 matches code A12.
				if (code.contains(key) || name.contains(key)) {
					result.add(g26);
				}
			}
		}
		adapter.setBeanList(result);
		adapter.notifyDataSetChanged();
	}
}
