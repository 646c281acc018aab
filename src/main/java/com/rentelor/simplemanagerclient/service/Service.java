/*
 * Declares six data loading calls that take no arguments and return nothing.
 */
package com.rentelor.simplemanagerclient.service;

/**
 * 数据加载服务，ServiceImp 实现。
 */
public interface Service {

	void getGdm01Data();

	void getEmployData();

	void getGsm02Data();

	void getCardType();

	void getBillId();

	void getKeys();
}
