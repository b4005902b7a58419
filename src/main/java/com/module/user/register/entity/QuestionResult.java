package com.module.user.register.entity;

import java.util.List;

/** The registration questions, as /reg/questions returns them. */
public class QuestionResult {
    public List<Question> models;
}
