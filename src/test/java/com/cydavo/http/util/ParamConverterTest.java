package com.cydavo.http.util;

import com.cydavo.shop.base.entity.request.GoodsListReqEntity;
import com.cydavo.shop.base.entity.request.SearchByKeywordReqEntity;
import com.cydavo.shop.base.entity.requestnew.GetAddressDetailsByIdEntityReq;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ParamConverterTest {

    /**
     * convert is what the api2 classes append to their URLs: set fields only (own and BaseAttr's
     * page/size), keys and values UTF-8 URL-encoded; a Map (CommonApi.geocodeAddress) keeps its
     * order and drops null values.
     */
    @Test
    public void convertBuildsEncodedQueryOfSetFields() {
        SearchByKeywordReqEntity search = new SearchByKeywordReqEntity();
        search.setKeyword("red shoes & bags/100%");
        search.setCurrency("EUR");
        search.setStartPrice(10.5);
        search.setPage(2);

        String query = ParamConverter.convert(search, false);
        assertEquals(new HashSet<>(Arrays.asList(
                        "keyword=red+shoes+%26+bags%2F100%25",
                        "currency=EUR",
                        "startPrice=10.5",
                        "page=2",
                        "size=20")),
                new HashSet<>(Arrays.asList(query.split("&"))));

        Map<String, String> geocode = new LinkedHashMap<>();
        geocode.put("input", "Rua São Paulo 12");
        geocode.put("country", null);
        assertEquals("input=Rua+S%C3%A3o+Paulo+12", ParamConverter.convert(geocode, false));

        assertEquals("", ParamConverter.convert(null, false));
    }

    /**
     * toMap gives the parameter map: instance fields only (static constants are left out),
     * primitives always present, null fields left out; the null params every GET passes through HttpManager give an empty map.
     */
    @Test
    public void toMapKeepsInstanceFieldsUnderTheirWireNames() {
        GoodsListReqEntity goods = new GoodsListReqEntity();
        goods.setActCode("FLASH");
        Map<String, String> expected = new HashMap<>();
        expected.put("actCode", "FLASH");
        expected.put("categoryId", "0");
        expected.put("isAgg", "0");
        expected.put("page", "1");
        expected.put("size", "20");
        assertEquals(expected, new HashMap<>(ParamConverter.toMap(goods, false)));

        GetAddressDetailsByIdEntityReq address = new GetAddressDetailsByIdEntityReq();
        address.setAddressId(7);
        address.setAtype(GetAddressDetailsByIdEntityReq.TYPE_BILL_ADDRESS);
        Map<String, String> expectedAddress = new HashMap<>();
        expectedAddress.put("addressId", "7");
        expectedAddress.put("atype", "2");
        assertEquals(expectedAddress, new HashMap<>(ParamConverter.toMap(address, false)));

        assertTrue(ParamConverter.toMap(null, false).isEmpty());
    }
}
