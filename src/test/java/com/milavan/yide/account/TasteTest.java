/*
 * Runs the aesthetic test page by page, then reads the stored result back both through the UI and
 * straight through the HTTP API. The page helper finds the fragment whose number label matches the
 * wanted page and waits until its choice list has bound a fourth row, so later clicks land on real
 * view holders. The texts in the result dialog and on MyTestActivity are compared with what the
 * server returns for the same user.
 */
package com.milavan.yide.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.AestheticTestActivity;
import com.milavan.yide.ui.activity.MainActivity;
import com.milavan.yide.ui.activity.MyTestActivity;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import top.sydedor.core.AppService;
import top.sydedor.core.model.form.Answers;
import top.sydedor.core.model.form.QuestionnaireAnswerForm;
import top.sydedor.core.model.pojo.AnswersResponse;
import top.sydedor.core.model.pojo.QuestionDto;
import top.sydedor.core.model.pojo.User;

/** J13 the aesthetic test (nine pages, one choice each, the result dialog), J14 my test result. */
public class TasteTest extends AccountBase {

    /** The choice list of page N once its questions have arrived. */
    private static RecyclerView page(AestheticTestActivity test, int n) {
        // A one-element array lets the waiting lambda hand the found list back out.
        RecyclerView[] found = new RecyclerView[1];
        idleUntil(() -> {
            for (Fragment f : test.getSupportFragmentManager().getFragments()) {
                View v = f.getView();
                // Pages are told apart by their "No.N" label, which is one more than the
                // zero-based index: index 0 is "No.1". Fragments with no view yet are skipped.
                if (v == null || !("No." + (n + 1)).equals(((TextView) v.findViewById(R.id.txt_number)).getText().toString())) continue;
                found[0] = v.findViewById(R.id.recycler_test);
                // Returns on the first matching page. It is true only once position 3 is bound,
                // meaning at least four choices are laid out; until then the wait goes on.
                return found[0].findViewHolderForAdapterPosition(3) != null;
            }
            return false;
        }, 10000);
        return found[0];
    }

    @Test
    public void nineAnsweredPagesGiveTheResultDialogThenMain() {
        User user = newUser("secret1");
        AestheticTestActivity test = open(AestheticTestActivity.class);
        page(test, 0);
        // Moving on without a choice is refused with a toast, and the page stays.
        assertEquals("请先进行选择", toastAfter(() -> click(test, R.id.btn_bottom)));
        for (int n = 0; n < 9; n++) {
            RecyclerView choices = page(test, n);
            // Taps row n%2 then row n%3. On page 0 that is row 0 twice, on page 1 row 1 twice, on
            // page 2 rows 0 and 2, on page 3 rows 1 and 0. The later assertion only counts one
            // answer per page.
            choices.findViewHolderForAdapterPosition(n % 2).itemView.findViewById(R.id.img_checkbox).performClick();
            choices.findViewHolderForAdapterPosition(n % 3).itemView.findViewById(R.id.img_checkbox).performClick();
            click(test, R.id.btn_bottom);
        }
        RecyclerView last = page(test, 8);                                     // picked again and tapped again before the result
        last.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_checkbox).performClick();
        click(test, R.id.btn_bottom);
        // Exactly nine answers are held, although the last page was answered and submitted a
        // second time.
        assertEquals(9, test.getAnswers().size());
        // Two result dialogs must have been shown, and only one of them may still be showing.
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.txt_taste) != null).count() == 2, 10000);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.txt_taste) != null && d.isShowing()).count());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The stored result is fetched with a blocking API call so the dialog's texts can be
        // compared with it.
        AnswersResponse stored = AppService.Companion.getHttpApi().getTestResult(user.getId()).toBlocking().first();
        assertEquals(stored.getTasteExtra(), ((TextView) dialog.findViewById(R.id.txt_taste)).getText().toString());
        assertEquals(stored.getAbilityExtra(), ((TextView) dialog.findViewById(R.id.txt_ablity)).getText().toString());
        // The result's taste is also written to the user's record on the server.
        assertEquals(stored.getTaste(), server.store().user(user.getId()).aestheticTaste);
        dialog.findViewById(R.id.btn_confirm).performClick();
        next(test, MainActivity.class);
        assertTrue(test.isFinishing());
    }

    @Test
    public void myTestShowsTheStoredTasteAndAbilityOrTellsThereIsNone() {
        newUser("secret1");
        // Opening MyTestActivity for a user with no stored result shows this toast.
        assertEquals("您还没有进行审美测试", toastAfter(() -> open(MyTestActivity.class)));

        User user = newUser("secret2");
        ArrayList<Answers> answers = new ArrayList<>();
        // Answers are posted through the API, not the UI, picking the third choice (index 2) of
        // every question. Every question therefore needs at least three choices.
        for (QuestionDto q : AppService.Companion.getHttpApi().fetchQuestion().toBlocking().first())
            answers.add(new Answers(q.getQuestion().getId(), q.getQuestionChoices().get(2).getId()));
        AnswersResponse result = AppService.Companion.getHttpApi()
                .postAnswers(new QuestionnaireAnswerForm(user.getId(), answers)).toBlocking().first();
        MyTestActivity mine = open(MyTestActivity.class);
        TextView txt = mine.findViewById(R.id.txt);
        // The expected text is the taste line, a blank line, then the ability line.
        String expected = "审美品位：" + result.getTasteExtra() + "\n\n审美能力：" + result.getAbilityExtra();
        idleUntil(() -> expected.equals(txt.getText().toString()), 10000);
    }
}
