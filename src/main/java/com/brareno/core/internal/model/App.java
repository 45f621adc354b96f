/*
 * Serializable, read-only description of an app: ids, store texts and links, platform and feature
 * Y/N flags, dates, price, points and a map of title image URLs. The class has only getters, so
 * field values come from the initializers here or from whatever fills the object outside this
 * class. getImageUrl picks one URL from the image map by comparing its numeric string keys with a
 * requested density. The description and shop URL getters turn null into an empty string.
 */
package com.brareno.core.internal.model;

import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.YN;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class App implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized App objects fail to
     * deserialize.
     */
    private static final long serialVersionUID = -542554398700687959L;

    private long appId;
    private long totalMembers;

    private String appTitle;
    private String developerName;
    private String mobileLaunchInfo;

    private String ratingAvg;

    private String appCategoryTitle;

    private String publisher;
    private String longDesc;
    private String shortDesc;
    private String publisherName;
    private String shopUrl;
    private String shortShopUrl;
    private int appPrice;

    /**
     * Title image URLs keyed by a density written as a decimal string, e.g. "2"; getImageUrl
     * parses every key with Integer.parseInt.
     */
    private Map<String, String> titleImgUrls = new HashMap<String, String>();

    /**
     * The platform flags start as N and adultAuthYn starts as Y; the other YN fields stay null
     * until set from outside.
     */
    private YN androidYn = YN.N;
    private YN iosYn = YN.N;
    private YN forumYn;
    private YN adultAuthYn = YN.Y;
    private YN installAppMissionYn;
    private YN leaderboardYn;
    private YN achievementYn;

    // Date Type
    private Date releaseDt;
    private Date loginDt;
    private Date lastLoginDt;
    private Date lastUpdated;

    private int point;

    /**
     * 앱의 고유 식별자
     */
    public long getAppId() {
        return appId;
    }

    public String getMobileLaunchInfo() {
        return mobileLaunchInfo;
    }

    public String getAppTitle() {
        return appTitle;
    }

    /**
     * 안드로이드 서비스 여부
     */
    public YN getAndroidYn() {
        return androidYn;
    }

    /**
     * iOS 서비스 여부
     */
    public YN getIosYn() {
        return iosYn;
    }

    public YN getAdultAuthYn() {
        return adultAuthYn;
    }

    public Date getReleaseDt() {
        return releaseDt;
    }

    public YN getLeaderboardYn() {
        return leaderboardYn;
    }

    public YN getAchievementYn() {
        return achievementYn;
    }

    public long getTotalMembers() {
        return totalMembers;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public Date getLastLoginDt() {
        return lastLoginDt;
    }

    public Date getLoginDt() {
        return loginDt;
    }

    public String getShortShopUrl() {
        // Returns an empty string rather than null, as getShopUrl, getLongDesc and getShortDesc
        // also do; the other getters may return null.
        return shortShopUrl == null ? "" : shortShopUrl;
    }

    public String getShopUrl() {
        return shopUrl == null ? "" : shopUrl;
    }

    public String getLongDesc() {
        return longDesc == null ? "" : longDesc;
    }

    public String getShortDesc() {
        return shortDesc == null ? "" : shortDesc;
    }

    public String getPublisherName() {
        return publisherName;
    }

    /**
     * @param targetDensity 해상도에 따른 배율값
     */
    public String getImageUrl(int targetDensity) {

        // An absent or empty image map gives null, so callers must handle a null URL.
        if (titleImgUrls == null || titleImgUrls.isEmpty()) {
            return null;
        }

        List<Integer> titleList = new ArrayList<Integer>();

        for (String key : titleImgUrls.keySet()) {
            // Every key must be a decimal integer string; any other key makes parseInt throw
            // NumberFormatException.
            int k = Integer.parseInt(key);
            titleList.add(k);
        }

        // Sorting and then reversing leaves the keys in descending order, so the first key found
        // below is the largest one not above targetDensity.
        Collections.sort(titleList);
        Collections.reverse(titleList);

        // get target size
        // targetDensity 이하인 키 중 가장 큰 값을 가져온다.

        Integer srcBiggerThanDensity = 0;

        // Example: keys 1, 2 and 3 with targetDensity 2 are scanned as 3, 2, 1 and the scan stops
        // at 2; with targetDensity 5 it stops at 3.
        for (Integer title : titleList) {
            if (title <= targetDensity) {
                srcBiggerThanDensity = title;
                break;
            }
        }

        Integer targetKey = srcBiggerThanDensity;
        // Logs the chosen key, which is 0 when no key is at or below targetDensity.
        PPLog.d("pplus_dashboard", "targetKey:" + targetKey);

        // 해당하는 키가 없을 경우 가장 큰 키를 사용한다.
        if (targetKey == 0) {
            if (titleList.size() != 0) {
                // No key fits, so the largest key is used; e.g. keys 2 and 3 with targetDensity 1
                // yield 3.
                targetKey = titleList.get(0);
            } else {
                return null;
            }
        }
        // The int key is turned back into its decimal string to look up the map entry.
        return titleImgUrls.get(targetKey.toString()).toString();
    }

    /**
     * 게시판을 사용하고 있는지 여부
     */
    public YN getForumYn() {
        return forumYn;
    }

    public String getRatingAvg() {
        return ratingAvg;
    }

    public int getAppPrice() {
        return appPrice;
    }

    public String getAppCategoryTitle() {
        return appCategoryTitle;
    }

    public int getPoint() {
        return point;
    }

    public YN getInstallAppMissionYn() {
        return installAppMissionYn;
    }

    /**
     * 마지막으로 갱신 시도한 시간
     * @return Date
     */
    public Date getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Get Publisher ID
     * @return String
     */
    public String getPublisher() {
        return publisher;
    }

    @Override
    public String toString() {
        return "App [appId=" + appId + ", " + "mobileLaunchInfo="
                + mobileLaunchInfo + ", appTitle=" + appTitle + ", androidYn="
                + androidYn + ", iosYn=" + iosYn + ", adultAuthYn="
                + adultAuthYn + ", releaseDt=" + releaseDt + ", leaderboardYn="
                + leaderboardYn + ", achievementYn=" + achievementYn
                + ", totalMembers=" + totalMembers + ", developerName="
                + developerName + ", lastLoginDt=" + lastLoginDt + ","
                + "loginDt=" + loginDt + ", shortShopUrl=" + shortShopUrl
                + ", shopUrl=" + shopUrl + ", longDesc=" + longDesc
                + ", shortDesc=" + shortDesc + ", publisherName="
                + publisherName + ", titleImgUrls=" + titleImgUrls
                + ", forumYn=" + forumYn + ", ratingAvg=" + ratingAvg
                + ", appPrice=" + appPrice + ", appCategoryTitle="
                + appCategoryTitle + ", point=" + point
                + ", installAppMissionYn=" + installAppMissionYn
                + ", lastUpdated=" + lastUpdated + "]";
    }

}
