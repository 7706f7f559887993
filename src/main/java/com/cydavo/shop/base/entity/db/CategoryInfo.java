package com.cydavo.shop.base.entity.db;


public class CategoryInfo {
    public static final String C_ID = "cid";
    public static final String P_C_ID = "pcid";
    public static final String C_NAME = "cname";
    public static final String LEVEL = "level";
    public static final String C_PATH = "cpath";
    public static final String QTY = "qty";
    /**
     * Column names for this table. "lid" is a bare literal here, and QTY is not in the list.
     */
    public static final String[] columns = {C_ID, P_C_ID, C_NAME, LEVEL, C_PATH,"lid"};
    private int ipcid;
    private String cname;


    private int icid;
    private int level;
    private String cpath;
    private int lid;

    public String getCname() {
        return cname==null?"":cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public int getIpcid() {
        return ipcid;
    }

    public void setIpcid(int ipcid) {
        // Values at or below zero are stored as 0; for example, -1 becomes 0. The same clamp
        // applies to level and icid, but not to lid.
        this.ipcid = ipcid <=0?0:ipcid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level<=0?0:level;
    }

    public int getIcid() {
        return icid;
    }

    public void setIcid(int icid) {
        this.icid = icid<=0?0:icid;
    }

    public String getCpath() {
        return cpath==null?"":cpath;
    }

    public void setCpath(String cpath) {
        this.cpath = cpath;
    }

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    @Override
    public String toString() {
        return "CategoryInfo{" +
                "ipcid=" + ipcid +
                ", cname='" + cname + '\'' +
                ", icid=" + icid +
                ", level=" + level +
                ", cpath='" + cpath + '\'' +
                '}';
    }
}
