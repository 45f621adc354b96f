package com.brareno.core.model;

/**
 * A promotion banner. JSON: img_url, single_yn (shown alone), keyword (picks a banner by name),
 * link_url (opened on click).
 */
public class AppBanner {
    private String imgUrl;
    private YN singleYn;
    private String keyword;
    private String linkUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public YN getSingleYn() {
        return singleYn;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public String toString() {
        return "AppBanner [imgUrl=" + imgUrl + ", singleYn=" + singleYn + ", keyword=" + keyword
                + ", linkUrl=" + linkUrl + "]";
    }
}
