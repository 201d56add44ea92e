package com.sollario.manager.androidclient.utils;

import com.sollario.manager.androidclient.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The blocking image upload's failure rule, which the profile and live-room screens rest on (they
 * concatenate the result, so a failure must give "", never null); their own tests cover success.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest extends ServerTestBase {

    @Test
    public void uploadGivesEmptyOnFailure() throws Exception {
        // the server refuses an empty file (errcode 40000); a missing file is never sent
        File empty = File.createTempFile("empty", ".png");
        assertEquals("", ImageUploadUtil.uploadFile(empty));
        assertEquals("", ImageUploadUtil.uploadFile(new File(empty.getParent(), "missing.png")));
        assertTrue(server.uploads.isEmpty());
    }
}
