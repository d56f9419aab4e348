/*
 * Checks the usage log that DataCollect keeps in the app's private files: a first line starting
 * with "$$$", then one line per event. Each event line starts with a date-time and a comma. The
 * second test covers the upload steps. upload hands its callback the content of usage.txt. Events
 * logged after beginUpload go to usagetemp.txt. After finishUpload, the next event writes a fresh
 * usage.txt that holds the diverted lines.
 */
package com.elrevex.smb.engineer;

import com.elrevex.smb.engineer.utils.DataCollect;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DataCollectTest extends AppTest {
    /**
     * Matches a prefix such as "2026-12-17 08:05:09," with the event name appended by each
     * assertion.
     */
    private static final String DATED = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2},";

    private List<String> lines(String name) throws Exception {
        File file = app.getFileStreamPath(name);
        // A missing file yields an empty list, so the sizes can be checked before anything has
        // been written.
        return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
    }

    @Test
    public void usageIsOneDeviceLineThenDatedLines() throws Exception {
        DataCollect.start(app);
        DataCollect.enterPage(app, "OrderDetail");
        DataCollect.leavePage(app, "OrderDetail");
        DataCollect.end(app);
        List<String> usage = lines("usage.txt");
        assertEquals(5, usage.size());
        assertTrue(usage.get(0).startsWith("$$$"));
        assertTrue(usage.get(1).matches(DATED + "start"));
        assertTrue(usage.get(2).matches(DATED + "enterPage,OrderDetail"));
        assertTrue(usage.get(3).matches(DATED + "leavePage,OrderDetail"));
        assertTrue(usage.get(4).matches(DATED + "end"));
    }

    @Test
    public void linesWrittenDuringAnUploadFollowIt() throws Exception {
        final List<String> uploaded = new ArrayList<>();
        // With no log written yet, upload must not call the callback at all.
        DataCollect.upload(app, content -> uploaded.add(content));
        assertTrue(uploaded.isEmpty());

        DataCollect.start(app);
        DataCollect.beginUpload(app);
        DataCollect.enterPage(app, "Main");
        DataCollect.upload(app, content -> uploaded.add(content));
        // The uploaded text is exactly usage.txt, lines joined with "\n" plus a trailing newline,
        // so the enterPage line written after beginUpload is not part of it.
        assertEquals(String.join("\n", lines("usage.txt")) + "\n", uploaded.get(0));
        assertEquals(2, lines("usage.txt").size());
        // The event logged during the upload sits in usagetemp.txt, which also has two lines.
        assertEquals(2, lines("usagetemp.txt").size());

        DataCollect.finishUpload(app);
        // finishUpload deletes the uploaded file.
        assertFalse(app.getFileStreamPath("usage.txt").exists());
        DataCollect.leavePage(app, "Main");
        // The next event rebuilds usage.txt from a new first line, the held enterPage line and
        // itself, and usagetemp.txt is then gone.
        List<String> usage = lines("usage.txt");
        assertEquals(3, usage.size());
        assertTrue(usage.get(0).startsWith("$$$"));
        assertTrue(usage.get(1).matches(DATED + "enterPage,Main"));
        assertTrue(usage.get(2).matches(DATED + "leavePage,Main"));
        assertFalse(app.getFileStreamPath("usagetemp.txt").exists());
    }
}
