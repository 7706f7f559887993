package com.cydavo.shop.base.entity.common;


/**
 * Order record. Every String getter maps null to "", so callers never get null but also cannot
 * tell an unset field from an empty one. Numeric fields default to 0 and preSale to false.
 */
public class OrderEntity {
    /**
     * Returns the same literal as OrderType.TYPE_PAY_PAY_PAL. The two are separate literals, so
     * change both together.
     */
    public static String getTypePaypal() {
        return "paypal";
    }

    private int iid;
    private int istatus;

    /**
     * Held as a String despite the i prefix; the getter returns "" when unset.
     */
    private String ishippingmethodid;
    private String cshippingcode;
    private String cordertype;
    private String corigin;
    private int istorageid;
    private String ctransactionid;
    /**
     * The double and its Str companion are independent fields. Setting fgrandtotal does not update
     * fgrandtotalStr, and the reverse also holds.
     */
    private double fgrandtotal;
    private String fgrandtotalStr;

    /**
     * fshippingprice and fshippingpriceStr are likewise set separately and are never derived from
     * each other.
     */
    private double fshippingprice;
    private String fshippingpriceStr;
    private String fextraStr;
    /**
     * Unlike fgrandtotal and fshippingprice, the subtotal and extra amounts are Strings. Any
     * arithmetic on them needs parsing first.
     */
    private String fordersubtotal;
    private String fordersubtotalStr;
    private String fextra;

    /**
     * The payment date is a String while the create date is a long. createDateStr is a separate
     * field and is not computed from dcreatedate.
     */
    private String dpaymentdate;
    private long dcreatedate;

    private String cemail;
    private String cmemberemail;
    private String cip;

    private String ccountry;
    private String cstreetaddress;
    private String ccity;
    private String cprovince;
    private String cpostalcode;
    private String ctelephone;
    private String cremark;
    private String ccurrency;
    private int iwebsiteid;

    private int ishow;
    private String cfirstname;
    private String clastname;
    private String cmiddlename;


    private String ccartid;
    private String creceiveraccount;
    private String cordernumber;
    private String cdropshippingid;
    private String ccountrysn;
    private String cmessage;
    /**
     * Defaults to false when never set.
     */
    private boolean preSale;
    private String createDateStr;


    private String cpaymentid;
    private String cpaymenttype;
    /**
     * A String despite the i prefix; it reads as "" when unset rather than as a number.
     */
    private String ipaymentstatus;

    public String getCremark() {
        return cremark==null?"":cremark;
    }

    public void setCremark(String cremark) {
        this.cremark = cremark;
    }

    public boolean isPreSale() {
        return preSale;
    }

    public void setPreSale(boolean preSale) {
        this.preSale = preSale;
    }

    public String getCcurrency() {
        return ccurrency==null?"":ccurrency;
    }

    public void setCcurrency(String ccurrency) {
        this.ccurrency = ccurrency;
    }

    public long getDcreatedate() {
        return dcreatedate;
    }

    public void setDcreatedate(long dcreatedate) {
        this.dcreatedate = dcreatedate;
    }

    public String getCmessage() {
        return cmessage==null?"":cmessage;
    }

    public void setCmessage(String cmessage) {
        this.cmessage = cmessage;
    }

    public String getCmemberemail() {
        return cmemberemail==null?"":cmemberemail;
    }

    public void setCmemberemail(String cmemberemail) {
        this.cmemberemail = cmemberemail;
    }

    public double getFgrandtotal() {
        return fgrandtotal;
    }

    public void setFgrandtotal(double fgrandtotal) {
        this.fgrandtotal = fgrandtotal;
    }

    public String getFextra() {
        return fextra==null?"":fextra;
    }

    public void setFextra(String fextra) {
        this.fextra = fextra;
    }

    public String getCdropshippingid() {
        return cdropshippingid==null?"":cdropshippingid;
    }

    public void setCdropshippingid(String cdropshippingid) {
        this.cdropshippingid = cdropshippingid;
    }

    public String getCcountry() {
        return ccountry==null?"":ccountry;
    }

    public void setCcountry(String ccountry) {
        this.ccountry = ccountry;
    }

    public String getCmiddlename() {
        return cmiddlename==null?"":cmiddlename;
    }

    public void setCmiddlename(String cmiddlename) {
        this.cmiddlename = cmiddlename;
    }

    public String getCreceiveraccount() {
        return creceiveraccount==null?"":creceiveraccount;
    }

    public void setCreceiveraccount(String creceiveraccount) {
        this.creceiveraccount = creceiveraccount;
    }

    public String getIpaymentstatus() {
        return ipaymentstatus==null?"":ipaymentstatus;
    }

    public void setIpaymentstatus(String ipaymentstatus) {
        this.ipaymentstatus = ipaymentstatus;
    }

    public String getCfirstname() {
        return cfirstname==null?"":cfirstname;
    }

    public void setCfirstname(String cfirstname) {
        this.cfirstname = cfirstname;
    }

    public String getCcartid() {
        return ccartid==null?"":ccartid;
    }

    public void setCcartid(String ccartid) {
        this.ccartid = ccartid;
    }

    public int getIshow() {
        return ishow;
    }

    public void setIshow(int ishow) {
        this.ishow = ishow;
    }

    public String getCstreetaddress() {
        return cstreetaddress==null?"":cstreetaddress;
    }

    public void setCstreetaddress(String cstreetaddress) {
        this.cstreetaddress = cstreetaddress;
    }

    public String getCprovince() {
        return cprovince==null?"":cprovince;
    }

    public void setCprovince(String cprovince) {
        this.cprovince = cprovince;
    }

    public int getIwebsiteid() {
        return iwebsiteid;
    }

    public void setIwebsiteid(int iwebsiteid) {
        this.iwebsiteid = iwebsiteid;
    }

    public String getCtelephone() {
        return ctelephone==null?"":ctelephone;
    }

    public void setCtelephone(String ctelephone) {
        this.ctelephone = ctelephone;
    }

    public String getClastname() {
        return clastname==null?"":clastname;
    }

    public void setClastname(String clastname) {
        this.clastname = clastname;
    }

    public double getFshippingprice() {
        return fshippingprice;
    }

    public void setFshippingprice(double fshippingprice) {
        this.fshippingprice = fshippingprice;
    }

    public String getCcountrysn() {
        return ccountrysn==null?"":ccountrysn;
    }

    public void setCcountrysn(String ccountrysn) {
        this.ccountrysn = ccountrysn;
    }



    public String getDpaymentdate() {
        return dpaymentdate==null?"":dpaymentdate;
    }

    public void setDpaymentdate(String dpaymentdate) {
        this.dpaymentdate = dpaymentdate;
    }

    public String getFgrandtotalStr() {
        return fgrandtotalStr==null?"":fgrandtotalStr;
    }

    public void setFgrandtotalStr(String fgrandtotalStr) {
        this.fgrandtotalStr = fgrandtotalStr;
    }

    public String getFshippingpriceStr() {
        return fshippingpriceStr==null?"":fshippingpriceStr;
    }

    public void setFshippingpriceStr(String fshippingpriceStr) {
        this.fshippingpriceStr = fshippingpriceStr;
    }

    public String getFordersubtotalStr() {
        return fordersubtotalStr==null?"":fordersubtotalStr;
    }

    public void setFordersubtotalStr(String fordersubtotalStr) {
        this.fordersubtotalStr = fordersubtotalStr;
    }

    public String getCreateDateStr() {
        return createDateStr==null?"":createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public String getCpaymentid() {
        return cpaymentid==null?"":cpaymentid;
    }

    public void setCpaymentid(String cpaymentid) {
        this.cpaymentid = cpaymentid;
    }


    public String getIshippingmethodid() {
        return ishippingmethodid==null?"":ishippingmethodid;
    }

    public void setIshippingmethodid(String ishippingmethodid) {
        this.ishippingmethodid = ishippingmethodid;
    }

    public String getCshippingcode() {
        return cshippingcode==null?"":cshippingcode;
    }

    public void setCshippingcode(String cshippingcode) {
        this.cshippingcode = cshippingcode;
    }

    public int getIstatus() {
        return istatus;
    }

    public void setIstatus(int istatus) {
        this.istatus = istatus;
    }

    /**
     * cvhost is declared below its accessors but follows the same null-to-"" rule as the other
     * String fields.
     */
    public String getCvhost() {
        return cvhost==null?"":cvhost;
    }

    public void setCvhost(String cvhost) {
        this.cvhost = cvhost;
    }

    private String cvhost;

    public String getCcity() {
        return ccity==null?"":ccity;
    }

    public void setCcity(String ccity) {
        this.ccity = ccity;
    }


    public String getCemail() {
        return cemail==null ? "" : cemail;
    }

    public void setCemail(String cemail) {
        this.cemail = cemail;
    }


    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public String getFextraStr() {
        return fextraStr==null ? "" : fextraStr;
    }

    public void setFextraStr(String fextraStr) {
        this.fextraStr = fextraStr;
    }

    public String getFordersubtotal() {
        return fordersubtotal==null ? "" : fordersubtotal;
    }

    public void setFordersubtotal(String fordersubtotal) {
        this.fordersubtotal = fordersubtotal;
    }

    public String getCpaymenttype() {
        return cpaymenttype==null?"":cpaymenttype;
    }

    public void setCpaymenttype(String cpaymenttype) {
        this.cpaymenttype = cpaymenttype;
    }

    public int getIstorageid() {
        return istorageid;
    }

    public void setIstorageid(int istorageid) {
        this.istorageid = istorageid;
    }

    public String getCtransactionid() {
        return ctransactionid==null?"":ctransactionid;
    }

    public void setCtransactionid(String ctransactionid) {
        this.ctransactionid = ctransactionid;
    }

    public String getCordertype() {
        return cordertype==null?"":cordertype;
    }

    public void setCordertype(String cordertype) {
        this.cordertype = cordertype;
    }

    public String getCordernumber() {
        return cordernumber==null?"":cordernumber;
    }

    public void setCordernumber(String cordernumber) {
        this.cordernumber = cordernumber;
    }

    public String getCpostalcode() {
        return cpostalcode==null?"":cpostalcode;
    }

    public void setCpostalcode(String cpostalcode) {
        this.cpostalcode = cpostalcode;
    }

    public String getCip() {
        return cip==null?"":cip;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    public String getCorigin() {
        return corigin==null?"":corigin;
    }

    public void setCorigin(String corigin) {
        this.corigin = corigin;
    }
}
