/*
 * Holds the task list answer. taskList has one HomeTaskData per task, with its id, name,
 * whole-number reward and zt state text.
 */
package com.example.bean;

import java.util.List;

/**
 * Answer of getTaskList.
 */
public class HomeTaskBean {

    public List<HomeTaskData> taskList;


    public List<HomeTaskData> getTaskList() {
        return taskList;
    }


    public static class HomeTaskData {
        public String task_id;
        public String task_name;
        /**
         * An int, so the reward can be added to a coin count directly.
         */
        public int task_reward;
        /** "1" = done, reward not yet taken */
        public String zt;

        public String getTask_name() {
            return task_name;
        }

        /**
         * Compare it as text, since only "1" is given a meaning here.
         */
        public String getZt() {
            return zt;
        }

        public String getTask_id() {
            return task_id;
        }

        public int getTask_reward() {
            return task_reward;
        }
    }

}
