package com.example.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Machines of one group (getMachineList / getCollectMachineList): all of them, the user's
 * collected ones, and those with a free seat.
 */
public class GameMachineBean {

    public List<GameMachineData> machineList;
    public List<GameMachineData> collectMachineList;
    public List<GameMachineData> kongXianList;


    public List<GameMachineData> getMachineList() {
        return machineList;
    }

    public List<GameMachineData> getCollectMachineList() {
        return collectMachineList;
    }

    public List<GameMachineData> getKongXianList() {
        return kongXianList;
    }

    /**
     * The machines of one VIP level (0 = all levels), from the free ones when onlyFree is set.
     */
    public List<GameMachineData> getMachineListByLevel(int level, boolean onlyFree) {
        List<GameMachineData> source = onlyFree ? kongXianList : machineList;
        if (level == 0) {
            return source;
        }
        List<GameMachineData> list = new ArrayList<>();
        for (GameMachineData data : source) {
            if (data.getMember_level() == level) {
                list.add(data);
            }
        }
        return list;
    }


    /**
     * One cabinet; machineIdS maps each seat number ("1", "2"...) to the machine id to enter.
     */
    public static class GameMachineData {
        public String machine_name;
        public String machine_img;
        public String machine_price;
        public int member_level;
        public Map<String, String> machineIdS;

        public String getMachine_name() {
            return machine_name;
        }

        public String getMachine_img() {
            return machine_img;
        }

        public String getMachine_price() {
            return machine_price;
        }

        public int getMember_level() {
            return member_level;
        }

        public Map<String, String> getMachineIdS() {
            return machineIdS;
        }
    }

}
