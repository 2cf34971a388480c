/*
 * Shows a policy update screen built from three intent extras: a title, a summary, and a content
 * value that the read-more link passes to CommonWebActivity as its URL. The summary is followed by
 * a space and the read-more string, and only that appended text becomes a clickable, underlined
 * link. Pressing agree subscribes to IPolicyBiz.agreePolicy on the io scheduler and finishes the
 * screen whether the call emits or fails. Back presses are ignored, so agreeing is the only way
 * out of this screen.
 */
package com.hikvision.hikconnect.policy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.discovery.CommonWebActivity;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IPolicyBiz;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import unnamed.ago;
import unnamed.agu;

/**
 * Description:隐私政策内容页activity.
 */
public class PolicyUpdateActivity extends BaseActivity {
    /**
     * Public extra keys that callers use to fill the title, summary and content before starting
     * this activity.
     */
    public static String KEY_TITLE="key_title";
    public static String KEY_SUMMARY="key_summary";
    public static String KEY_CONTENT="key_content";
    private String title=null;
    private String summary=null;
    String content=null;
    IPolicyBiz policyBiz= BizFactory.create(IPolicyBiz.class);

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.policy_update_activity);
        Intent i = getIntent();
        title=i.getStringExtra(KEY_TITLE);
        summary=i.getStringExtra(KEY_SUMMARY);
        content=i.getStringExtra(KEY_CONTENT);
        ((TextView)findViewById(R.id.title_tv)).setText(title);
        String read_more=getString(R.string.read_more);
        // If the summary extra is missing, string concatenation produces the text null followed by
        // the read-more string rather than throwing.
        String total=summary+" "+read_more;
        SpannableString spannableString=new SpannableString(total);

        // lastIndexOf returns the appended copy, so read-more text inside the summary gets no link.
        int index=total.lastIndexOf(read_more);
        // The appended copy starts after the summary and a space, so index is at least 1 and the
        // span is set; for example, summary Hi and Read more give total Hi Read more, index 3, and
        // a span from 3 to 12.
        if(index>0){
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.c14));
                    ds.setUnderlineText(true);
                }
                @Override
                public void onClick(View view) {
                    Intent go2web = new Intent(PolicyUpdateActivity.this,CommonWebActivity.class);
                    // content is handed over as the page URL, together with the
                    // EXTRA_WEBVIEW_GOBACK flag set to true.
                    go2web.putExtra("com.videogo.EXTRA_URL", content);
                    go2web.putExtra("com.videogo.EXTRA_WEBVIEW_GOBACK", true);
                    startActivity(go2web);
                }
            }, index,index+read_more.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView message=(TextView) findViewById(R.id.message_tv);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(spannableString);
        message.setHighlightColor(getResources().getColor(android.R.color.transparent));

        Button agree=(Button) findViewById(R.id.agree_btn);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d_();
                // onNext and onError both finish the activity, so the screen closes once
                // agreePolicy either emits or fails; onCompleted alone does nothing.
                ago.a(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        g();
                        finish();
                    }

                    @Override
                    public void onNext(Object o) {
                        g();
                        finish();
                    }
                },policyBiz.agreePolicy().b(Schedulers.io()).a(agu.a()));
            }

        });
    }


    @Override
    public void onBackPressed() {}
}
