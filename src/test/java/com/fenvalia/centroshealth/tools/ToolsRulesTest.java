/*
 * Tests the model and manager rules behind the tools on a launched app with no one signed in.
 * Before each test a fresh AppDriver launch gives ApiManager and CentrosHealth a running app.
 * signedInAs sets only a user with an id in the event state, and that id decides which diary
 * entries are found. Studies are built from JSON and content items from a one-row MatrixCursor,
 * then passed straight to models, fragments and managers. await turns the managers' Single results
 * into values by letting the app run until the answer arrives.
 */
package com.fenvalia.centroshealth.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;

import androidx.fragment.app.FragmentActivity;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.ContentLibrary;
import com.fenvalia.centroshealth.api.model.EnabledTools;
import com.fenvalia.centroshealth.api.model.PrivateDiary;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.api.service.PrivateDiaryManager;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.ui.ContentBaseFragment;
import com.fenvalia.centroshealth.ui.tools.content.image.ImageViewer;
import com.fenvalia.centroshealth.ui.tools.content.pdf.PDFViewer;
import com.fenvalia.centroshealth.ui.tools.content.video.VideoViewer;
import com.fenvalia.centroshealth.ui.tools.content.web.CustomDocumentWebViewer;
import com.fenvalia.centroshealth.ui.tools.content.web.WebViewer;

import io.reactivex.Single;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The rules the tools rest on, on the installed app before anyone signs in: which tools a study shows, which viewer
 * a content item opens, and how the private diary is kept.
 */
public class ToolsRulesTest extends AppTest {

    /**
     * Set before each test; await needs it to run the app while it waits.
     */
    private AppDriver app;

    @Before
    public void installedApp() {
        app = new AppDriver().launch();
    }

    @Test
    public void onlyKnownScreenToolsAreListedInServerOrder() throws Exception {
        // Eight codes go in: the study keeps seven of them, and the UI list keeps only four.
        Study study = JsonParserHelper.getObjectMapper().readValue("{\"_id\":\"s1\",\"code\":\"DEMO01\","
                + "\"enabledTools\":[\"sms\",\"contentLibrary\",\"teleVisit\",\"privateDiary\",\"status\","
                + "\"episodicQuestionnaires\",\"mobileConfig\",\"clinicInformation\"],"
                + "\"statusConfig\":{\"showStudyProgress\":true}}", Study.class);
        // The four are in the order the server sent them, contentLibrary before privateDiary, not
        // in alphabetical order.
        List<String> expected = List.of("contentLibrary", "privateDiary", "episodicQuestionnaires", "clinicInformation");
        assertEquals(expected, codes(study.getEnabledToolsForUi()));
        assertEquals("the switches stay in the study", 7, study.getEnabledTools().size());

        // The study is stored in the database and read back, so the UI filter is checked on the
        // stored copy as well.
        await(ApiManager.getInstance().getStudyManager().deleteAndInsertStudyAsync(study));
        Study stored = ApiManager.getInstance().getStudyManager().getStudyDataFromDB();
        assertEquals(expected, codes(stored.getEnabledToolsForUi()));
    }

    @Test
    public void eachMediaTypeOpensItsViewer() {
        // Signed in as the patientId the item row carries.
        signedInAs("patient-1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContentBaseFragment content = new ContentBaseFragment();
        // Added without a container; the fragment is only called for its methods, and each
        // activity it starts is read from the host's shadow.
        host.getSupportFragmentManager().beginTransaction().add(content, "content").commitNow();

        // showFile picks the viewer from mediaType. Each started intent is taken off the host's
        // queue in turn, so a null later means nothing new was started.
        content.showFile(item("image", "/data/exercise.png", null), null);
        Intent image = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), image.getComponent().getClassName());
        assertEquals("/data/exercise.png", image.getStringExtra("string"));
        // The title extra comes from the row's name column.
        assertEquals("Item", image.getStringExtra("title"));
        content.showFile(item("video", "/data/welcome.mp4", null), null);
        assertEquals(VideoViewer.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        content.showFile(item("pdf", "/data/leaflet.pdf", null), null);
        assertEquals(PDFViewer.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        content.showFile(item("html", null, null), null);
        Intent html = shadowOf(host).getNextStartedActivity();
        assertEquals(CustomDocumentWebViewer.class.getName(), html.getComponent().getClassName());
        // For html, the inline contentHtml goes into the string extra instead of a path.
        assertEquals("<p>inline</p>", html.getStringExtra("string"));

        content.showFile(item("htmlFile", "/data/diet.html", null), null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewer.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///data/diet.html", page.getStringExtra("string"));
        assertFalse(page.getBooleanExtra("boolean", true));

        content.showFile(item("microsite", "/data/files/study-guide.zip123", null), null);
        Intent site = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewer.class.getName(), site.getComponent().getClassName());
        // A micro-site passes only the last path segment: /data/files/study-guide.zip123 gives
        // study-guide.zip123, and the boolean extra is true.
        assertEquals("the micro-site is opened by its file name", "study-guide.zip123", site.getStringExtra("string"));
        assertTrue(site.getBooleanExtra("boolean", false));

        content.showFile(item("audio", "/data/sound.mp3", null), null);
        assertNull("an unknown type opens nothing", shadowOf(host).getNextStartedActivity());

        content.loadURL(item("url", null, "www.example.org/patients"));
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.org/patients", browser.getDataString());
        content.loadURL(item("url", null, "https://www.example.org/patients"));
        assertEquals("https://www.example.org/patients", shadowOf(host).getNextStartedActivity().getDataString());
        content.loadURL(item("url", null, null));
        assertNull("no link, no browser", shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void diaryEntriesAreKeptPerPatientNewestFirst() {
        PrivateDiaryManager diary = ApiManager.getInstance().getPrivateDiaryManager();
        // An entry of another patient is stored first, so the checks below show that it is left
        // out.
        signedInAs("someone-else");
        await(diary.insertPrivateDiaryAsync(entry("Other patient", 5, "q-mood", "i-0", false)));
        signedInAs("patient-1");
        // The entries are inserted out of date order (3, 1 and 2 days ago), so the list's order
        // must come from completedDate, newest first.
        await(diary.insertPrivateDiaryAsync(entry("Monday", 3, "q-mood", "i-1", false)));
        await(diary.insertPrivateDiaryAsync(entry("Wednesday", 1, "q-free", "i-3", true)));
        await(diary.insertPrivateDiaryAsync(entry("Tuesday", 2, "q-mood", "i-2", false)));

        List<PrivateDiary> list = await(diary.getPrivateDiaryListFromDBAsync());
        assertEquals(List.of("Wednesday", "Tuesday", "Monday"), titles(list));
        assertTrue(list.get(0).isFreeTextQuestionnaire());
        assertFalse(list.get(1).isFreeTextQuestionnaire());
        assertEquals("Wednesday", await(diary.getLatestPrivateDiaryItemAsync()).get().getTitle());

        PrivateDiary tuesday = await(diary.getPrivateDiaryAsync("q-mood", "i-2")).get();
        assertEquals("Tuesday", tuesday.getTitle());
        // Lookup by questionnaire and instance id finds only the signed-in patient's entries; i-0
        // belongs to someone-else.
        assertFalse("another patient's entry is not found", await(diary.getPrivateDiaryAsync("q-mood", "i-0")).isPresent());

        tuesday.setTitle("Tuesday, edited");
        await(diary.updatePrivateDiaryAsync(tuesday));
        PrivateDiary edited = await(diary.getPrivateDiaryAsync("q-mood", "i-2")).get();
        assertEquals("Tuesday, edited", edited.getTitle());
        // Updating an entry also sets its edited date.
        assertNotNull(edited.getEditedDate());

        // The third of the listed entries is Monday, the oldest.
        diary.deletePrivateDiary(list.get(2).getId());
        assertEquals(List.of("Wednesday", "Tuesday, edited"), titles(await(diary.getPrivateDiaryListFromDBAsync())));
    }

    private static void signedInAs(String patientId) {
        User user = new User();
        user.setId(patientId);
        CentrosHealth.getEventChangeManager().getState().setUser(user);
    }

    private static ContentLibrary item(String mediaType, String localPath, String url) {
        // One row shaped like a stored content item; the fixed name, fileUri and contentHtml are
        // the values the viewer checks expect.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "mediaType", "localPath", "fileUri", "contentHtml", "contentURL", "patientId"});
        cursor.addRow(new Object[]{"c1", "Item", mediaType, localPath, "https://api.example/files/content/x", "<p>inline</p>", url, "patient-1"});
        cursor.moveToFirst();
        return new ContentLibrary(cursor);
    }

    private static PrivateDiary entry(String title, int daysAgo, String questionnaireId, String instanceId, boolean freeText) {
        PrivateDiary entry = new PrivateDiary();
        entry.setTitle(title);
        // Dates are relative to now, so the order holds on any day the test runs.
        entry.setCompletedDate(DateTime.now().minusDays(daysAgo));
        entry.setQuestionnaireId(questionnaireId);
        entry.setQuestionnaireInstanceId(instanceId);
        entry.setFreeTextQuestionnaire(freeText);
        return entry;
    }

    private static List<String> codes(List<EnabledTools> tools) {
        List<String> out = new ArrayList<>();
        for (EnabledTools tool : tools) {
            out.add(tool.getCode());
        }
        return out;
    }

    private static List<String> titles(List<PrivateDiary> list) {
        List<String> out = new ArrayList<>();
        for (PrivateDiary entry : list) {
            out.add(entry.getTitle());
        }
        return out;
    }

    /** The managers answer on the main thread: let it run until the answer is there. */
    private <T> T await(Single<T> single) {
        AtomicReference<T> result = new AtomicReference<>();
        single.subscribe(result::set);
        app.waitFor("the stored data", driver -> result.get() != null);
        return result.get();
    }
}
