/*
 * Checks pull to refresh on the camera list and the covers it shows. The CaptureManager singleton
 * is cleared by reflection and its capture folder is created. The test then logs in with one
 * device, adds a second on the server and drags the pull-to-refresh list down far enough to reload
 * it. It waits until CaptureManager holds a cover bitmap for each row's first camera, then forces
 * a redraw with pause and resume. Each row's image width is compared against the stored bitmap.
 * The tall screen qualifier leaves room for both rows to be laid out.
 */
package com.calteza.annkevision.cameralist;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.calteza.annkevision.AppTestSupport;
import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.cameralist.CaptureManager;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Pull to refresh loads a device added meanwhile, and its cover is taken through the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CameraListTest {

    @Test
    public void pullToRefreshShowsANewDeviceWithItsCover() throws Exception {
        // a fresh process: the capture manager keeps the settings and files folder of the run that made it
        Field manager = CaptureManager.class.getDeclaredField("manager");
        // setAccessible lets the reflective write go through whatever access the field has;
        // writing null to a static field needs no instance.
        manager.setAccessible(true);
        manager.set(null, null);
        // The capture folder is created before login, so covers can be written there.
        new File(CaptureManager.CAPTURE_IMAGE_DIR).mkdirs();
        server().addAccount("lister", "lister1234", "13800000016", "lister@example.com");
        server().addDevice("lister", "C00000161", "Hall", "camera", 1);
        ActivityController<MainTabActivity> main = loginAndOpen("lister", "lister1234", MainTabActivity.class);
        CameraListActivity list = (CameraListActivity) main.get().getLocalActivityManager().getActivity("myvstone");
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.myPullRefreshListView);
        ListView rows = pull.getRefreshableView();
        // One seeded device gives one row.
        assertEquals(1, rows.getAdapter().getCount());

        server().addDevice("lister", "C00000162", "Porch", "camera", 1);
        // Every event uses t as both down time and event time, with x fixed at 100; y goes 10, 40,
        // 1500, a 1490 px downward drag ending in a release at 1500.
        long t = SystemClock.uptimeMillis();
        for (float[] move : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40},
                {MotionEvent.ACTION_MOVE, 1500}, {MotionEvent.ACTION_UP, 1500}}) {
            // The action is stored as a float in the table and cast back to int here.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) move[0], 100, move[1], 0));
        }
        waitFor("the refreshed list", () -> !pull.isRefreshing() && rows.getAdapter().getCount() == 2);
        // The device added meanwhile is the second row, index 1.
        assertEquals("C00000162", ((CameraAdapterItemInfo) rows.getAdapter().getItem(1)).getDeviceInfoEx().getDeviceID());

        // the list takes each camera's picture through the cloud and shows it when it is next drawn
        waitFor("the pictures", () -> taken(rows, 0) != null && taken(rows, 1) != null);
        // Pausing and resuming the main tab makes the list draw its rows again, which is when the
        // stored covers are picked up.
        main.pause().resume();
        // A child count of 2 means both rows are laid out, so getChildAt in cover finds each row.
        waitFor("the covers", () -> rows.getChildCount() == 2 && cover(rows, 0) && cover(rows, 1));
    }

    /** Whether the row shows the picture that its camera took (not the placeholder). */
    private static boolean cover(ListView rows, int row) {
        // The shown bitmap is matched to the stored one by width alone.
        Bitmap taken = taken(rows, row);
        ImageView image = (ImageView) rows.getChildAt(row).findViewById(R.id.myContent);
        return taken != null && image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == taken.getWidth();
    }

    /**
     * Looks up the cover for the row's first camera; it is null until one has been stored.
     */
    private static Bitmap taken(ListView rows, int row) {
        CameraInfoEx camera = ((CameraAdapterItemInfo) rows.getAdapter().getItem(row)).getCameraInfoExList().get(0);
        return CaptureManager.getInstance().getCoverBitmap(camera);
    }
}
