/*
 * Holds one country entry as a set of string and int values, lets it cross Android component
 * boundaries as a Parcelable, and converts a list of entries into CountryEntity objects. The
 * string getters return an empty string instead of null, and the conversion reads through those
 * getters, so CountryEntity objects built here receive "" rather than null for missing text.
 * Parcelling depends on writeToParcel and the Parcel constructor handling the fields in the same
 * order and with the same types. The CREATOR field is what lets Android rebuild an instance from a
 * Parcel.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 国家列表
 */
public class CountryEntityRes implements Parcelable {

    /**
     * id : ID
     * name : 国家名
     * nationalFlagImgUrl : 国旗Url
     * isoCodeTwo : 国家两字码表示
     * isoCodeThree : 国家三字码表示
     * currency : 货币名(例如USD)
     * officialLanguageId : 官方语言
     * languageId : 语言
     * areaCode : 电话固话区号
     */
    private int id;
    private String name;
    private String nationalFlagImgUrl;
    private String isoCodeTwo;
    private String isoCodeThree;
    private String currency;
    private int officialLanguageId;
    private int languageId;
    private String areaCode;
    /**
     * 获取id
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 获取name
     */
    public String getName() {
        // Every String getter here maps a null field to "" while the setters store whatever they
        // are given, null included, so the raw field can be null even though no getter ever
        // returns null.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取nationalFlagImgUrl
     */
    public String getNationalFlagImgUrl() {
        return nationalFlagImgUrl == null ? "" : nationalFlagImgUrl;
    }

    public void setNationalFlagImgUrl(String nationalFlagImgUrl) {
        this.nationalFlagImgUrl = nationalFlagImgUrl;
    }

    /**
     * 获取isoCodeTwo
     */
    public String getIsoCodeTwo() {
        return isoCodeTwo == null ? "" : isoCodeTwo;
    }

    public void setIsoCodeTwo(String isoCodeTwo) {
        this.isoCodeTwo = isoCodeTwo;
    }

    /**
     * 获取isoCodeThree
     */
    public String getIsoCodeThree() {
        return isoCodeThree == null ? "" : isoCodeThree;
    }

    public void setIsoCodeThree(String isoCodeThree) {
        this.isoCodeThree = isoCodeThree;
    }

    /**
     * 获取currency
     */
    public String getCurrency() {
        return currency == null ? "" : currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * 获取officialLanguageId
     */
    public int getOfficialLanguageId() {
        return officialLanguageId;
    }

    public void setOfficialLanguageId(int officialLanguageId) {
        this.officialLanguageId = officialLanguageId;
    }

    /**
     * 获取languageId
     */
    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    /**
     * 获取areaCode
     */
    public String getAreaCode() {
        return areaCode == null ? "" : areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }


    /**
     * Builds a new list with one CountryEntity per input entry, in input order, copying id, name,
     * the two-letter code, languageId, currency and areaCode through the getters; the flag URL,
     * the three-letter code and officialLanguageId are not carried over.
     */
    public static List<CountryEntity> getContentValues(List<CountryEntityRes> countryEntityResList) {
        List<CountryEntity> countryEntities = new ArrayList<>();
        // When CollectionUtils.isEmpty reports the input as empty, the loop is skipped and the
        // freshly created empty list is returned.
        if (!CollectionUtils.isEmpty(countryEntityResList)) {
            CountryEntity countryEntity;
            for (CountryEntityRes entityRes : countryEntityResList) {
                countryEntity = new CountryEntity();
                // Values pass through the getters, so an entry whose name is null yields
                // setCname("") and an entry with id 7 yields setIid(7).
                countryEntity.setIid(entityRes.getId());
                countryEntity.setCname(entityRes.getName());
                countryEntity.setCshortname(entityRes.getIsoCodeTwo());
                countryEntity.setIlanguageid(entityRes.getLanguageId());
                countryEntity.setCcurrency(entityRes.getCurrency());
                countryEntity.setAreaCode(entityRes.getAreaCode());
                countryEntities.add(countryEntity);
            }
        }
        return countryEntities;
    }

    /**
     * Returns 0 because none of the parcelled values are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, name, flag URL, two-letter code, three-letter code, currency,
        // officialLanguageId, languageId, areaCode; the Parcel constructor reads in exactly this
        // sequence, and reordering either side would shift every later value into the wrong field.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nationalFlagImgUrl);
        dest.writeString(this.isoCodeTwo);
        dest.writeString(this.isoCodeThree);
        dest.writeString(this.currency);
        dest.writeInt(this.officialLanguageId);
        dest.writeInt(this.languageId);
        dest.writeString(this.areaCode);
    }

    public CountryEntityRes() {
    }

    /**
     * Reads the values back in the order writeToParcel wrote them; Parcel.readString returns null
     * for a string written as null, and the getters then turn that into "".
     */
    protected CountryEntityRes(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.nationalFlagImgUrl = in.readString();
        this.isoCodeTwo = in.readString();
        this.isoCodeThree = in.readString();
        this.currency = in.readString();
        this.officialLanguageId = in.readInt();
        this.languageId = in.readInt();
        this.areaCode = in.readString();
    }

    /**
     * Android looks up this static field by name when unparcelling, so it has to stay public,
     * static and final.
     */
    public static final Parcelable.Creator<CountryEntityRes> CREATOR = new Parcelable.Creator<CountryEntityRes>() {
        @Override
        public CountryEntityRes createFromParcel(Parcel source) {
            return new CountryEntityRes(source);
        }

        @Override
        public CountryEntityRes[] newArray(int size) {
            return new CountryEntityRes[size];
        }
    };
}
