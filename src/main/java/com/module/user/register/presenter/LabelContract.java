package com.module.user.register.presenter;

import com.module.user.register.entity.Question;

import java.util.ArrayList;
import java.util.List;

/** The questionnaire screen and its presenter. */
public interface LabelContract {
    interface View {
        void setPresenter(Object presenter);

        /** Shows the loaded questions, or null when they could not be loaded. */
        void showQuestions(List<Question> questions);

        /** Tells whether the answers were submitted. */
        void setLoading(boolean success);
    }

    interface Callback {
        /** Starts loading the questions. */
        void onFailure();

        /** Submits the answered questions. */
        void onLoaded(ArrayList<Question> answers);
    }
}
