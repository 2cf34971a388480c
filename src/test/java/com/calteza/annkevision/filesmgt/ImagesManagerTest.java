/*
 * Tests the local pictures and videos screens, reached from the More tab, under Robolectric. Each
 * test creates files under LocalInfo's path with GenerateFilePath and registers them through
 * DatabaseUtil. It then opens ImagesManagerActivity from LocalMgtActivity, which the tab host
 * keeps under the id "more". The first test plays the recording, then opens the picture, pinches
 * it through pinch and deletes it, checking the disk, the provider's rows and the list. The second
 * removes the files and folders behind a row and expects an empty list.
 */
package com.calteza.annkevision.filesmgt;

import static com.calteza.annkevision.AppTestSupport.deliverResult;
import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.pressDialogButton;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.filesmgt.preview.ImageDetailActivity;
import com.calteza.annkevision.localmgt.LocalMgtActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.filesmgt.Image;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * More -> pictures and videos lists a snapshot and a recording; the recording
 * opens and plays, the snapshot opens and is deleted from the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagesManagerTest {

    @Test
    public void listViewPlayAndDelete() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainTabActivity main = loginAndOpen(MainTabActivity.class).get();
        main.getContentResolver().query(Image.ImageColumns.CONTENT_URI, null, null, null, null).close();
        String root = LocalInfo.getInstance().getFilePath();
        String picture = GenerateFilePath.generateFilePath(root, "1", "C00000001") + ".jpg";
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.RGB_565);
        // The thumbnail path is derived from the picture's path, so the provider row below can
        // name both.
        assertTrue(GenerateFilePath.saveBitmap2file(bitmap, picture, GenerateFilePath.generateThumbnailPath(picture)));
        // The last argument is 0 here and 1 for the recording below, the only difference in how
        // the two rows are registered.
        DatabaseUtil.insertImageDatabase(main, "1", "C00000001", null, picture, GenerateFilePath.generateThumbnailPath(picture), 0);
        // Two milliseconds pass so the recording is created after the picture, which the
        // newest-first order used below relies on.
        Thread.sleep(2);
        String video = GenerateFilePath.generateFilePath(root, "1", "C00000001") + ".mp4";
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 20 s at the player's rate: the check below ends well before the clip does
            out.write(new byte[64000 * 20]);
        }
        // The recording's thumbnail gets an extra .jpg on both paths, and the same paths are
        // registered just below.
        GenerateFilePath.saveBitmap2file(bitmap, video + ".jpg", GenerateFilePath.generateThumbnailPath(video) + ".jpg");
        DatabaseUtil.insertImageDatabase(main, "1", "C00000001", null, video, GenerateFilePath.generateThumbnailPath(video) + ".jpg", 1);

        main.findViewById(R.id.tab_more_layout).performClick();
        // The More tab is an embedded activity, so it is fetched from the main screen's
        // LocalActivityManager rather than started.
        LocalMgtActivity more = (LocalMgtActivity) main.getLocalActivityManager().getActivity("more");
        more.findViewById(R.id.image_manage_layout).performClick();
        ImagesManagerActivity images = openNext(more, ImagesManagerActivity.class).get();
        ListView list = (ListView) images.findViewById(R.id.listView);
        waitFor("the day with two files", () -> list.getAdapter().getCount() == 2);
        // Of the two rows, the one at position 1 holds both cells used below, layout1 first and
        // layout2 second.
        View row = list.getAdapter().getView(1, null, list);

        // the newest first: the recording, then the picture
        row.findViewById(R.id.imageview_layout1).findViewById(R.id.imageview1).performClick();
        // The test waits until a started screen has been recorded before openNext takes it.
        waitFor("the detail screen", () -> shadowOf(images).peekNextStartedActivity() != null);
        ActivityController<ImageDetailActivity> detailScreen = openNext(images, ImageDetailActivity.class);
        ImageDetailActivity detail = detailScreen.get();
        detail.findViewById(R.id.imagedetail_play_btn).performClick();
        // the platform creates the surface of the video window once it shows
        SurfaceView window = (SurfaceView) detail.findViewById(R.id.imagedetail_playback_wnd_sv);
        SurfaceHolder holder = shadowOf(window).getFakeSurfaceHolder();
        // Each callback registered on the shadow's surface holder is told that the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(window).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        TextView played = (TextView) detail.findViewById(R.id.imagedetail_start_time_tv);
        // The times are compared as strings, which orders zero-padded hh:mm:ss correctly, so this
        // waits until at least one second has played.
        waitFor("the clip to play", () -> played.getText().toString().compareTo("00:00:01") >= 0);
        assertEquals("00:00:20", ((TextView) detail.findViewById(R.id.imagedetail_end_time_tv)).getText().toString());
        detail.onBackPressed();
        deliverResult(images, detail);
        // the finished screen is destroyed as the platform destroys it, which ends its play-time timer
        detailScreen.pause().stop().destroy();

        // the picture opens and is deleted from the phone
        list.getAdapter().getView(1, null, list).findViewById(R.id.imageview_layout2).findViewById(R.id.imageview1)
                .performClick();
        waitFor("the picture's screen", () -> shadowOf(images).peekNextStartedActivity() != null);
        ImageDetailActivity pictureDetail = openNext(images, ImageDetailActivity.class).get();
        // a two-finger pinch zooms about the point between the fingers, which stays in place
        Gallery gallery = (Gallery) pictureDetail.findViewById(R.id.imagedetail_picture_gallery);
        waitFor("the picture", () -> gallery.getSelectedView() instanceof ImageView
                && ((ImageView) gallery.getSelectedView()).getDrawable() != null);
        float[] before = new float[9];
        float[] after = new float[9];
        ((ImageView) gallery.getSelectedView()).getImageMatrix().getValues(before);
        // The down puts one finger at x 120; the first move spreads two fingers 40 apart around
        // 120, the second 60 apart around the same point.
        pinch(gallery, MotionEvent.ACTION_DOWN, 120, 120);
        pinch(gallery, MotionEvent.ACTION_MOVE, 100, 140);
        pinch(gallery, MotionEvent.ACTION_MOVE, 90, 150);
        ((ImageView) gallery.getSelectedView()).getImageMatrix().getValues(after);
        // The scale must grow by 60 / 40 = 1.5, the last spread over the first.
        assertEquals(1.5f * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.01f);
        // The point under x 120 must stay there, so the new translation must be 120 - (120 - t) *
        // 1.5 for an old translation t; for t = 0 it is -60.
        assertEquals(120, after[Matrix.MTRANS_X] + (120 - before[Matrix.MTRANS_X]) * 1.5f, 0.5f);
        pictureDetail.findViewById(R.id.imagedetail_delete_btn).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The toast is read straight after the dialog button, so the delete has already run by
        // then.
        assertEquals(pictureDetail.getString(R.string.iamges_detail_delete_file_seccess), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(picture).exists());
        // Only the picture's file is gone; the recording's remains, and the provider keeps one
        // row.
        assertTrue(new File(video).exists());
        try (Cursor rows = main.getContentResolver().query(Image.ImageColumns.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
        pictureDetail.onBackPressed();
        deliverResult(images, pictureDetail);
        // Once the result is delivered, the adapter's first entry holds a single image.
        assertEquals(1, ((ListViewAdapter) list.getAdapter()).getList().get(0).mImageList.size());
    }

    /** Sends a touch to the gallery: a one-finger down at x0, or a move of two fingers at x0 and x1. */
    private static void pinch(Gallery gallery, int action, float x0, float x1) {
        // Both pointers are built on every call, with ids 0 and 1 and y fixed at 100, so only x
        // changes between events.
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? x0 : x1;
            at[i].y = 100;
        }
        // A down carries one pointer and any other action two; MotionEvent.obtain reads only that
        // many entries of the arrays.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A day folder removed from the phone by another app leaves no empty day: the no-pictures view shows. */
    @Test
    public void aRemovedDayFolderIsNotListed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainTabActivity main = loginAndOpen(MainTabActivity.class).get();
        main.getContentResolver().query(Image.ImageColumns.CONTENT_URI, null, null, null, null).close();
        String picture = GenerateFilePath.generateFilePath(LocalInfo.getInstance().getFilePath(), "1", "C00000001") + ".jpg";
        String thumbnail = GenerateFilePath.generateThumbnailPath(picture);
        assertTrue(GenerateFilePath.saveBitmap2file(Bitmap.createBitmap(64, 36, Bitmap.Config.RGB_565), picture, thumbnail));
        DatabaseUtil.insertImageDatabase(main, "1", "C00000001", null, picture, thumbnail, 0);
        // File.delete fails on a folder that still holds anything, so each file goes before its
        // folder, and the chain stops at the first false; the provider row stays, naming files
        // that no longer exist.
        assertTrue(new File(thumbnail).delete() && new File(thumbnail).getParentFile().delete() && new File(picture).delete()
                && new File(picture).getParentFile().delete());

        main.findViewById(R.id.tab_more_layout).performClick();
        LocalMgtActivity more = (LocalMgtActivity) main.getLocalActivityManager().getActivity("more");
        more.findViewById(R.id.image_manage_layout).performClick();
        ImagesManagerActivity images = openNext(more, ImagesManagerActivity.class).get();
        ListView list = (ListView) images.findViewById(R.id.listView);
        // The adapter's list is null until loading ends, so the count is checked only after that.
        waitFor("the list to load", () -> ((ListViewAdapter) list.getAdapter()).getList() != null);
        // Zero rows: the day whose folder is gone is dropped rather than shown empty.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, images.findViewById(R.id.no_Images_tip_Layout).getVisibility());
    }
}
