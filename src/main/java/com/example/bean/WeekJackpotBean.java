/*
 * Holds the pool amount as an int, the period's start and end as server text, and a list of
 * WinData entries, each a winner's nickname and win amount. The getters only return the public
 * fields.
 */
package com.example.bean;

import java.util.List;

/**
 * Answer of getWeekJackpot: this week's pool, its period and last week's winners.
 */
public class WeekJackpotBean {

    public int jackpot_num;
    /**
     * Both times stay as text; nothing here parses them or checks that start_time comes before
     * end_time.
     */
    public String start_time;
    public String end_time;
    public List<WinData> winList;


    public int getJackpot_num() {
        return jackpot_num;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public List<WinData> getWinList() {
        return winList;
    }


    public static class WinData {
        public String user_nickname;
        public int win_num;

        public String getUser_nickname() {
            return user_nickname;
        }

        public int getWin_num() {
            return win_num;
        }
    }

}
