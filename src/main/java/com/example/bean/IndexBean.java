package com.example.bean;

import java.util.List;

/**
 * Lobby data from getIndexData: the user, the pay channel tags, the icon lists, the machine
 * groups and the prize marquee.
 */
public class IndexBean {

    public UserInfo userMap;
    /** pay channel tags joined with '#', e.g. "1#2" */
    public String payway;
    public int wxPayIsHidden;
    public List<paywayCommentList> paywayComment;
    public List<indexIconList> gameIconList;
    public List<indexIconList> bannerIconList;
    public List<indexIconList> indexIconList;
    public int is_required_real_name;
    public int is_only_use_alipay;
    public List<GroupList> groupList;
    public int is_signin;
    public List<PrizeList> prizeList;


    public UserInfo getUserMap() {
        return userMap;
    }

    public String getPayway() {
        return payway;
    }

    public int getWxPayIsHidden() {
        return wxPayIsHidden;
    }

    public List<paywayCommentList> getPaywayComment() {
        return paywayComment;
    }

    public List<indexIconList> getGameIconList() {
        return gameIconList;
    }

    public List<indexIconList> getBannerIconList() {
        return bannerIconList;
    }

    public List<indexIconList> getIndexIconList() {
        return indexIconList;
    }

    public int getIs_required_real_name() {
        return is_required_real_name;
    }

    public int getIs_only_use_alipay() {
        return is_only_use_alipay;
    }

    public List<GroupList> getGroupList() {
        return groupList;
    }

    public int getIs_signin() {
        return is_signin;
    }

    public List<PrizeList> getPrizeList() {
        return prizeList;
    }


    /**
     * One icon (banner, game or popup). link_fun is a number kept as a string; icon_explain is
     * its argument, e.g. a machine id or a page.
     */
    public static class indexIconList {
        public String icon_img;
        public String link_fun;
        public String icon_explain;

        public String getIcon_img() {
            return icon_img;
        }

        public String getLink_fun() {
            return link_fun;
        }

        public String getIcon_explain() {
            return icon_explain;
        }
    }

    /**
     * The note shown under one pay channel.
     */
    public static class paywayCommentList {
        public String channel;
        public String comment;

        public String getChannel() {
            return channel;
        }

        public String getComment() {
            return comment;
        }
    }

    /**
     * One group of machines in the lobby list.
     */
    public static class GroupList {
        public String group_id;
        public String group_name;
        public String group_type;

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_type() {
            return group_type;
        }
    }

    /**
     * One marquee entry: the MarqueeView shows its text (toString); tapping it enters machine_id.
     */
    public static class PrizeList {
        public String machine_id;
        public String prize_info;

        public String getMachine_id() {
            return machine_id;
        }

        @Override
        public String toString() {
            return prize_info;
        }
    }

}
