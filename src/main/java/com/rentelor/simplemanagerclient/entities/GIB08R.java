/*
 * Serializable per-company report row: comp and compname plus a set of money figures stored as
 * primitive doubles. Every figure is written and read as given, with no totals, profit or balances
 * computed from the others. A caller that changes a part must therefore also set any total that
 * depends on it. Only the implicit no-argument constructor exists, so instances are filled field
 * by field through setters.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class GIB08R implements Serializable {
    /**
     * Fixed serialization version; a serialized instance can only be read back if it was written
     * with this same value.
     */
    private static final long serialVersionUID = 1235273155345138703L;
	
    private String comp;
    private String compname;
    /**
     * Primitive doubles default to 0.0, so an unset figure cannot be told apart from a real zero,
     * unlike the nullable Double fields of GHB02RChange.
     */
    private double revene;
    private double outcome;
    /**
     * profit and defict are independent fields; nothing here derives them from revene and outcome.
     */
    private double profit;
    private double defict;
    private double returnamt;
    private double cash_card;
    private double cash_srv;
    private double cash_good;
    /**
     * cash_total is stored as set and not summed from cash_card, cash_srv and cash_good; the same
     * holds for credit_total and its parts.
     */
    private double cash_total;
    private double credit_card;
    private double credit_srv;
    private double credit_good;
    private double credit_total;
    private double pay_card_srv;
    private double pay_card_good;
    private double pay_coupon;
    private double pay_coupon2;
    private double pay_coupon3;
    private double pay_manager;
    /**
     * Sums that callers build from these doubles use binary floating point, so 0.1 + 0.2 gives
     * 0.30000000000000004; round before display or comparison.
     */
    private double sale_card_total;
    private double work_perf;
    private double pay_manager_prj;
    private double pay_card_srv_act;
    private double pay_coupon_srv;
    private double pay_coupon2_srv;
    private double pay_coupon3_srv;
    
	/**
	 * Accessor names keep the field underscores, as in getCash_card, and bean introspection takes
	 * property names from them, so renaming one changes the property a mapper sees.
	 */
	public String getComp() {
		return comp;
	}
	public void setComp(String comp) {
		this.comp = comp;
	}
	public String getCompname() {
		return compname;
	}
	public void setCompname(String compname) {
		this.compname = compname;
	}
	public double getCash_card() {
		return cash_card;
	}
	/**
	 * Setter parameters are camelCase, but each setter writes the underscore field of the same
	 * name.
	 */
	public void setCash_card(double cashCard) {
		this.cash_card = cashCard;
	}
	public double getCash_srv() {
		return cash_srv;
	}
	public void setCash_srv(double cashSrv) {
		this.cash_srv = cashSrv;
	}
	public double getCash_good() {
		return cash_good;
	}
	public void setCash_good(double cashGood) {
		this.cash_good = cashGood;
	}
	public double getCash_total() {
		return cash_total;
	}
	public void setCash_total(double cashTotal) {
		this.cash_total = cashTotal;
	}
	public double getCredit_card() {
		return credit_card;
	}
	public void setCredit_card(double creditCard) {
		this.credit_card = creditCard;
	}
	public double getCredit_srv() {
		return credit_srv;
	}
	public void setCredit_srv(double creditSrv) {
		this.credit_srv = creditSrv;
	}
	public double getCredit_good() {
		return credit_good;
	}
	public void setCredit_good(double creditGood) {
		this.credit_good = creditGood;
	}
	public double getCredit_total() {
		return credit_total;
	}
	public void setCredit_total(double creditTotal) {
		this.credit_total = creditTotal;
	}
	public double getRevene() {
		return revene;
	}
	public void setRevene(double revene) {
		this.revene = revene;
	}
	public double getOutcome() {
		return outcome;
	}
	public void setOutcome(double outcome) {
		this.outcome = outcome;
	}
	public double getProfit() {
		return profit;
	}
	public void setProfit(double profit) {
		this.profit = profit;
	}
	public double getDefict() {
		return defict;
	}
	public void setDefict(double defict) {
		this.defict = defict;
	}
	public double getReturnamt() {
		return returnamt;
	}
	public void setReturnamt(double returnamt) {
		this.returnamt = returnamt;
	}
	public double getPay_card_srv() {
		return pay_card_srv;
	}
	public void setPay_card_srv(double payCardSrv) {
		this.pay_card_srv = payCardSrv;
	}
	public double getPay_card_good() {
		return pay_card_good;
	}
	public void setPay_card_good(double payCardGood) {
		this.pay_card_good = payCardGood;
	}
	public double getPay_coupon() {
		return pay_coupon;
	}
	public void setPay_coupon(double payCoupon) {
		this.pay_coupon = payCoupon;
	}
	public double getPay_coupon2() {
		return pay_coupon2;
	}
	public void setPay_coupon2(double payCoupon2) {
		this.pay_coupon2 = payCoupon2;
	}
	public double getPay_coupon3() {
		return pay_coupon3;
	}
	public void setPay_coupon3(double payCoupon3) {
		this.pay_coupon3 = payCoupon3;
	}
	public double getPay_manager() {
		return pay_manager;
	}
	public void setPay_manager(double payManager) {
		this.pay_manager = payManager;
	}
	public double getSale_card_total() {
		return sale_card_total;
	}
	public void setSale_card_total(double saleCardTotal) {
		this.sale_card_total = saleCardTotal;
	}
	public double getWork_perf() {
		return work_perf;
	}
	public void setWork_perf(double workPerf) {
		this.work_perf = workPerf;
	}
	public double getPay_manager_prj() {
		return pay_manager_prj;
	}
	public void setPay_manager_prj(double payManagerPrj) {
		this.pay_manager_prj = payManagerPrj;
	}
	/**
	 * pay_card_srv_act is separate from pay_card_srv; setting one leaves the other unchanged.
	 */
	public double getPay_card_srv_act() {
		return pay_card_srv_act;
	}
	public void setPay_card_srv_act(double payCardSrvAct) {
		this.pay_card_srv_act = payCardSrvAct;
	}
	/**
	 * pay_coupon_srv, pay_coupon2_srv and pay_coupon3_srv are each stored independently of
	 * pay_coupon, pay_coupon2 and pay_coupon3.
	 */
	public double getPay_coupon_srv() {
		return pay_coupon_srv;
	}
	public void setPay_coupon_srv(double payCouponSrv) {
		this.pay_coupon_srv = payCouponSrv;
	}
	public double getPay_coupon2_srv() {
		return pay_coupon2_srv;
	}
	public void setPay_coupon2_srv(double payCoupon2Srv) {
		this.pay_coupon2_srv = payCoupon2Srv;
	}
	public double getPay_coupon3_srv() {
		return pay_coupon3_srv;
	}
	public void setPay_coupon3_srv(double payCoupon3Srv) {
		this.pay_coupon3_srv = payCoupon3Srv;
	}
    
    
}
