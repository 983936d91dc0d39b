package com.example.bean;

import java.util.List;

/**
 * Answer of activityList: the running activities (lucky tree, piggy bank, JP wheel...).
 */
public class ActivityBean {

    public List<ActivityData> activityList;


    public List<ActivityData> getActivityList() {
        return activityList;
    }


    public static class ActivityData {
        public int id;
        /** "1" = open */
        public String isOpen;
        /** 1 = open its dialog on entering */
        public int needDialog;
        /** machine types whose game room shows the icon, joined with '#' */
        public String machineTypes = "";

        public int getId() {
            return id;
        }

        public String getIsOpen() {
            return isOpen;
        }

        public int getNeedDialog() {
            return needDialog;
        }

        public boolean isShowIconInGame(int machineType) {
            for (String type : machineTypes.split("#")) {
                if (type.equals(String.valueOf(machineType))) {
                    return true;
                }
            }
            return false;
        }
    }

}
