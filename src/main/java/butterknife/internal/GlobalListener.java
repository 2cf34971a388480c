/*
 * Declares a single interface whose methods take the same arguments as Android's click,
 * checked-change, editor-action, focus, adapter-view and touch listener callbacks, so one
 * implementer can receive all of them; every method returns void.
 */
package butterknife.internal;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

public interface GlobalListener
{
    void doClick(View view);

    void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked);
    
    void onEditorAction(TextView textview, int action, KeyEvent event);

    void onFocusChange(View view, boolean hasFocus);

    void onItemClick(AdapterView<?> adapterview, View view, int position, long id);

    void onItemLongClick(AdapterView<?> adapterview, View view, int position, long id);

    void onItemSelected(AdapterView<?> adapterview, View view, int position, long id);

    void onLongClick(View view);

    void onNothingSelected(AdapterView<?> adapterview);

    /**
     * The three page callbacks take only positions, offsets and state values, with no view
     * argument.
     */
    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onTouch(View view, MotionEvent event);
}
