/*
 * On every edit, replaces PicAllKindSetAdapter's list with the result of
 * DataService.filterPicMessByKeywords over the full list, passing the raw, untrimmed text.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.text.Editable;
import android.text.TextWatcher;

import com.rentelor.simplemanagerclient.entities.PicMess;
import com.rentelor.simplemanagerclient.service.DataService;

import java.util.List;

/**
 * 图片列表搜索关键字监听：按编号、名称过滤 PicAllKindSetAdapter 的列表
 */
public class PicMessTextWatcher implements TextWatcher {

	private PicAllKindSetAdapter adapter;
	private List<PicMess> pmls;

	public PicMessTextWatcher(PicAllKindSetAdapter adapter, List<PicMess> pmls) {
		this.adapter = adapter;
		this.pmls = pmls;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 每次都从构造时的完整列表过滤
		adapter.setPicList(DataService.filterPicMessByKeywords(pmls, s.toString(), 3));
		// Notifying after the swap makes the attached list view rebind its rows to the new list.
		adapter.notifyDataSetChanged();
	}

}
