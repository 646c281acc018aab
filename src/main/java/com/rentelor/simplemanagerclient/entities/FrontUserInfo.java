/*
 * Serializable holder for a front-desk user: gaa01c and gaa05c plus a billing privilege and an
 * order-placement privilege, all strings. They are set through the four-argument constructor or
 * through setters.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class FrontUserInfo implements Serializable{
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 906480461219489168L;
	

    private String gaa01c;//员工id(gaa01c

    private String gaa05c;// 名称

    /**
     * Privileges are plain strings with no validation, so reading their values is up to the
     * caller.
     */
    private String billingPrivilege;// 开单权限

    private String orderPlacementPrivilege;// 点单权限
    
    /**
     * Leaves all four fields null.
     */
    public FrontUserInfo(){
    }
    
    
    public FrontUserInfo(String gaa01c, String gaa05c, String billingPrivilege, String orderPlacementPrivilege) {
		super();
		this.gaa01c = gaa01c;
		this.gaa05c = gaa05c;
		this.billingPrivilege = billingPrivilege;
		this.orderPlacementPrivilege = orderPlacementPrivilege;
	}
	
	public String getGaa01c() {
		return gaa01c;
	}
	
	public void setGaa01c(String gaa01c) {
		this.gaa01c = gaa01c;
	}
	
	public String getGaa05c() {
		return gaa05c;
	}
	
	public void setGaa05c(String gaa05c) {
		this.gaa05c = gaa05c;
	}
	
	public String getBillingPrivilege() {
		return billingPrivilege;
	}
	
	public void setBillingPrivilege(String billingPrivilege) {
		this.billingPrivilege = billingPrivilege;
	}

	public String getOrderPlacementPrivilege() {
		return orderPlacementPrivilege;
	}

	public void setOrderPlacementPrivilege(String orderPlacementPrivilege) {
		this.orderPlacementPrivilege = orderPlacementPrivilege;
	}

	/**
	 * Prints the four fields in declaration order; a null field appears as the text null through
	 * string concatenation.
	 */
	@Override
	public String toString() {
		return "FrontUserInfo [gaa01c=" + gaa01c + ", gaa05c=" + gaa05c + ", billingPrivilege=" + billingPrivilege
				+ ", orderPlacementPrivilege=" + orderPlacementPrivilege + "]";
	}
	
	/*
	 * gaa01c:员工id, gaa05c:员工姓名, gabbk:开单权限, odcbk:点单权限
	 */

    
	
	
	
}
