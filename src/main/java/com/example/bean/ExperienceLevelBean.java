package com.example.bean;

import java.util.List;

/**
 * Answer of getExperienceLevel: the user's experience towards the next level, and every level
 * with its reward.
 */
public class ExperienceLevelBean {

    public UserMap userMap;
    public List<ExperienceLevelData> experienceLevelList;


    public UserMap getUserMap() {
        return userMap;
    }

    public List<ExperienceLevelData> getExperienceLevelList() {
        return experienceLevelList;
    }


    public static class UserMap {
        public String user_img;
        /** experience still needed for the next level */
        public String level_difference;
        /** experience the next level needs */
        public String level_total;
        public String experience_level_name;

        public String getUser_img() {
            return user_img;
        }

        public String getLevel_difference() {
            return level_difference;
        }

        public String getLevel_total() {
            return level_total;
        }

        public String getExperience_level_name() {
            return experience_level_name;
        }
    }

    public static class ExperienceLevelData {
        public String experience_level_id;
        public String experience_level_name;
        /** experience the level needs */
        public String experience_value;
        /** coins of the level's reward */
        public String reward_coin;
        /** "0" not reached, "1" reached and not taken, "2" taken */
        public String status;

        public String getExperience_level_id() {
            return experience_level_id;
        }

        public String getExperience_level_name() {
            return experience_level_name;
        }

        public String getExperience_value() {
            return experience_value;
        }

        public String getReward_coin() {
            return reward_coin;
        }

        public String getStatus() {
            return status;
        }
    }
}
