package com.cydavo.shop.base.entity.responsenew;

import android.text.TextUtils;

import com.cydavo.shop.base.entity.response.GPSAddressEntity;

import java.util.Arrays;
import java.util.List;

/**
 * Address autocomplete reply: one prediction per suggested address, each described as
 * comma-separated parts from the street up to the country, e.g. "12 Main St, Springfield, IL, USA".
 */
public class GeocodeEntity {
    private List<PredictionsBean> predictions;

    public List<PredictionsBean> getPredictions() {
        return predictions;
    }

    /**
     * Splits the description of the prediction at index into an address. The last part is the
     * country, the one before it the province and the one before that the city; everything before
     * those is the street. Shorter descriptions fill street, then city and country. Returns null
     * when there is no prediction at index.
     */
    public GPSAddressEntity getAddress(int index) {
        if (predictions == null || index < 0 || index >= predictions.size() || predictions.get(index) == null) {
            return null;
        }
        GPSAddressEntity address = new GPSAddressEntity();
        String description = predictions.get(index).getDescription();
        if (TextUtils.isEmpty(description)) {
            return address;
        }
        String[] parts = description.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        int n = parts.length;
        if (n >= 4) {
            address.setStreet(TextUtils.join(", ", Arrays.copyOfRange(parts, 0, n - 3)));
            address.setCity(parts[n - 3]);
            address.setProvince(parts[n - 2]);
            address.setCountry(parts[n - 1]);
        } else if (n == 3) {
            address.setStreet(parts[0]);
            address.setCity(parts[1]);
            address.setCountry(parts[2]);
        } else if (n == 2) {
            address.setStreet(parts[0]);
            address.setCountry(parts[1]);
        } else if (n == 1) {
            address.setStreet(parts[0]);
        }
        return address;
    }

    public static class PredictionsBean {
        private String description;

        public String getDescription() {
            return description;
        }
    }
}
