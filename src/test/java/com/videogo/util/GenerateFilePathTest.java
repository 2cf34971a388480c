/*
 * Writes a snapshot and its thumbnail at the paths GenerateFilePath makes for a device, then opens
 * ImageProvider and checks what it indexed. The expected row names the device serial and the
 * picture path, with a time within this run. The provider's database is built from files found on
 * disk, so the files must exist before the provider is set up and queried.
 */
package com.videogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.videogo.filesmgt.Image;
import com.videogo.filesmgt.ImageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GenerateFilePathTest {

    @Test
    public void capturesOnDiskAreIndexedByDeviceAndTime() throws IOException {
        LocalInfo.init(RuntimeEnvironment.getApplication());
        // The lower bound for the stored time is taken before the path is generated.
        long before = System.currentTimeMillis();
        // as RealPlayerManager saves a snapshot: picture and thumbnail
        String path = GenerateFilePath.generateFilePath(LocalInfo.getInstance().getFilePath(), "cam01", "123456789");
        String thumb = GenerateFilePath.generateThumbnailPath(path);
        write(path + ".jpg");
        write(thumb + ".jpg");

        // the image database is built from the files on first use
        ImageProvider provider = Robolectric.setupContentProvider(ImageProvider.class, Image.AUTHORITY);
        Cursor cursor = provider.query(Image.ImageColumns.CONTENT_URI, null, null, null, null);
        // Two files are written but one row is expected, so the thumbnail must not be indexed as
        // an image of its own.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("123456789", cursor.getString(cursor.getColumnIndex(Image.ImageColumns.DEVICE_ID)));
        assertEquals(path + ".jpg", cursor.getString(cursor.getColumnIndex(Image.ImageColumns.FILE_PATH)));
        long osdTime = cursor.getLong(cursor.getColumnIndex(Image.ImageColumns.OSD_TIME));
        // The lower bound is cut to the whole second (12345678 ms becomes 12345000), so a time
        // kept only to the second still passes.
        assertTrue(osdTime >= before / 1000 * 1000 && osdTime <= System.currentTimeMillis());
        cursor.close();
    }

    private static void write(String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        out.write(new byte[] {1, 2, 3});
        out.close();
    }
}
