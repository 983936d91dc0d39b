package com.example.bean;

import java.util.List;

/**
 * Answers of getGameRecordLog (groupList: the machine groups, one tab each) and getGameRecord
 * (machineList: one page of the user's games in a group).
 */
public class GameRecordBean {

    public List<GameRecordData> groupList;
    public List<GameRecordData> machineList;


    public List<GameRecordData> getGroupList() {
        return groupList;
    }

    public List<GameRecordData> getMachineList() {
        return machineList;
    }


    /**
     * A group (group_id, group_name) or one game played in it.
     */
    public static class GameRecordData {
        public String group_id;
        public String group_name;
        public String machine_id;
        public String machine_name;
        /** coins paid for the game */
        public String user_cost;
        /** coins won in the game */
        public String user_get;
        public String create_time;

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getMachine_id() {
            return machine_id;
        }

        public String getMachine_name() {
            return machine_name;
        }

        public String getUser_cost() {
            return user_cost;
        }

        public String getUser_get() {
            return user_get;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
