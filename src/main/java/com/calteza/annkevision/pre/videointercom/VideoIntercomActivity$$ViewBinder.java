package com.calteza.annkevision.pre.videointercom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calteza.annkevision.R;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;

/**
 * Binds the layout views to the activity fields and routes clicks on the five buttons to onClick.
 */
public class VideoIntercomActivity$$ViewBinder<T extends VideoIntercomActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, so every bound view must
    // exist in video_intercom_page.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.realplay_layout, "field 'mRealplayLayout'");
    target.mRealplayLayout = finder.castView(view, R.id.realplay_layout, "field 'mRealplayLayout'");
    view = finder.findRequiredView(source, R.id.no_video_prompt, "field 'mNoVideoPromptView'");
    target.mNoVideoPromptView = finder.castView(view, R.id.no_video_prompt, "field 'mNoVideoPromptView'");
    view = finder.findRequiredView(source, R.id.play_btn, "field 'mPlayButton' and method 'onClick'");
    target.mPlayButton = finder.castView(view, R.id.play_btn, "field 'mPlayButton'");
    // The debouncing listener collapses rapid repeated taps into one click. This stops a double
    // tap from sending answer or unlock twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // The global ButterKnife listener is told before the activity's handler runs.
          if (ButterKnife.listener != null) {
            ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.unlock_button, "field 'mUnlockButton' and method 'onClick'");
    target.mUnlockButton = finder.castView(view, R.id.unlock_button, "field 'mUnlockButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          if (ButterKnife.listener != null) {
            ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'onClick'");
    target.mCloseButton = finder.castView(view, R.id.close_button, "field 'mCloseButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          if (ButterKnife.listener != null) {
            ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.answer_button, "field 'mAnswerButton' and method 'onClick'");
    target.mAnswerButton = finder.castView(view, R.id.answer_button, "field 'mAnswerButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          if (ButterKnife.listener != null) {
            ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.mute_button, "field 'mMuteButton' and method 'onClick'");
    target.mMuteButton = finder.castView(view, R.id.mute_button, "field 'mMuteButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          if (ButterKnife.listener != null) {
            ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears only the field references. Click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mRealplayLayout = null;
    target.mNoVideoPromptView = null;
    target.mPlayButton = null;
    target.mUnlockButton = null;
    target.mCloseButton = null;
    target.mAnswerButton = null;
    target.mMuteButton = null;
  }
}
