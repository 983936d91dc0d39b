package com.example.bean;

import java.util.List;

/**
 * Answer of getIntegralRecord: one page of the user's records of a type ("1" coins, "2" points).
 */
public class IntegralRecordBean {

    public List<RecordData> recordList;


    public List<RecordData> getRecordList() {
        return recordList;
    }


    public static class RecordData {
        public String record_name;
        /** signed change, e.g. "+50" or "-500" */
        public String record_num;
        public String record_time;

        public String getRecord_name() {
            return record_name;
        }

        public String getRecord_num() {
            return record_num;
        }

        public String getRecord_time() {
            return record_time;
        }
    }

}
