/*
 * Checks that, after sign-in, the content download job saves the library's files in app storage.
 * It waits until exactly five library items have an existing local file. It then compares each
 * stored file byte for byte with its copy under stubs/server/content, when that copy exists, and
 * checks that the database holds seven library items in all.
 */
package com.fenvalia.centroshealth.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.ContentLibrary;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class ContentFilesTest extends AppTest {

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /** Once the content library is downloaded, the download job stores each item's file in the app's storage. */
    @Test
    public void contentFilesAreStored() throws Exception {
        AppDriver app = new AppDriver().signInNewPatient();
        // Polls stored() until exactly five items have a local file that exists.
        app.waitFor("the five content files stored", d -> stored().size() == 5);
        for (ContentLibrary item : stored()) {
            String name = item.getContentFile().getFileName();
            File served = Paths.get("stubs/server/content", name).toFile();
            // Items with no copy under stubs/server/content are only counted, not compared.
            if (served.exists()) {
                assertArrayEquals(name, Files.readAllBytes(served.toPath()), Files.readAllBytes(Paths.get(item.getLocalPath())));
            }
        }
        // This count covers every library item in the database, whether or not its file is stored.
        assertEquals(7, ApiManager.getInstance().getContentServiceManager().getContentListFromDB().size());
    }

    /** The library items whose file is in the app's storage. */
    private static List<ContentLibrary> stored() {
        // removeIf edits the returned list in place, so the list from the database must be
        // modifiable. Items with no local path, or whose path names a missing file, are dropped.
        List<ContentLibrary> items = ApiManager.getInstance().getContentServiceManager().getContentListFromDB();
        items.removeIf(item -> item.getLocalPath() == null || !new File(item.getLocalPath()).exists());
        return items;
    }
}
