package com.calteza.annkevision.fileupdate;

import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicemgt.NonVideoDeviceInfoActivity;
import com.calteza.annkevision.fileupdate.util.MediaUtil;
import com.calteza.annkevision.fileupdate.util.UploadManager;
import com.hikvision.netsdk.LanDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import server.FtpServer;

/** A picture on the phone goes to the user's storage box: to its FTP server on the LAN, else through the cloud. */
@RunWith(RobolectricTestRunner.class)
public class UploadFilesTest {

    /** The phone's media store: the pictures in the app's picture folder, and no videos or music. */
    public static class PhoneMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            File[] pictures = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
            for (int i = 0; uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && i < pictures.length; i++) {
                cursor.newRow().add(MediaStore.Images.Media._ID, i + 1).add(MediaStore.Images.Media.DATA, pictures[i].getPath());
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pictureIsUploadedToTheBoxOverItsFtpServer() throws Exception {
        FtpServer box = FtpServer.start("EzvizR1", "box62");
        box.mkdirs("/sdcard");
        uploadOnePicture("r1box62", "R10000062", box, R.string.r1_upload_success);

        assertEquals(1, box.filesUnder("/sdcard/DCIM").size());
        assertArrayEquals(Files.readAllBytes(picture().toPath()), box.get(box.filesUnder("/sdcard/DCIM").get(0)));
    }

    /** Without the box's FTP server on the phone's LAN, the picture goes to cloud storage and the cloud tells the box. */
    @Test
    public void pictureReachesTheBoxThroughTheCloudOffItsLan() throws Exception {
        uploadOnePicture("r1cloud62", "R20000062", null, R.string.r1_upload_success);

        assertEquals(List.of("beach.jpg"), server().sharedFileNames("R20000062"));
    }

    /** The box's FTP server refuses the user and password that the box gave: the upload fails. */
    @Test
    public void pictureIsNotUploadedWithAWrongFtpPassword() throws Exception {
        FtpServer box = FtpServer.start("EzvizR1", "changed62");
        box.mkdirs("/sdcard");
        uploadOnePicture("r1refused62", "R30000062", box, R.string.r1_upload_failed);

        assertEquals(List.of(), box.filesUnder("/sdcard"));
    }

    private static File picture() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "beach.jpg");
    }

    /**
     * With one picture on the phone, opens the upload screen of a new account's storage box (its FTP
     * server on the LAN, if any), picks the picture, uploads it and waits until its cell tells the
     * result expected.
     */
    private static void uploadOnePicture(String user, String serial, FtpServer ftp, int result) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(picture())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        // each test is a new run of the app: its media and upload managers start anew
        ReflectionHelpers.setStaticField(MediaUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(UploadManager.class, "uniqueInstance", null);
        // the system binds the app's upload service
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
                service.onBind(new Intent(app, UploadService.class)));

        NonVideoDeviceInfoActivity page = openFromCameraList(loginWithOwnDevice(user, serial, "storagebox", 0),
                serial, R.id.myContent, NonVideoDeviceInfoActivity.class).get();
        if (ftp != null) {
            LanDevice lan = LanDevice.bySerial(serial);
            lan.ftpIp = ftp.host();
            lan.ftpPort = ftp.port();
            lan.ftpUserName = "EzvizR1";
            lan.ftpPassword = "box62";
        }
        page.findViewById(R.id.upload_button).performClick();
        UploadFilesActivity upload = openNext(page, UploadFilesActivity.class).get();

        GridView grid = (GridView) upload.findViewById(R.id.file_grid);
        waitFor("the phone's pictures", () -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        upload.findViewById(R.id.upload).performClick();

        TextView state = (TextView) grid.getChildAt(0).findViewById(R.id.wait_tag);
        waitFor("the upload", () -> upload.getString(result).equals(state.getText().toString()));
    }
}
