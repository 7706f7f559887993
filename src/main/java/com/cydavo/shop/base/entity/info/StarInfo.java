/*
 * Holds a product's rating summary: average score, review count and the number of reviews at each
 * star level. Nothing here ties these together, so qty need not equal st1 to st5 summed, and score
 * is stored as given, not computed. For example, three five-star reviews and one one-star review
 * give (3·5+1)/4 = 4.0 only if the caller sets that score.
 */
package com.cydavo.shop.base.entity.info;

/**
 * 商品评论星星详情信息
 */
public class StarInfo {

    private double score = 0; //综合评分,平均分
    private int qty = 0; //评论总条数
    private int st5 = 0; //5星数量
    private int st4 = 0; //4星数量
    private int st3 = 0; //3星数量
    private int st2 = 0; //2星数量
    private int st1 = 0; //1星数量

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getSt5() {
        return st5;
    }

    public void setSt5(int st5) {
        this.st5 = st5;
    }

    public int getSt4() {
        return st4;
    }

    public void setSt4(int st4) {
        this.st4 = st4;
    }

    public int getSt3() {
        return st3;
    }

    public void setSt3(int st3) {
        this.st3 = st3;
    }

    public int getSt2() {
        return st2;
    }

    public void setSt2(int st2) {
        this.st2 = st2;
    }

    public int getSt1() {
        return st1;
    }

    public void setSt1(int st1) {
        this.st1 = st1;
    }

}
