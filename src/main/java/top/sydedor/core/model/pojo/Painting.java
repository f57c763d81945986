/*
 * Plain holder for one painting in a list, read through getters. Only buyout and comment have
 * setters, so they are the only fields callers can change after the object is filled.
 */
package top.sydedor.core.model.pojo;

import java.math.BigDecimal;

/**
 * 画作列表项。cover 为逗号分隔的图片地址；comment 为 AdvertiseCommentBean 的 JSON 数组
 */
public class Painting {
    private int paintingId;
    private String name;
    private String author;
    private String cover;
    /**
     * Money is BigDecimal, which keeps exact decimals. Compare amounts with compareTo, since
     * equals also checks scale: 2.0 and 2.00 are not equal.
     */
    private BigDecimal buyout;
    private BigDecimal crowdfunding;
    private int crowdfundingShare;
    private int currentNum;
    private int level;
    private int followCount;
    private String comment;
    private String styleStr;
    private String typeStr;
    private int height;
    private int width;

    public int getPaintingId() {
        return paintingId;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public BigDecimal getBuyout() {
        return buyout;
    }

    public void setBuyout(BigDecimal buyout) {
        this.buyout = buyout;
    }

    public BigDecimal getCrowdfunding() {
        return crowdfunding;
    }

    public int getCrowdfundingShare() {
        return crowdfundingShare;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public int getLevel() {
        return level;
    }

    public int getFollowCount() {
        return followCount;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Replaces the raw string as given; nothing here parses or checks the JSON.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStyleStr() {
        return styleStr;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
