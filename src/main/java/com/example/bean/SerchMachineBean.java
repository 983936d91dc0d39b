/*
 * All three lists hold GameMachineBean.GameMachineData. A list absent from an answer stays null,
 * so check each getter's result before iterating it.
 */
package com.example.bean;

import java.util.List;

/**
 * Answer of searchMachineList (machineList) and getSearchDetail (newMachineList,
 * playMachineList).
 */
public class SerchMachineBean {

    public List<GameMachineBean.GameMachineData> machineList;
    public List<GameMachineBean.GameMachineData> newMachineList;
    public List<GameMachineBean.GameMachineData> playMachineList;


    public List<GameMachineBean.GameMachineData> getMachineList() {
        return machineList;
    }

    public List<GameMachineBean.GameMachineData> getNewMachineList() {
        return newMachineList;
    }

    public List<GameMachineBean.GameMachineData> getPlayMachineList() {
        return playMachineList;
    }

}
