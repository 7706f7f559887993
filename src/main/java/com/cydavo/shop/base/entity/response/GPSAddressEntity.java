/*
 * Holds a location's country, country short name, province, city and street, and builds one from
 * geocoding-style JSON through getAddress. That method reads only the first result and sorts its
 * address components into fields by matching the text of each component's types. The object can be
 * sent between Android components as a Parcelable; writeToParcel and the Parcel constructor must
 * handle the five strings in the same order. Every getter returns "" for null.
 */
package com.cydavo.shop.base.entity.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPSAddressEntity implements Parcelable {
    private String country;
    private String countryShortName;
    private String province;
    private String city;
    private String street;

    public GPSAddressEntity() {

    }

    /**
     * Reads the strings in the order writeToParcel writes them; changing one order without the
     * other would shift values into the wrong fields.
     */
    protected GPSAddressEntity(Parcel in) {
        country = in.readString();
        countryShortName = in.readString();
        province = in.readString();
        city = in.readString();
        street = in.readString();
    }

    /**
     * Android uses this factory to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<GPSAddressEntity> CREATOR = new Creator<GPSAddressEntity>() {
        @Override
        public GPSAddressEntity createFromParcel(Parcel in) {
            return new GPSAddressEntity(in);
        }

        @Override
        public GPSAddressEntity[] newArray(int size) {
            return new GPSAddressEntity[size];
        }
    };

    public String getProvince() {
        return province == null ? "" : province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street == null ? "" : street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Always returns an object, never null: for null or empty input, or JSON that cannot be read,
     * the caller gets an address whose getters all return "".
     */
    public static GPSAddressEntity getAddress(String data) {

        GPSAddressEntity address = new GPSAddressEntity();

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject itemO = new JSONObject(data);
                // getJSONArray throws when "results" is missing, and that JSONException is caught
                // below.
                JSONArray results = itemO.getJSONArray("results");
                if (results != null && results.length() > 0) {
                    // Only the first result is used; any other results are ignored.
                    JSONObject itemJ = results.getJSONObject(0);
                    JSONArray address_components = itemJ.getJSONArray("address_components");
                    String province = "";
                    String city = "";
                    String street = "";
                    if (address_components != null && address_components.length() > 0) {
                        // Walks the components from last to first, so parts are appended in
                        // reverse array order: components [street_number "12", route "Main St"]
                        // give street "Main St12", with no separator.
                        for (int i = address_components.length() - 1; i >= 0; i--) {
                            JSONObject item = address_components.getJSONObject(i);
                            if (item != null) {
                                // getString returns the value as text even when it is an array, so
                                // the checks below are substring tests on that text.
                                String obj = item.getString("types");
                                // Entries whose types mention postal_code are skipped before any
                                // other check.
                                if (!TextUtils.isEmpty(obj) && !obj.contains("postal_code")) {
                                    // Tested first; if several entries match, the one with the
                                    // lowest index is processed last and its names remain.
                                    if (obj.contains("country")) {
                                        address.setCountry(item.getString("long_name"));
                                        address.setCountryShortName(item.getString("short_name"));
                                    } else if (obj.contains("administrative_area_level")) {
                                        province += item.getString("long_name");
                                    } else if (obj.contains("sublocality_level")) {
                                        street += item.getString("long_name");
                                    } else if (obj.contains("locality")) {
                                        city += item.getString("long_name");
                                    } else if (obj.contains("route")) {
                                        street += item.getString("long_name");
                                    } else if (obj.contains("street_number")) {
                                        street += item.getString("long_name");
                                    }
                                }
                            }
                        }
                        // Reached only when the components array is non-empty, so otherwise
                        // province, city and street stay null.
                        address.setProvince(province);
                        address.setCity(city);
                        address.setStreet(street);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return address;
    }

    public String getCountry() {
        return country == null ? "" : country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(countryShortName);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(street);
    }

    public String getCountryShortName() {
        return countryShortName == null ? "" : countryShortName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }
}
