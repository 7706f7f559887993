/*
 * Holds one currency entry, parcels it across Android component boundaries, and converts a list of
 * entries into CurrencyEntity objects. The string getters turn null into "", and the conversion
 * reads through them, so the resulting CurrencyEntity objects never receive null codes or symbols
 * from here. writeToParcel and the Parcel constructor must keep the same field order and types,
 * including writing currentRate as a double.
 */
package com.cydavo.shop.base.entity.responsenew;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydavo.shop.base.entity.db.CurrencyEntity;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 货币列表
 */
public class CurrencyEntityRes implements Parcelable {

    /**
     * "id": 1,
     * "name": "USD",
     * "code": "USD",
     * "symbolPositions": 0,
     * "symbolCode": "$",
     * "currentRate": 8.01
     */
    private int id;
    private String name;
    private String code;
    private int symbolPositions;
    private String symbolCode;
    private double currentRate;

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
        // Like the other String getters in this class, this maps a stored null to "" but leaves
        // the field itself unchanged.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取code
     */
    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 获取symbolPositions
     */
    public int getSymbolPositions() {
        return symbolPositions;
    }

    public void setSymbolPositions(int symbolPositions) {
        this.symbolPositions = symbolPositions;
    }

    /**
     * 获取symbolCode
     */
    public String getSymbolCode() {
        return symbolCode == null ? "" : symbolCode;
    }

    public void setSymbolCode(String symbolCode) {
        this.symbolCode = symbolCode;
    }

    /**
     * 获取currentRate
     */
    public double getCurrentRate() {
        return currentRate;
    }

    public void setCurrentRate(double currentRate) {
        this.currentRate = currentRate;
    }

    /**
     * Returns a new list with one CurrencyEntity per input entry, in input order, carrying only
     * the id, code and symbolCode; name, symbolPositions and currentRate are not copied.
     */
    public static List<CurrencyEntity> getCurrencyValues(List<CurrencyEntityRes> list) {
        List<CurrencyEntity> currencyEntities = new ArrayList<>();
        // An input that CollectionUtils.isEmpty treats as empty gives back the empty list created
        // above.
        if (!CollectionUtils.isEmpty(list)) {
            CurrencyEntity currencyEntity;
            for (CurrencyEntityRes entityRes : list) {
                currencyEntity = new CurrencyEntity();
                // For an entry with id 1, code "USD" and a null symbolCode, this produces
                // setIid(1), setCcode("USD") and setCsymbol("").
                currencyEntity.setIid(entityRes.getId());
                currencyEntity.setCcode(entityRes.getCode());
                currencyEntity.setCsymbol(entityRes.getSymbolCode());
                currencyEntities.add(currencyEntity);
            }
        }
        return currencyEntities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, name, code, symbolPositions, symbolCode, currentRate, and currentRate is
        // written as a double so that it keeps full precision; the Parcel constructor must read in
        // this same sequence.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeInt(this.symbolPositions);
        dest.writeString(this.symbolCode);
        dest.writeDouble(this.currentRate);
    }

    public CurrencyEntityRes() {
    }

    /**
     * Mirrors writeToParcel field by field, so adding a field means inserting a matching write and
     * read at the same position in both methods.
     */
    protected CurrencyEntityRes(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.code = in.readString();
        this.symbolPositions = in.readInt();
        this.symbolCode = in.readString();
        this.currentRate = in.readDouble();
    }

    /**
     * Android needs this public static CREATOR to rebuild instances and arrays of this class from
     * a Parcel.
     */
    public static final Parcelable.Creator<CurrencyEntityRes> CREATOR = new Parcelable.Creator<CurrencyEntityRes>() {
        @Override
        public CurrencyEntityRes createFromParcel(Parcel source) {
            return new CurrencyEntityRes(source);
        }

        @Override
        public CurrencyEntityRes[] newArray(int size) {
            return new CurrencyEntityRes[size];
        }
    };
}
