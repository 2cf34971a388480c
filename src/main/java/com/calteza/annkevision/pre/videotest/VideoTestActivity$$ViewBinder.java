/*
 * Binds the views of a VideoTestActivity to its fields. bind looks up each of the seven views by
 * resource id in the given source and casts it to the field's declared type. The string passed
 * with each lookup names the field, so a failed lookup or cast reports which field it was for.
 * unbind clears the same seven fields to null so the activity no longer holds the views.
 */
package com.calteza.annkevision.pre.videotest;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;

public class VideoTestActivity$$ViewBinder<T extends VideoTestActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view here is required, so a layout that lacks any of these ids fails at bind time rather
   * than leaving a null field. Each view is located first and then cast in a separate step.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = (View) finder.findRequiredView(source, R.id.surface_view, "field 'mSurfaceView'");
    target.mSurfaceView = (SurfaceView) finder.castView(view, R.id.surface_view, "field 'mSurfaceView'");
    view = (View) finder.findRequiredView(source, R.id.play_btn, "field 'mPlayButton'");
    target.mPlayButton = (Button) finder.castView(view, R.id.play_btn, "field 'mPlayButton'");
    view = (View) finder.findRequiredView(source, R.id.unlock_button, "field 'mUnlockButton'");
    target.mUnlockButton = (Button) finder.castView(view, R.id.unlock_button, "field 'mUnlockButton'");
    view = (View) finder.findRequiredView(source, R.id.close_button, "field 'mCloseButton'");
    target.mCloseButton = (Button) finder.castView(view, R.id.close_button, "field 'mCloseButton'");
    view = (View) finder.findRequiredView(source, R.id.answer_button, "field 'mAnswerButton'");
    target.mAnswerButton = (Button) finder.castView(view, R.id.answer_button, "field 'mAnswerButton'");
    view = (View) finder.findRequiredView(source, R.id.mute_button, "field 'mMuteButton'");
    target.mMuteButton = (CheckTextButton) finder.castView(view, R.id.mute_button, "field 'mMuteButton'");
  }

  /**
   * Must null every field that bind assigned. A field added to bind but left out here would keep
   * its view after unbind.
   */
  @Override
  public void unbind(T target) {
    target.mTitleBar = null;
    target.mSurfaceView = null;
    target.mPlayButton = null;
    target.mUnlockButton = null;
    target.mCloseButton = null;
    target.mAnswerButton = null;
    target.mMuteButton = null;
  }
}
