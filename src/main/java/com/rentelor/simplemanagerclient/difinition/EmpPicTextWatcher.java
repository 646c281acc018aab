/*
 * Filters a photo grid by the text typed into an edit field. After each change, the full original
 * list is filtered by the current text and handed to the grid adapter, which is then told to
 * redraw. The constructor used decides whether a PicGridAdapter showing EmpPics or an
 * FPicGridAdapter showing View_Work is updated.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.text.Editable;
import android.text.TextWatcher;

import com.rentelor.simplemanagerclient.entities.EmpPics;
import com.rentelor.simplemanagerclient.entities.View_Work;
import com.rentelor.simplemanagerclient.service.DataService;

import java.util.List;

public class EmpPicTextWatcher implements TextWatcher{

	private PicGridAdapter adapter;
	private FPicGridAdapter fadapter;
	private List<EmpPics> picList;
	private List<View_Work> workList;
	
	public EmpPicTextWatcher(PicGridAdapter adapter, List<EmpPics> picList) {
		this.adapter = adapter;
		this.picList = picList;
		// Each constructor leaves the other list null, so afterTextChanged runs exactly one of its
		// two branches.
		this.workList = null;
	}
	
	public EmpPicTextWatcher(FPicGridAdapter adapter, List<View_Work> workList) {
		this.fadapter = adapter;
		this.workList = workList;
		this.picList = null;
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
		// The stored list is never replaced, so every keystroke filters the complete list;
		// deleting characters widens the results again.
		if (picList != null) {
			// 展示过滤后的员工美照
			adapter.setEplist(DataService.filterEmpPicsByKeywords(picList,
					s.toString(), 3));
			adapter.notifyDataSetChanged();
		}
		
		if (workList != null) {
			//展示粉分区过滤后的员工美照
			fadapter.setBeanList(DataService.filterFZoneEmpPicsByKeywords(workList, s.toString(), 3));
			fadapter.notifyDataSetChanged();
		}
	}

}
