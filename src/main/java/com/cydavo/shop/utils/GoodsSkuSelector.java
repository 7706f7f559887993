/*
 * Builds a selectable attribute tree from a product's SKU list and resolves the user's choices to
 * one SKU in one warehouse. loadGoodsDetail can first drop SKUs outside the flash-deal listings
 * and warehouse. It then turns each SKU and warehouse pair into a path: root, warehouse,
 * attributes, listing id. It merges these paths into rootNode and groups the distinct warehouses
 * and attributes by floor into attrGroups. selectDefaultAttrs walks the groups floor by floor,
 * keeping or picking a checked entry the tree still allows, and updateShowFlags marks which
 * entries show. updateSelectedGoods follows the checked path to a listing id and passes the
 * matching SKU and warehouse to buildSelectedGoods, which fills selectedGoodsAttr and tells the
 * listener; setFlashDealsFilter must come before loadGoodsDetail, and loadGoodsDetail before the
 * rest.
 */
package com.cydavo.shop.utils;

import android.text.TextUtils;

import com.cydavo.shop.base.entity.common.AttrEntity;
import com.cydavo.shop.base.entity.common.AttrLinkList;
import com.cydavo.shop.base.entity.common.DetailImgEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailAttrEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailEntity;
import com.cydavo.shop.base.entity.common.NodeEntity;
import com.cydavo.shop.base.entity.db.DepotEntity;
import com.cydavo.shop.base.entity.response.DetailFlashDealsRes;
import com.cydavo.shop.base.entity.responsenew.GoodsDetailRes;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 商品详情 选择属性-列表选择
 */
public class GoodsSkuSelector {

    /**
     * Root of the attribute tree. Its key, value and floor of "-1", "-1", -1 match the root entry
     * that every lookup path in this class starts with.
     */
    private NodeEntity rootNode = new NodeEntity();
    /**
     * Distinct warehouse and attribute entries, matched on key and value, across all paths.
     * Listing ids are never added, so they never form a selectable group.
     */
    private List<AttrEntity> allAttrs = new ArrayList<>();//所有属性
    /**
     * Assigned inside the findChildAttrs callback and returned by that method.
     */
    private List<AttrEntity> childAttrs = new ArrayList<>();//所有子节点属性
    /**
     * Key/value pairs reachable from the checked path so far. It is created only in
     * selectDefaultAttrs, so isAvailable, isNodeAvailable, refreshAvailableAttrs and
     * updateShowFlags need that method to have run first.
     */
    private List<AttrEntity> availableAttrs;//属性是否可用
    /**
     * allAttrs split by floor: group 0 holds warehouses and later groups hold attribute floors.
     * Check and show flags live on these same entry objects.
     */
    private List<List<AttrEntity>> attrGroups;//本地属性  本地属性用于显示  根据选中规则更新状态
    /**
     * Also read by groupAttrs on the next load to pre-check entries whose value matches the
     * previous choice.
     */
    private GoodsDetailAttrEntity selectedGoodsAttr; // 选中的商品数据  由本地规则算出来
    private OnSelectGoodsListener listener;
    /**
     * Warehouse name first, then the SKU's attribute values in map order.
     */
    private List<String> attrValues;
    private GoodsDetailRes goodsDetail;
    /**
     * These three are only stored here and take effect on the next loadGoodsDetail call.
     */
    private boolean filterSpecialDeals;
    private List<DetailFlashDealsRes> flashDeals;
    private int storageId;
    private String selectedInfo;


    public void setOnSelectGoodsListener(OnSelectGoodsListener onSelectGoodsListener) {
        // One listener at a time; setting another replaces the previous one.
        listener = onSelectGoodsListener;
    }

    public String getSelectedInfo() {
        // No assignment to selectedInfo appears in this class, and the getter maps null to "".
        return selectedInfo == null ? "" : selectedInfo;
    }

    /**
     * 用于特价活动
     */
    public void setFlashDealsFilter(boolean filterNotSpecialDealsGoods, List<DetailFlashDealsRes> list, int storageid) {
        filterSpecialDeals = filterNotSpecialDealsGoods;
        flashDeals = list;
        storageId = storageid;
    }

    /**
     * 特价活动specialdeals
     * 过滤掉 不是特价活动的 listingid的sku 和不是活动仓库的listing
     */

    public void filterByFlashDeals(List<GoodsDetailEntity> pdbList) {
        // Nothing happens unless the filter is on and both lists are non-empty. The list and each
        // kept SKU's warehouse map are changed in place. Example with storageId 5: a deal SKU in
        // depots 5 and 7 keeps only depot 5; a deal SKU only in depot 7 loses its map and is
        // removed.
        if (!CollectionUtils.isEmpty(pdbList) && filterSpecialDeals) {
            if (!CollectionUtils.isEmpty(flashDeals)) {
                // Removal goes through the iterator so the loop does not throw
                // ConcurrentModificationException.
                for (Iterator itDetail = pdbList.iterator(); itDetail.hasNext(); ) {//循环 所有的sku
                    GoodsDetailEntity goodsDetailEntity = (GoodsDetailEntity) itDetail.next();
                    boolean isDealListing = false;
                    for (DetailFlashDealsRes flashRes : flashDeals) {//循环 所有的 listingid
                        if (flashRes.getListingId().equals(goodsDetailEntity.getListingId())) {
                            isDealListing = true;
                            break;
                        }
                    }
                        if (!isDealListing) {
                            //如果不是可选的listingid 移除这个sku
                            itDetail.remove();
                        } else {
                            HashMap<String, DepotEntity> whouse = goodsDetailEntity.getWhouse();
                            if (!CollectionUtils.isEmpty(whouse)) {
                                // Removing through the key-set iterator deletes the entry from the
                                // SKU's own warehouse map.
                                for (Iterator itwhouse = whouse.keySet().iterator(); itwhouse.hasNext(); ) {
                                    String next = (String) itwhouse.next();
                                    DepotEntity entity = whouse.get(next);
                                    if (entity.getDepotId() != storageId) {
                                        itwhouse.remove();
                                    }
                                }
                            }
                            // A deal SKU left with no warehouse, or with none to begin with, is
                            // dropped.
                            if (CollectionUtils.isEmpty(whouse)) {
                                //如果该sku【特价活动的】 不在活动仓库 移除这个sku
                                itDetail.remove();
                            }
                        }
                }
            }
        }
    }

    /**
     * 加载商品详情数据
     */
    public void loadGoodsDetail(GoodsDetailRes data) {
        goodsDetail = data;//sku数据
        // Null data leaves every earlier field as it was.
        if (goodsDetail != null) {
            attrGroups = new ArrayList<>();
            allAttrs = new ArrayList<>();
            List<GoodsDetailEntity> pdbList = goodsDetail.getPdbList();
            //特价活动specialdeals
            //过滤掉 不是特价活动的 listingid的sku 和不是活动仓库的listing
            filterByFlashDeals(pdbList);
            List<AttrLinkList> attrLinkListList = new ArrayList<>();//所有属性 的组合列表
            // Largest attribute-map size among the SKUs. With sizes 2, 2 and 1, maxsize is 2, and
            // the one-attribute SKU is skipped below unless its map is empty.
            int maxsize = 0;
            for (GoodsDetailEntity goodsDetailEntity : pdbList) {
                if (!CollectionUtils.isEmpty(goodsDetailEntity.getAttributeMap()) && maxsize < goodsDetailEntity.getAttributeMap().size()) {
                    maxsize = goodsDetailEntity.getAttributeMap().size();
                    Logger.log("maxsize:" + maxsize);
                }
            }
            for (GoodsDetailEntity goodsDetailEntity : pdbList) {
                // Only SKUs with full-depth attribute maps, or with no attributes, become paths.
                if (goodsDetailEntity != null && (CollectionUtils.isEmpty(goodsDetailEntity.getAttributeMap()) ||
                        goodsDetailEntity.getAttributeMap().size() == maxsize)) {//某条sku属性
                    Map<String, DepotEntity> whouse = goodsDetailEntity.getWhouse();//sku属性里的仓库属性列表
                    if (CollectionUtils.isEmpty(whouse)) {//如果sku中仓库列表为空
                        continue;
                    }
                    // Each warehouse of a SKU gives one path. For example, listing L1 with
                    // color=red and size=M in depots 1 and 2 gives root → depot 1 (floor 0) → red
                    // (1) → M (2) → listingid L1 (3), and the same path for depot 2. Attribute
                    // floors follow the map's iteration order.
                    for (String next : whouse.keySet()) {// 循环一个sku里的所有可用仓库 一组新sku   next为仓库id
                        LinkedList<AttrEntity> attrEntityLinkedList = new LinkedList<>();
                        //根节点
                        AttrEntity rootAttrEntity = new AttrEntity();
                        rootAttrEntity.setKey("-1");
                        rootAttrEntity.setValue("-1");
                        rootAttrEntity.setFloor(-1);
                        attrEntityLinkedList.add(rootAttrEntity);
                        //仓库
                        AttrEntity depotAttrEntity = new AttrEntity();
                        DepotEntity depotEntity = whouse.get(next);
                        // The key is the depot id as text. updateSelectedGoods reads it back from
                        // the checked floor-0 entry to find the warehouse.
                        depotAttrEntity.setKey(String.valueOf(depotEntity.getDepotId()));
                        depotAttrEntity.setValue(depotEntity.getDepotName());
                        depotAttrEntity.setFloor(0);
                        // Shared values enter allAttrs once, but every path still gets its own
                        // entity object.
                        if (!containsAttr(allAttrs, depotAttrEntity)) {
                            allAttrs.add(depotAttrEntity);
                        }
                        attrEntityLinkedList.add(depotAttrEntity);
                        //某个仓库里sku的 其他属性
                        HashMap<String, String> attributeMap = goodsDetailEntity.getAttributeMap();//sku属性
                        int i = 1;
                        if (!CollectionUtils.isEmpty(attributeMap)) {
                            Iterator<String> iterator = attributeMap.keySet().iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                AttrEntity attrEntity = new AttrEntity();
                                attrEntity.setKey(key);
                                attrEntity.setValue(attributeMap.get(key));
                                attrEntity.setFloor(i);
                                if (key.equals("color")) {
                                    // When several SKUs share a colour, allAttrs keeps the image
                                    // URL of the first SKU that added it.
                                    attrEntity.setImgUrl(getMainImgUrl(goodsDetailEntity));
                                }
                                i++;
                                if (!containsAttr(allAttrs, attrEntity)) {
                                    allAttrs.add(attrEntity);
                                }
                                attrEntityLinkedList.add(attrEntity);
                            }
                        }
                        // The listing id is the last element, one floor below the last attribute.
                        // Lookups recover it as the child under a full attribute path.
                        AttrEntity listingAttrEntity = new AttrEntity();
                        listingAttrEntity.setKey("listingid");
                        listingAttrEntity.setValue(goodsDetailEntity.getListingId());
                        listingAttrEntity.setFloor(i);
                        attrEntityLinkedList.add(listingAttrEntity);
                        AttrLinkList tree = new AttrLinkList();
                        tree.setAttr(attrEntityLinkedList);
                        attrLinkListList.add(tree);
                    }
                }
            }
            //加载仓库及属性列表数据
            rootNode = new NodeEntity();
            rootNode.setFloor(-1);
            rootNode.setKey("-1");
            rootNode.setValue("-1");
            rootNode.setParent(new NodeEntity());
            rootNode.setChildren(new ArrayList<NodeEntity>());
            for (AttrLinkList tree : attrLinkListList) {
                rootNode.addNode(tree);
            }
            //所有属性进行排序
            Collections.sort(allAttrs, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByFloor((AttrEntity) o1, (AttrEntity) o2);
                }

                public int compareByFloor(AttrEntity lhs, AttrEntity rhs) {
                    return lhs.getFloor().compareTo(rhs.getFloor());
                }
            });
            //所有属性以楼层分组
            attrGroups = groupAttrs(allAttrs);
        }
    }

    /* 寻找 根据子节点属性 的 子节点属性 */
    public List<AttrEntity> findChildAttrs() {
        // The path holds only the root entry. Each node the callback reports becomes a floor-0
        // entry, and the method returns whatever the callback last assigned to childAttrs.
        LinkedList<AttrEntity> attrEntityLinkedList = new LinkedList<>();
        AttrEntity rootAttrEntity = new AttrEntity();
        rootAttrEntity.setKey("-1");
        rootAttrEntity.setValue("-1");
        rootAttrEntity.setFloor(-1);
        attrEntityLinkedList.add(rootAttrEntity);
        rootNode.findChildren(attrEntityLinkedList, new NodeEntity.OnFindNodeListener() {
            @Override
            public void onEnd(boolean isExist, List<NodeEntity> nodeEntity) {
                childAttrs = new ArrayList<>();
                for (NodeEntity node : nodeEntity) {
                    AttrEntity attrEntity = new AttrEntity();
                    attrEntity.setFloor(0);
                    attrEntity.setKey(node.getKey());
                    attrEntity.setValue(node.getValue());
                    childAttrs.add(attrEntity);
                }
            }
        });

        return childAttrs;
    }

    /* 更新选中的sku */

    public void updateSelectedGoods() {


        // Does nothing before loadGoodsDetail has stored data.
        if (goodsDetail != null) {
            LinkedList<AttrEntity> attrEntityLinkedList = new LinkedList<>();
            AttrEntity rootAttrEntity = new AttrEntity();
            rootAttrEntity.setKey("-1");
            rootAttrEntity.setValue("-1");
            rootAttrEntity.setFloor(-1);
            attrEntityLinkedList.add(rootAttrEntity);
            // This default is used when no floor-0 entry is checked.
            String depotid = "1";
            // Checked entries are gathered in floor order because attrGroups is sorted by floor.
            // The path then has the same shape as the paths built in loadGoodsDetail.
            for (int i = 0; attrGroups != null && i < attrGroups.size(); i++) {
                List<AttrEntity> attrEntities = attrGroups.get(i);
                for (int j = 0; j < attrEntities.size(); j++) {
                    AttrEntity attrEntity = attrEntities.get(j);
                    if (attrEntity.isCheck()) {
                        if (attrEntity.getFloor() == 0) {
                            depotid = attrEntity.getKey();
                        }
                        attrEntityLinkedList.add(attrEntity);
                        if (i == attrGroups.size() - 1) {
                            String listingid = attrEntity.getValue();
                        }
                    }
                }
            }

            // 节点之间的跳转
            final String finalDepotid = depotid;
            rootNode.findChildren(attrEntityLinkedList, new NodeEntity.OnFindNodeListener() {
                @Override
                public void onEnd(boolean isExist, List<NodeEntity> nodeEntity) {
                    // The first reported node's value is taken as the listing id. If no node comes
                    // back, the id stays "", no SKU matches, and the listener is not called.
                    String listingid = "";
                    for (NodeEntity entity : nodeEntity) {
                        listingid = entity.getValue();
                        break;
                    }

                    for (GoodsDetailEntity goodsDetailEntity : goodsDetail.getPdbList()) {
                        // The break below leaves only the warehouse loop; the SKU loop goes on
                        // over the remaining SKUs.
                        if (goodsDetailEntity.getListingId().equals(listingid) && !CollectionUtils.isEmpty(goodsDetailEntity.getWhouse())) {
                            for (String key : goodsDetailEntity.getWhouse().keySet()) {
                                String depotId = String.valueOf(goodsDetailEntity.getWhouse().get(key).getDepotId());
                                if (depotId.equals(finalDepotid)) {
                                    buildSelectedGoods(goodsDetailEntity, goodsDetailEntity.getWhouse().get(key));
                                    break;
                                }
                            }
                        }
                    }

                }
            });

        }
    }

    /* 最终选中的sku */
    public void buildSelectedGoods(GoodsDetailEntity curEntity, DepotEntity curDepotEntity) {
        GoodsDetailEntity goodsDetailEntity = (GoodsDetailEntity) curEntity.clone();
        selectedGoodsAttr = new GoodsDetailAttrEntity();

        // The main image is looked up only when the first image has a non-empty URL. Otherwise
        // imageUrl stays unset.
        if (!CollectionUtils.isEmpty(goodsDetailEntity.getImgList())
                && !TextUtils.isEmpty(goodsDetailEntity.getImgList().get(0).getImgUrl())) {
            for (DetailImgEntity detailImgEntity : goodsDetailEntity.getImgList()) {
                if (detailImgEntity.isIsMain()) {
                    selectedGoodsAttr.setImageUrl(detailImgEntity.getImgUrl());
                    break;
                }
            }
        }
        selectedGoodsAttr.setListingId(goodsDetailEntity.getListingId());
        selectedGoodsAttr.setTitle(goodsDetailEntity.getTitle());
        selectedGoodsAttr.setShortTitle(goodsDetailEntity.getShortTitle());
        selectedGoodsAttr.setSku(goodsDetailEntity.getSku());
        selectedGoodsAttr.setImgList(goodsDetailEntity.getImgList());
        selectedGoodsAttr.setVideos(goodsDetailEntity.getVideos());
        //仓库
        DepotEntity selectedDepotEntity = curDepotEntity;
        // A null depot falls back to the first entry in the SKU's warehouse-map iteration order.
        if (selectedDepotEntity == null && !CollectionUtils.isEmpty(goodsDetailEntity.getWhouse())) {
            for (String key : goodsDetailEntity.getWhouse().keySet()) {
                selectedDepotEntity = goodsDetailEntity.getWhouse().get(key);
                break;
            }
        }
        if (selectedDepotEntity != null) {
            selectedGoodsAttr.setNowprice(selectedDepotEntity.getNowprice());//现价
            // The app price from getPa() overrides nowprice when it is present.
            if (selectedDepotEntity.getPa() != null && selectedDepotEntity.getPa().getAppPrice() != null) {
                selectedGoodsAttr.setNowprice(selectedDepotEntity.getPa().getAppPrice());
            }
            selectedGoodsAttr.setOrigprice(selectedDepotEntity.getOrigprice());//原价
            selectedGoodsAttr.setStorageid(selectedDepotEntity.getDepotId());
            if (selectedDepotEntity.isOversold()) {
                //isOversold true 表示不看库存 返回库存为999999999
                selectedGoodsAttr.setStock(999999999);
            } else {
                // Stock holds the oversold marker when oversold is true, while qty below always
                // keeps the real quantity.
                selectedGoodsAttr.setStock(selectedDepotEntity.getQty());
            }
            selectedGoodsAttr.setStorageName(selectedDepotEntity.getDepotName());
            selectedGoodsAttr.setStatus(selectedDepotEntity.getStatus());
            selectedGoodsAttr.setSaleEndTime(selectedDepotEntity.getSaleEndDate());
            selectedGoodsAttr.setInStockShipTime(selectedDepotEntity.getInStockShipTime());
            selectedGoodsAttr.setOutStockShipTime(selectedDepotEntity.getOutStockShipTime());//设置缺货发货时间
            selectedGoodsAttr.setOversold(selectedDepotEntity.isOversold());
            selectedGoodsAttr.setQty(selectedDepotEntity.getQty());
        }
        // The attribute map may be null, in which case only the warehouse is added below.
        HashMap<String, String> copyAttr = goodsDetailEntity.getAttributeMap();
        // Rebuilt on every call. Example: depot 5 named "US" with {color: red} gives attr {"5":
        // "US", "color": "red"} and attrValues ["US", "red"].
        attrValues = new ArrayList<>();
        LinkedHashMap<String, String> attr = new LinkedHashMap<>();
        if (selectedDepotEntity != null) {
            attr.put(String.valueOf(selectedDepotEntity.getDepotId()), selectedDepotEntity.getDepotName());
            attrValues.add(0, selectedDepotEntity.getDepotName());
        }
        if (copyAttr != null) {
            for (String key : copyAttr.keySet()) {
                attrValues.add(copyAttr.get(key));
                attr.put(key, copyAttr.get(key));
            }
        }
        selectedGoodsAttr.setAttr(attr);

        Logger.log("listingid: " + selectedGoodsAttr.getListingId() + "  storageid: " + selectedGoodsAttr.getStorageid() + " stock: " + selectedGoodsAttr.getStock());
        if (listener != null) {
            // The goods count passed from this class is always 1.
            listener.onSelectGoods(selectedGoodsAttr, 1);
        }
    }

    public String getMainImgUrl(GoodsDetailEntity goodsDetailEntity) {
        // Returns the URL of the first image flagged as main. It returns "" when there is no main
        // image, or when that first main image has an empty URL; later main images are not
        // checked.
        if (!CollectionUtils.isEmpty(goodsDetailEntity.getImgList())) {
            for (DetailImgEntity detailImgEntity : goodsDetailEntity.getImgList()) {
                if (detailImgEntity.isIsMain()) {
                    if (!TextUtils.isEmpty(detailImgEntity.getImgUrl())) {
                        return detailImgEntity.getImgUrl();
                    } else {
                        return "";
                    }
                }
            }
        }
        return "";
    }

    public boolean containsAttr(List<AttrEntity> nodeEntityList, AttrEntity node) {
        // A linear scan, so deduplicating in loadGoodsDetail takes time proportional to entries
        // times distinct values.
        for (AttrEntity nodeEntity : nodeEntityList) {
            if (nodeEntity.getValue().equals(node.getValue()) && nodeEntity.getKey().equals(node.getKey())) {
                return true;
            }
        }
        return false;
    }

    /* 校验默认选中属性 防止跳转的sku找不到对应的属性 */
    public void selectDefaultAttrs() {
        // Starts availableAttrs over, then seeds it with the root's children via a root-only path.
        availableAttrs = new ArrayList<>();
        refreshAvailableAttrs(null);
        List<AttrEntity> attrCheckedList = new ArrayList<>();

        //默认选中每一楼层的第一个可选属性
        if (!CollectionUtils.isEmpty(attrGroups)) {
            // For each floor, the first checked entry that is still available is kept. If there is
            // none, the floor is cleared and its first available entry is checked. Each pick
            // extends the path, so the floors below depend on the picks above. Example: pick
            // warehouse A; if red was checked but only blue exists under A, red is unchecked and
            // blue is checked.
            for (int i = 0; i < attrGroups.size(); i++) {
                List<AttrEntity> attrEntities = attrGroups.get(i);
                if (CollectionUtils.isEmpty(attrEntities)) {
                    // The walk stops at the first empty group, and later groups keep their flags.
                    break;
                }
                boolean findCheck = false;
                for (int j = 0; j < attrEntities.size(); j++) {
                    AttrEntity attrEntity = attrEntities.get(j);
                    if (isAvailable(attrEntity) && attrEntity.isCheck()) {
                        //如果在可选列表里
                        findCheck = true;
                        attrCheckedList.add(attrEntity);
                        refreshAvailableAttrs(attrCheckedList);
                        break;
                    }
                }
                // If no entry on this floor is available, nothing is checked, and later floors are
                // queried with a path that skips this floor.
                if (!findCheck) {
                    for (AttrEntity attr : attrEntities) {
                        attr.setCheck(false);
                    }
                    for (int j = 0; j < attrEntities.size(); j++) {
                        AttrEntity attrEntity = attrEntities.get(j);
                        if (isAvailable(attrEntity)) {
                            attrEntity.setCheck(true);
                            attrCheckedList.add(attrEntity);
                            refreshAvailableAttrs(attrCheckedList);
                            break;
                        }
                    }
                }
            }
            //刷新选中属性
            updateShowFlags();
        }
    }

    public void refreshAvailableAttrs(List<AttrEntity> attrCheckedList) {
        // Entries are only ever added to availableAttrs here, never removed. isNodeAvailable skips
        // nodes already present, so the list holds no duplicates.
        final LinkedList<AttrEntity> attrLinkList = new LinkedList<>();
        //根节点
        AttrEntity rootAttrEntity = new AttrEntity();
        rootAttrEntity.setKey("-1");
        rootAttrEntity.setValue("-1");
        rootAttrEntity.setFloor(-1);
        attrLinkList.add(rootAttrEntity);

        // A null or empty selection queries with only the root entry.
        if (!CollectionUtils.isEmpty(attrCheckedList)) {
            attrLinkList.addAll(attrCheckedList);
        }
        rootNode.findChildren(attrLinkList, new NodeEntity.OnFindNodeListener() {
            @Override
            public void onEnd(boolean isExist, List<NodeEntity> nodeEntity) {

                for (NodeEntity node : nodeEntity) {
                    if (!isNodeAvailable(node)) {
                        AttrEntity attr = new AttrEntity();
                        attr.setKey(node.getKey());
                        attr.setValue(node.getValue());
                        availableAttrs.add(attr);
                    }
                }
            }
        });
    }

    public void updateShowFlags() {
        // Every entry's show flag is set to whether availableAttrs holds its key and value.
        if (!CollectionUtils.isEmpty(attrGroups)) {
            for (int i = 0; i < attrGroups.size(); i++) {
                List<AttrEntity> attrEntities = attrGroups.get(i);
                for (int j = 0; j < attrEntities.size(); j++) {
                    AttrEntity attrEntity = attrEntities.get(j);
                    if (isAvailable(attrEntity)) {
                        attrEntity.setShow(true);
                    } else {
                        attrEntity.setShow(false);
                    }
                }
            }
        }
    }

    public boolean isAvailable(AttrEntity attr) {
        // Matches on value and key, the same test isNodeAvailable applies to tree nodes.
        for (AttrEntity entity : availableAttrs) {
            if (entity.getValue().equals(attr.getValue()) && entity.getKey().equals(attr.getKey())) {
                return true;
            }
        }
        return false;
    }

    public boolean isNodeAvailable(NodeEntity node) {
        for (AttrEntity entity : availableAttrs) {
            if (entity.getValue().equals(node.getValue()) && entity.getKey().equals(node.getKey())) {
                return true;
            }
        }
        return false;
    }

    /* 属性分组 根据floor不同的数字分组 */
    public List<List<AttrEntity>> groupAttrs(List<AttrEntity> attrEntities) {
        // Null or empty input returns null, which becomes attrGroups.
        if (null == attrEntities || attrEntities.isEmpty()) {
            return null;
        }
        List<List<AttrEntity>> attrs = new ArrayList<>();
        /**选中集合设置属性值*/
        if (null != selectedGoodsAttr) {
            Map<String, String> selectedAttr = selectedGoodsAttr.getAttr();
            if (!CollectionUtils.isEmpty(selectedAttr)) {
                for (int n = 0; n < attrEntities.size(); n++) {
                    for (String key : selectedAttr.keySet()) {
                        if (selectedAttr.get(key).equals(attrEntities.get(n).getValue())) {
                            attrEntities.get(n).setCheck(true);
                        }
                    }
                }
            }
        }
        int size = attrEntities.size();
        if (1 == size) {
            // A single entry forms one group, and the last-floor default check below is not
            // applied.
            attrs.add(attrEntities);
        } else {
            int dex = 0;
            // Splits where neighbouring floors differ. Floors [0, 0, 1, 2, 2] give groups [0,2),
            // [2,3) and [3,5). The groups are subList views sharing the passed list's entries.
            for (int n = 1; n < size; n++) {
                if (!attrEntities.get(n).getFloor().equals(attrEntities.get(n - 1).getFloor())) {
                    List<AttrEntity> l = attrEntities.subList(dex, n);
                    attrs.add(l);
                    dex = n;
                }
            }
            List<AttrEntity> l = attrEntities.subList(dex, size);
            // With more than one entry, the first entry of the last floor is checked unless an
            // entry of that floor is already checked.
            boolean hasCheck = false;
            for (AttrEntity attrEntity : l) {
                hasCheck = hasCheck || attrEntity.isCheck();
            }
            if (!hasCheck) {
                l.get(0).setCheck(true);
            }
            attrs.add(l);
        }
        return attrs;
    }

    public List<List<AttrEntity>> getAttrGroups() {
        return attrGroups;
    }

    public List<String> getAttrValues() {
        return attrValues;
    }

    public void setAttrValues(List<String> attrValues) {
        this.attrValues = attrValues;
    }


    public interface OnSelectGoodsListener {
        /**
         * buildSelectedGoods calls this with the selection it built and a count of 1.
         */
        void onSelectGoods(GoodsDetailAttrEntity goodsAttr, int goodsCount);
    }
}
