/*
 * Checks the feedback screen reached from the More tab. Confirming with an empty text only shows a
 * toast asking for content. Confirming with text sends it to the test cloud, which shows a success
 * dialog and clears the field. The test then checks that the cloud's feedback list for the demo
 * user ends with the sent text. Both confirmations use the same title-bar button, and the empty
 * case runs first so the field is still blank.
 */
package com.calteza.annkevision.localmgt.about;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.AppTestSupport;
import com.calteza.annkevision.R;
import com.calteza.annkevision.localmgt.LocalMgtActivity;
import com.calteza.annkevision.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.CloudServer;

/** More -> feedback; a text is sent to the cloud, which keeps it on the account; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
        MainTabActivity main = AppTestSupport.loginAndOpen(MainTabActivity.class).get();
        main.findViewById(R.id.tab_more_layout).performClick();
        LocalMgtActivity more = (LocalMgtActivity) main.getLocalActivityManager().getActivity("more");
        more.findViewById(R.id.feedback_layout).performClick();
        SuggestionActivity suggestion = openNext(more, SuggestionActivity.class).get();
        // the title bar's right-hand buttons: the confirm button
        ViewGroup right = (ViewGroup) ((ViewGroup) suggestion.findViewById(R.id.title_bar)).getChildAt(2);

        // With the field still empty, confirming must not send anything; only the input-required
        // toast appears.
        right.getChildAt(0).performClick();
        assertEquals(suggestion.getString(R.string.localmgt_input_content_txt), ShadowToast.getTextOfLatestToast());

        ((EditText) suggestion.findViewById(R.id.content_et)).setText("The picture is too dark at night");
        right.getChildAt(0).performClick();
        // Sending is asynchronous, so the test waits for an AlertDialog before reading the result.
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(suggestion.getString(R.string.localmgt_success_content_txt),
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // The field is cleared after a successful send.
        assertEquals("", ((EditText) suggestion.findViewById(R.id.content_et)).getText().toString());
        // The last entry is taken because the demo user's account may already hold earlier
        // feedback.
        List<String> kept = AppTestSupport.server().feedback(CloudServer.DEMO_USER);
        assertEquals("The picture is too dark at night", kept.get(kept.size() - 1));
    }
}
