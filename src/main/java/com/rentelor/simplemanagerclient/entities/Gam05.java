/*
 * Serializable record with fields gae01c to gae23c, mostly strings plus two Double amounts. Three
 * constructors cover an empty bean, one with only gae01c, and one positional form for gae01c
 * through gae19c. No constructor ever sets gae20c to gae23c; they reach the bean only through
 * their setters. Dates and times are kept as strings, and nothing here parses, checks or links the
 * fields.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class Gam05 implements Serializable {
	/**
	 * Fixed serialization version; a stream written with another value fails to deserialize.
	 */
	private static final long serialVersionUID = -7109716689102217198L;

	/**
	 * The only field the one-argument constructor fills; all others stay null there.
	 */
	private String gae01c;//卡号
    private String gae02c;//转出员工id

    private String gae03c;//团员id

    private String gae04c;//销售单号
    
    private String gae05c;//销售员工id

    private String gae06c;//销售类型

    /**
     * The date and time fields are free-form strings with no enforced format, so comparing them as
     * text orders them correctly only if every writer uses the same zero-padded layout.
     */
    private String gae07c;//销售日期

    private String gae08c;//开始日期
    
    private String gae09c;//结束日期

    private String gae10c;//销售状态

    private String gae11c;//收银员id

    private String gae12c;//备注

    private String gae13c;//门店id

    private String gae14c;//入库人id

    private String gae15c;//创建时间

    private String gae16c;//更新时间

    /**
     * gae17f and gae18f are boxed Double and null until set, so unboxing either in arithmetic
     * without a check throws NullPointerException.
     */
    private Double gae17f;//占用（转出）=余额

    private Double gae18f;//转入金额,如果是gae19c值是IN,则有值

    /**
     * The bean does not enforce the gae19c and gae18f rule above; each setter writes its own
     * field, so callers must read both together.
     */
    private String gae19c;//{转入类：”IN“,转出类：”OUT“}
    
    private String gae20c;//销售单位id

    private String gae21c;//入库单号

    private String gae22c;//有效期开始时间

    private String gae23c;//有效期结束时间

    /**
     * Leaves all 23 fields null.
     */
    public Gam05() {
    }

    public Gam05(String gae01c) {
        this.gae01c = gae01c;
    }

    /**
     * Assigns gae01c through gae19c positionally; seventeen String parameters share a type, so a
     * swapped pair still compiles, and gae20c to gae23c stay null.
     */
    public Gam05(String gae01c, String gae02c, String gae03c, String gae04c, String gae05c, String gae06c, String gae07c, String gae08c, String gae09c, String gae10c, String gae11c, String gae12c, String gae13c, String gae14c, String gae15c, String gae16c, Double gae17f, Double gae18f, String gae19c) {
        this.gae01c = gae01c;
        this.gae02c = gae02c;
        this.gae03c = gae03c;
        this.gae04c = gae04c;
        this.gae05c = gae05c;
        this.gae06c = gae06c;
        this.gae07c = gae07c;
        this.gae08c = gae08c;
        this.gae09c = gae09c;
        this.gae10c = gae10c;
        this.gae11c = gae11c;
        this.gae12c = gae12c;
        this.gae13c = gae13c;
        this.gae14c = gae14c;
        this.gae15c = gae15c;
        this.gae16c = gae16c;
        this.gae17f = gae17f;
        this.gae18f = gae18f;
        this.gae19c = gae19c;
    }

	public String getGae01c() {
		return gae01c;
	}
	
	public void setGae01c(String gae01c) {
		this.gae01c = gae01c;
	}
	
	public String getGae02c() {
		return gae02c;
	}
	
	public void setGae02c(String gae02c) {
		this.gae02c = gae02c;
	}
	
	public String getGae03c() {
		return gae03c;
	}
	
	public void setGae03c(String gae03c) {
		this.gae03c = gae03c;
	}
	
	public String getGae04c() {
		return gae04c;
	}
	
	public void setGae04c(String gae04c) {
		this.gae04c = gae04c;
	}
	
	public String getGae05c() {
		return gae05c;
	}
	
	public void setGae05c(String gae05c) {
		this.gae05c = gae05c;
	}
	
	public String getGae06c() {
		return gae06c;
	}
	
	public void setGae06c(String gae06c) {
		this.gae06c = gae06c;
	}
	
	public String getGae07c() {
		return gae07c;
	}
	
	public void setGae07c(String gae07c) {
		this.gae07c = gae07c;
	}
	
	public String getGae08c() {
		return gae08c;
	}
	
	public void setGae08c(String gae08c) {
		this.gae08c = gae08c;
	}
	
	public String getGae09c() {
		return gae09c;
	}
	
	public void setGae09c(String gae09c) {
		this.gae09c = gae09c;
	}
	
	public String getGae10c() {
		return gae10c;
	}
	
	public void setGae10c(String gae10c) {
		this.gae10c = gae10c;
	}
	
	public String getGae11c() {
		return gae11c;
	}
	
	public void setGae11c(String gae11c) {
		this.gae11c = gae11c;
	}
	
	public String getGae12c() {
		return gae12c;
	}
	
	public void setGae12c(String gae12c) {
		this.gae12c = gae12c;
	}
	
	public String getGae13c() {
		return gae13c;
	}
	
	public void setGae13c(String gae13c) {
		this.gae13c = gae13c;
	}
	
	public String getGae14c() {
		return gae14c;
	}
	
	public void setGae14c(String gae14c) {
		this.gae14c = gae14c;
	}
	
	public String getGae15c() {
		return gae15c;
	}

	public void setGae15c(String gae15c) {
		this.gae15c = gae15c;
	}

	public String getGae16c() {
		return gae16c;
	}

	public void setGae16c(String gae16c) {
		this.gae16c = gae16c;
	}

	public Double getGae17f() {
		return gae17f;
	}

	public void setGae17f(Double gae17f) {
		this.gae17f = gae17f;
	}

	public Double getGae18f() {
		return gae18f;
	}

	public void setGae18f(Double gae18f) {
		this.gae18f = gae18f;
	}

	public String getGae19c() {
		return gae19c;
	}

	public void setGae19c(String gae19c) {
		this.gae19c = gae19c;
	}

	/**
	 * gae20c to gae23c take values only through these setters, since no constructor accepts them.
	 */
	public String getGae20c() {
		return gae20c;
	}

	public void setGae20c(String gae20c) {
		this.gae20c = gae20c;
	}

	public String getGae21c() {
		return gae21c;
	}

	public void setGae21c(String gae21c) {
		this.gae21c = gae21c;
	}

	/**
	 * gae22c and gae23c are kept apart from gae08c and gae09c; setting one pair leaves the other
	 * unchanged.
	 */
	public String getGae22c() {
		return gae22c;
	}

	public void setGae22c(String gae22c) {
		this.gae22c = gae22c;
	}

	public String getGae23c() {
		return gae23c;
	}

	public void setGae23c(String gae23c) {
		this.gae23c = gae23c;
	}
	
	
}
