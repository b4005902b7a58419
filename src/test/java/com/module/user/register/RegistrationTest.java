package com.module.user.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.module.user.R;
import com.module.user.register.adapter.AnswerAdapter;
import com.module.user.register.view.AnswerActivity;
import com.module.user.register.view.QuestionFragment;
import com.module.user.register.view.YellooLabelActivity;
import com.module.user.register.view.YellooRegisterActivity;
import com.quamelio.sollelix.main.activity.YellooMainActivity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.SignedInChat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** A new user's registration: gender, the questionnaire of the data file, then the interest labels, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        SignedInChat.resetApp();
        CoreTestSupport.serverListAndGuestInit();
        CoreTestSupport.login("fb-8701", "Ivy");
    }

    @After
    public void tearDown() {
        UserSession.logout();
        server.stop();
    }

    @Test
    public void aNewUserRegistersAnswersTheQuestionsAndPicksLabels() throws Exception {
        YellooRegisterActivity register = Robolectric.buildActivity(YellooRegisterActivity.class).setup().get();
        register.binding.codeRow.performClick();
        register.binding.submitText.performClick();
        assertEquals(AnswerActivity.class.getName(), next(register).getName());

        AnswerActivity answers = Robolectric.buildActivity(AnswerActivity.class).setup().get();
        CoreTestSupport.await("questions", () -> question(answers, 1) != null);
        // question 1 of the data file takes several options, question 2 only one
        assertEquals(2, pick(answers, 0).getSelectedOptions().size());
        assertEquals(1, pick(answers, 1).getSelectedOptions().size());
        assertEquals(YellooLabelActivity.class.getName(), next(answers).getName());

        YellooLabelActivity labels = Robolectric.buildActivity(YellooLabelActivity.class).setup().get();
        GridView grid = labels.binding.gridView;
        CoreTestSupport.await("labels", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        grid.performItemClick(null, 1, 1);
        labels.onBackPressed();
        assertEquals(YellooMainActivity.class.getName(), next(labels).getName());
    }

    /** Taps the first two options of a question's page and goes on. */
    private static AnswerAdapter pick(AnswerActivity activity, int page) {
        QuestionFragment question = question(activity, page);
        RecyclerView options = question.getView().findViewById(R.id.option_list);
        for (int i = 0; i < 2; i++) {
            options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            options.layout(0, 0, 1080, 1920);
            options.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        question.getView().findViewById(R.id.next).performClick();
        return (AnswerAdapter) options.getAdapter();
    }

    private static QuestionFragment question(AnswerActivity activity, int page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionFragment && ((QuestionFragment) f).getPosition() == page && f.getView() != null) {
                return (QuestionFragment) f;
            }
        }
        return null;
    }

    private static Class<?> next(Activity activity) throws Exception {
        CoreTestSupport.await("next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
