package com.module.user.register.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One registration question: option_type 1 lists text options, others show image options;
 * question_type 1 allows several answers. selectOptions holds the answers the user picked.
 */
public class Question {
    public int id;
    public String question;
    public int option_type;
    public int question_type;
    public List<OptionsBean> options;
    public List<OptionsBean> selectOptions = new ArrayList<>();

    /** One option: its id and its text or image path. */
    public static class OptionsBean {
        public String id;
        public String val;
    }
}
