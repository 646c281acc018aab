/*
 * Filters a staff list as the user types: after every text change it passes the current text and 3
 * to DataService.filterHam01ByKeywords and gives the result to whichever adapter was supplied at
 * construction, then asks it to redraw.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.text.Editable;
import android.text.TextWatcher;

import com.rentelor.simplemanagerclient.entities.Ham01Bean;
import com.rentelor.simplemanagerclient.service.DataService;

import java.util.List;

/**
 * 自定义类：
 * 员工信息搜索关键字监听
 */
public class Ham01TextWatcher implements TextWatcher {

	private EmpInfoAdapter adapter = null;// 适配器
	private List<Ham01Bean> h01ls = null;

	private ContactsAdapter cadapter = null;// 适配器
	private List<Ham01Bean> ch01ls = null;

	/**
	 * Each constructor fills one adapter-and-list pair and nulls the other, so afterTextChanged
	 * updates at most one adapter.
	 */
	public Ham01TextWatcher(EmpInfoAdapter adapter, List<Ham01Bean> h01ls) {
		this.adapter = adapter;
		this.h01ls = h01ls;

		this.cadapter = null;
		this.ch01ls = null;
	}

	public Ham01TextWatcher(ContactsAdapter cadapter, List<Ham01Bean> ch01ls) {
		this.cadapter = cadapter;
		this.ch01ls = ch01ls;

		this.adapter = null;
		this.h01ls = null;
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

		// 按关键字过滤列表
		if (this.ch01ls != null) {
			// Filtering always starts from the list given at construction, not from the last
			// result, so each keystroke filters the same source list.
			this.cadapter.setStaffPerList(DataService.filterHam01ByKeywords(
					ch01ls, s.toString(), 3));
			this.cadapter.notifyDataSetChanged();
		}
		if (this.h01ls != null) {
			this.adapter.setStaffPerList(DataService.filterHam01ByKeywords(
					h01ls, s.toString(), 3));
			this.adapter.notifyDataSetChanged();
		}
	}

}
