/*
 * Holds the user's profile, coin and points balances, login token with its refresh and expiry
 * times, verification flags and settings switches. Most getters only return fields; setters cover
 * the values changed in place, such as balances, avatar, nickname, token and settings. TtlApi also
 * uses this type for answers that carry one updated value, such as receiveTaskReward and
 * exchangeIntegralGoods, and for each getIntegralRank entry, so in those only some fields may be
 * set.
 */
package com.example.bean;

/**
 * The logged-in user as the server sends it (login answers and IndexBean.userMap). Amounts are
 * strings, since they go straight into TextView.setText.
 */
public class UserInfo {

    public String user_id;
    public String user_game_music;
    public String user_code;
    /**
     * Points balance as text; exchangeIntegralGoods answers with its new value, which can be
     * written back through setUser_integral.
     */
    public String user_integral;
    /**
     * Coin balance as text; receiveTaskReward answers with its new value, which can be written
     * back through setUser_cost.
     */
    public String user_cost;
    public String user_img;
    public String member_level_logo;
    public String user_nickname;
    public String user_is_hide;
    public String user_is_hide_vip;
    public String is_new;
    /**
     * Login token; setToken, setRefreshTime and setExpireTime let a renewed token replace it
     * together with its two times.
     */
    public String token;
    /**
     * No unit is fixed here. Both times default to 0 when an answer leaves them out, so a 0 should
     * not be read as a real time.
     */
    public long refreshTime;
    public long expireTime;
    public String qsn_lock;
    /**
     * isPhoneValid and phoneValidRewards are ints while is_real_name is text, so each flag needs
     * its own kind of test.
     */
    public int isPhoneValid;
    public int phoneValidRewards;
    public String is_real_name;
    /**
     * An int, kept apart from the String is_new above; neither is derived from the other here.
     */
    public int isNewUser;


    public String getUser_id() {
        return user_id;
    }

    public String getUser_code() {
        return user_code;
    }

    public String getUser_integral() {
        return user_integral;
    }

    public String getUser_cost() {
        return user_cost;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getMember_level_logo() {
        return member_level_logo;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_is_hide() {
        return user_is_hide;
    }

    public String getUser_is_hide_vip() {
        return user_is_hide_vip;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getToken() {
        return token;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getQsn_lock() {
        return qsn_lock;
    }

    public int getIsPhoneValid() {
        return isPhoneValid;
    }

    public int getPhoneValidRewards() {
        return phoneValidRewards;
    }

    public String getIs_real_name() {
        return is_real_name;
    }

    public int getIsNewUser() {
        return isNewUser;
    }


    /**
     * Fields with no setter here (user_id, user_code, qsn_lock, the phone and real-name flags,
     * isNewUser and member_level_name) can only be changed by assigning the public field directly.
     */
    public void setUser_integral(String user_integral) {
        this.user_integral = user_integral;
    }

    public void setUser_cost(String user_cost) {
        this.user_cost = user_cost;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public void setMember_level_logo(String member_level_logo) {
        this.member_level_logo = member_level_logo;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public void setUser_is_hide(String user_is_hide) {
        this.user_is_hide = user_is_hide;
    }

    public void setUser_is_hide_vip(String user_is_hide_vip) {
        this.user_is_hide_vip = user_is_hide_vip;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getUser_game_music() {
        return user_game_music;
    }

    /* 设置、推送、等级 */
    public String user_game_sound;
    /**
     * The settings switches are text, like user_game_music, so a toggle is a string comparison
     * rather than a boolean test.
     */
    public String user_shake;
    public String user_system_inform;
    public String user_activity_message;
    public String member_level_name;
    public String experience_level_name;

    public void setUser_game_music(String user_game_music) {
        this.user_game_music = user_game_music;
    }

    public String getUser_game_sound() {
        return user_game_sound;
    }

    public void setUser_game_sound(String user_game_sound) {
        this.user_game_sound = user_game_sound;
    }

    public String getUser_shake() {
        return user_shake;
    }

    public void setUser_shake(String user_shake) {
        this.user_shake = user_shake;
    }

    public String getUser_system_inform() {
        return user_system_inform;
    }

    public void setUser_system_inform(String user_system_inform) {
        this.user_system_inform = user_system_inform;
    }

    public String getUser_activity_message() {
        return user_activity_message;
    }

    public void setUser_activity_message(String user_activity_message) {
        this.user_activity_message = user_activity_message;
    }

    public String getMember_level_name() {
        return member_level_name;
    }

    public String getExperience_level_name() {
        return experience_level_name;
    }

    public void setExperience_level_name(String experience_level_name) {
        this.experience_level_name = experience_level_name;
    }
}
