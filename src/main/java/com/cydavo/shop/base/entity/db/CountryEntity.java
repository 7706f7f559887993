package com.cydavo.shop.base.entity.db;

import com.cydavo.shop.base.entity.responsenew.CountryEntityRes;

import java.util.ArrayList;
import java.util.List;


public class CountryEntity {
    public final static String IID = "iid";
    public final static String C_NAME = "c_name";
    public final static String C_SHORT_NAME = "c_short_name";
    public final static String I_LANGUAGE_ID = "i_language_id";
    public final static String C_CURRENCY = "c_currency";
    public final static String DEFAULT_STORAGE = "default_storage";
    public final static String C_WIGHT_UNIT = "c_wight_unit";
    public final static String C_MEASURE_UNIT = "c_measure_unit";
    public final static String AREA_CODE = "area_code";
    /**
     * Column list for the table. type is not a column, so it is never stored.
     */
    public final static String[] columns = {IID, C_NAME, C_SHORT_NAME, I_LANGUAGE_ID, C_CURRENCY, DEFAULT_STORAGE, C_WIGHT_UNIT, C_MEASURE_UNIT,AREA_CODE};


    private String cname;
    private String cshortname;
    private int ilanguageid;
    private String ccurrency;
    private int idefaultstorage;
    private String cwightunit;
    private String cmeasureunit;
    /**
     * A new entity reads as id 1 and type 1 (COUNTRY) rather than 0.
     */
    private int iid = 1;
    private int type = 1;
    private String areaCode;
    public String getCname() {
        return cname != null ? cname : "";
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCshortname() {
        return cshortname != null ? cshortname : "";
    }

    public void setCshortname(String cshortname) {
        this.cshortname = cshortname;
    }

    public int getIlanguageid() {
        return ilanguageid;
    }

    public void setIlanguageid(int ilanguageid) {
        this.ilanguageid = ilanguageid;
    }

    public String getCcurrency() {
        return ccurrency != null ? ccurrency : "";
    }

    public void setCcurrency(String ccurrency) {
        this.ccurrency = ccurrency;
    }

    public int getIdefaultstorage() {
        return idefaultstorage;
    }

    public void setIdefaultstorage(int idefaultstorage) {
        this.idefaultstorage = idefaultstorage;
    }

    public String getCwightunit() {
        return cwightunit != null ? cwightunit : "";
    }

    public void setCwightunit(String cwightunit) {
        this.cwightunit = cwightunit;
    }

    public String getCmeasureunit() {
        return cmeasureunit != null ? cmeasureunit : "";
    }

    public void setCmeasureunit(String cmeasureunit) {
        this.cmeasureunit = cmeasureunit;
    }

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    @Override
    public String toString() {
        return "CountryEntity{" +
                "iid=" + iid +
                ", cname='" + cname + '\'' +
                ", cshortname='" + cshortname + '\'' +
                ", ilanguageid=" + ilanguageid +
                ", ccurrency='" + ccurrency + '\'' +
                ", idefaultstorage=" + idefaultstorage +
                ", cwightunit='" + cwightunit + '\'' +
                ", cmeasureunit='" + cmeasureunit + '\'' +
                '}';
    }

    /**
     * Possible values for type. The field defaults to COUNTRY.
     */
    public final static int COUNTRY = 1;
    public final static int INDEX = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public String getAreaCode() {
        return areaCode==null?"":areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * Converts response items to entities. A null list yields an empty list, while a null element
     * would throw NullPointerException. Only area code, currency, name, two-letter ISO code,
     * language id and id are copied. Default storage and the units stay unset, and type keeps its
     * default of 1.
     */
    public static List<CountryEntity> getContentValues(List<CountryEntityRes> data) {
        List<CountryEntity> list = new ArrayList<>();
        if (data != null){
            for (CountryEntityRes res : data) {
                CountryEntity entity = new CountryEntity();
                entity.setAreaCode(res.getAreaCode());
                entity.setCcurrency(res.getCurrency());
                entity.setCname(res.getName());
                entity.setCshortname(res.getIsoCodeTwo());
                entity.setIlanguageid(res.getLanguageId());
                entity.setIid(res.getId());
                list.add(entity);
            }
        }
        return list;
    }
}
