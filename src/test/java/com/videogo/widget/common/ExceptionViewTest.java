/*
 * Builds an ExceptionView from attributes that point at the app's strings. It checks that the
 * prompt and the button show those strings and that the button is visible. It also checks that one
 * string read through com.renririx.R matches the same string read through the app's R.
 */
package com.videogo.widget.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calteza.annkevision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ExceptionView reads its layout, ids and styled attributes through the committed com.renririx.R;
 * the app's R must name the same resources.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionViewTest {

    @Test
    public void committedRClassNamesTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The attributes hold @string references, not text, so the view has to resolve them
        // through resources by the ids in R.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.exceptionText, "@string/load_fail")
                .addAttribute(R.attr.buttonText, "@string/retry")
                .build();

        ExceptionView view = new ExceptionView(context, attrs);

        TextView prompt = (TextView) view.findViewById(R.id.exception_prompt);
        Button button = (Button) view.findViewById(R.id.handle_button);
        assertEquals(context.getString(R.string.load_fail), prompt.getText().toString());
        assertEquals(context.getString(R.string.retry), button.getText().toString());
        // With a buttonText given, the test expects the button to be shown.
        assertEquals(View.VISIBLE, button.getVisibility());
        // Both R classes must give ids that resolve to the same text for one string.
        assertEquals(context.getString(R.string.today), context.getString(com.renririx.R.string.today));
    }
}
