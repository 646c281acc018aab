/*
 * Plain data holder for one chat message row, with a getter and setter per field. It is registered
 * with ChatDao in DaoSession under Chat.class.
 */
package com.rentelor.simplemanagerclient.database;

public class Chat {

    /**
     * Boxed Long, so the key can stay null until one is assigned.
     */
    private Long id;
    private String custid;
    private String compid;
    private String cfromid;
    private String comptoid;
    private String ctoid;
    private String cmessage;
    private java.util.Date date;
    /**
     * Primitive int, so objects built with the no-argument or id-only constructor hold status 0.
     */
    private int status;

    public Chat() {
    }

    /**
     * Sets only the key; every String and the date stay null and status stays 0.
     */
    public Chat(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order. The Date reference is stored as given, not copied.
     */
    public Chat(Long id, String custid, String compid, String cfromid, String comptoid, String ctoid, String cmessage, java.util.Date date, int status) {
        this.id = id;
        this.custid = custid;
        this.compid = compid;
        this.cfromid = cfromid;
        this.comptoid = comptoid;
        this.ctoid = ctoid;
        this.cmessage = cmessage;
        this.date = date;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getDate() {
        return date;
    }

    /**
     * Keeps the caller's Date instance, so later changes to that Date show through getDate.
     */
    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getCompid() {
        return compid;
    }

    public void setCompid(String compid) {
        this.compid = compid;
    }

    public String getCfromid() {
        return cfromid;
    }

    public void setCfromid(String cfromid) {
        this.cfromid = cfromid;
    }

    public String getComptoid() {
        return comptoid;
    }

    public void setComptoid(String comptoid) {
        this.comptoid = comptoid;
    }

    public String getCtoid() {
        return ctoid;
    }

    public void setCtoid(String ctoid) {
        this.ctoid = ctoid;
    }

    public String getCmessage() {
        return cmessage;
    }

    public void setCmessage(String cmessage) {
        this.cmessage = cmessage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
