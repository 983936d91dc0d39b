package com.example.bean;

import java.util.List;

/**
 * Answer of getQuestionGroup: the questions of the FAQ by group. An answer is HTML or the URL of
 * a page.
 */
public class HomeHelpBean {

    public List<QuestionGroup> groupList;


    public List<QuestionGroup> getGroupList() {
        return groupList;
    }


    public static class QuestionGroup {
        public String group_name;
        public List<Question> questionList;

        public String getGroup_name() {
            return group_name;
        }

        public List<Question> getQuestionList() {
            return questionList;
        }
    }

    public static class Question {
        public String question_id;
        public String question_title;
        public String question_content;

        public String getQuestion_id() {
            return question_id;
        }

        public String getQuestion_title() {
            return question_title;
        }

        public String getQuestion_content() {
            return question_content;
        }
    }
}
