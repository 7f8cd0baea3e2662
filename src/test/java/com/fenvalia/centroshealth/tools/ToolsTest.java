/*
 * Drives the tools tab end to end as patient P-1001, freshly registered through AppDriver, against
 * the data StandInServer serves, and checks both the screens and the server's patient record. Most
 * tests begin with openTools, which replaces the shared app field with a driver signed in on the
 * tools tab; every helper reads that field. Views are found by their shown text: row searches the
 * window and scrolls each shown ListView until the text is laid out, and tap, choose and flag
 * climb from that text view to the view that handles clicks or holds the icon. Waits go through
 * app.waitFor with conditions that read the current activity again on each check.
 */
package com.fenvalia.centroshealth.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.ContentLibrary;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.api.service.ContentServiceManager;
import com.fenvalia.centroshealth.background.Device;
import com.fenvalia.centroshealth.enums.NavigationMenuEnum;
import com.fenvalia.centroshealth.enums.VisitConfirmation;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.ui.questionnaire.episodic.EpisodicCompletedQuestionnaireFragment;
import com.fenvalia.centroshealth.ui.questionnaire.episodic.EpisodicQuestionnaireFragment;
import com.fenvalia.centroshealth.ui.tools.ToolsFragment;
import com.fenvalia.centroshealth.ui.tools.clinic.ClinicInfoDetailFragment;
import com.fenvalia.centroshealth.ui.tools.clinic.ClinicInformationFragment;
import com.fenvalia.centroshealth.ui.tools.clinic.contact.ClinicContactFragment;
import com.fenvalia.centroshealth.ui.tools.content.ContentLibraryFragment;
import com.fenvalia.centroshealth.ui.tools.content.image.ImageViewer;
import com.fenvalia.centroshealth.ui.tools.content.pdf.PDFViewer;
import com.fenvalia.centroshealth.ui.tools.content.video.VideoViewer;
import com.fenvalia.centroshealth.ui.tools.content.web.CustomDocumentWebViewer;
import com.fenvalia.centroshealth.ui.tools.content.web.WebViewer;
import com.fenvalia.centroshealth.ui.tools.diary.DiaryEntryFragment;
import com.fenvalia.centroshealth.ui.tools.diary.PrivateDiaryFragment;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.earlylook.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The tools tab and its screens, signed in as a newly registered patient, on the stand-in server's data. */
public class ToolsTest extends AppTest {

    /**
     * Set by openTools or by the test itself; the helpers read it, so none of them may run before
     * it is set.
     */
    private AppDriver app;

    @Before
    public void sharedStorageMounted() {
        // as on a device: the shared storage the content library needs is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The study's tools with their details; the episodic tool waits for a first entry. */
    @Test
    public void toolsListShowsTheStudyToolsWithTheirDetails() {
        openTools();
        // The texts of the tools list in order; a tool with a detail line adds a second text after
        // its name, for example the unread count after Content library.
        List<String> rows = AppDriver.texts(list(ToolsFragment.class, R.id.tools_list));
        assertEquals(List.of("Private diary", "Content library", "7 unread items", "Clinic information"), rows.subList(0, 4));
        // The visit row carries a date, so only its start is checked.
        assertTrue(rows.toString(), rows.get(4).startsWith("Next visit "));
        // There is no episodic row yet, so the list ends with the visit row.
        assertEquals(5, rows.size());

        tap("Clinic information");
        app.waitFor("the clinic information", d -> d.fragment(ClinicInformationFragment.class) != null);
    }

    /** The library lists the study's content; a tap downloads the file and opens it; the item counts as read. */
    @Test
    public void contentLibraryDownloadsOnTapAndMarksTheItemRead() throws Exception {
        openTools();
        tap("Content library");
        app.waitFor("the content library", d -> d.fragment(ContentLibraryFragment.class) != null);
        // The library's own ListView; android.R.id.list is looked up inside the library fragment's
        // view.
        ListView library = list(ContentLibraryFragment.class, android.R.id.list);
        List<String> names = new ArrayList<>();
        // Names are read from the adapter's items rather than from views, so rows not laid out yet
        // are counted too; the expected order is alphabetical.
        for (int i = 0; i < library.getAdapter().getCount(); i++) {
            names.add(((ContentLibrary) library.getAdapter().getItem(i)).getName());
        }
        assertEquals(List.of("Contact rules", "Eating well", "Knee exercise", "Patient association", "Study guide",
                "Study leaflet", "Welcome to the study"), names);

        // flag compares the resource id that the status icon's drawable was created from.
        assertEquals("an unread item shows the unread flag", R.drawable.unread_flag, flag("Study leaflet"));
        tap("Study leaflet");
        app.waitFor("the leaflet", d -> d.current() instanceof PDFViewer);
        // The viewer gets the downloaded file's path in its string extra, and the bytes must equal
        // the server's file under stubs/server/content.
        String file = app.current().getIntent().getStringExtra("string");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/content/leaflet.pdf")), Files.readAllBytes(Paths.get(file)));
        app.current().onBackPressed();
        app.waitFor("the content library", d -> d.fragment(ContentLibraryFragment.class) != null);
        // The id is that of Study leaflet; after the download the stored item is marked read and
        // keeps the path it was opened from.
        ContentLibrary leaflet = ApiManager.getInstance().getContentServiceManager().getContentById("5e00000000000000000000c2");
        assertTrue(leaflet.isRead());
        assertEquals(file, leaflet.getLocalPath());

        app.current().onBackPressed();
        // Back on the tools list, the count drops from 7 to 6.
        app.waitFor("one item fewer unread", d -> d.fragment(ToolsFragment.class) != null && d.texts().contains("6 unread items"));
        tap("Content library");
        app.waitFor("the content library", d -> d.fragment(ContentLibraryFragment.class) != null);
        assertEquals("a read item shows the read flag", R.drawable.read_flag, flag("Study leaflet"));
    }

    /** A failed library download: the spinner goes, the screen may sleep again, and the user is told. */
    @Test
    public void contentLibraryFailedDownloadHidesTheLoadingView() throws Exception {
        openTools();
        tap("Content library");
        app.waitFor("the content library", d -> d.fragment(ContentLibraryFragment.class) != null);
        // The server answers the leaflet's file path with status 500 once, so only the next
        // download fails.
        Device.stub("/stub/fail", "{\"path\": \"/files/content/leaflet.pdf\", \"status\": 500, \"times\": 1}");

        tap("Study leaflet");
        String offline = app.current().getString(R.string.internet_not_available);
        app.waitFor("the no-internet message", d -> d.dialogShows(offline));
        // Exactly one dialog: the loading view is gone and only the message is left.
        assertEquals("the loading view is gone, only the message shows", 1, app.dialogs().size());
        // The AND with FLAG_KEEP_SCREEN_ON is zero only when the window no longer holds that flag.
        assertEquals("the screen may turn off again", 0,
                app.current().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The site's details and contacts, and a confirmed visit's details. */
    @Test
    public void clinicInformationShowsTheSiteItsContactsAndAVisit() {
        openTools();
        // The visit is confirmed before the clinic screen opens, so that it is listed among the
        // scheduled appointments.
        confirmVisit("Week 2 Visit");
        tap("Clinic information");
        app.waitFor("the clinic information", d -> d.fragment(ClinicInformationFragment.class) != null);
        List<String> shown = AppDriver.texts(list(ClinicInformationFragment.class, android.R.id.list));
        // containsAll checks presence only, not order; the address lines are joined with newlines
        // in a single text.
        assertTrue(shown.toString(), shown.containsAll(List.of("Scheduled appointments", "Visit details", "My location",
                "Riverside Clinical Research Center", "100 Example Road\nSuite 4\nSpringfield, IL - 62701", "+1 555 0100",
                "Mon-Fri 8:00-17:00", "site01@mail.example", "https://www.example.org/riverside", "Contacts")));

        tap("Visit details");
        app.waitFor("the visit's details", d -> d.fragment(ClinicInfoDetailFragment.class) != null);
        View detail = app.fragment(ClinicInfoDetailFragment.class).getView();
        // The site's phone shows only once the detail screen has loaded the site, so it is waited
        // for before the other texts are read.
        app.waitFor("the site's phone", d -> AppDriver.texts(detail).contains("+1 555 0100"));
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).containsAll(List.of("Week 2 Visit", "Riverside Clinic\n room 2",
                "site01@mail.example", "Mon-Fri 8:00-17:00", "https://www.example.org/riverside")));
        // The description is searched in the joined list, since it can sit inside a longer text.
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).toString().contains("A blood sample will be taken."));
        // Tapping the email row starts a SENDTO intent with a mailto URI.
        detail.findViewById(R.id.primary_email_layout).performClick();
        Intent mail = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:site01@mail.example", mail.getDataString());

        app.current().onBackPressed();
        app.waitFor("the clinic information", d -> d.fragment(ClinicInformationFragment.class) != null);
        tap("Contacts");
        // The wait ends only when the last contact, Sam Lee, is in the list, so the full list is
        // there before the exact order is checked.
        app.waitFor("the contacts", d -> d.fragment(ClinicContactFragment.class) != null
                && AppDriver.texts(list(ClinicContactFragment.class, android.R.id.list)).contains("Sam Lee"));
        assertEquals(List.of("Alex Moss", "Study Nurse", "+1 555 0101", "alex.moss@mail.example",
                "Sam Lee", "Study Coordinator", "+1 555 0102", "sam.lee@mail.example"), AppDriver.texts(list(ClinicContactFragment.class, android.R.id.list)));
    }

    /** A free-text entry and an entry from a diary questionnaire, kept on the device only. */
    @Test
    public void privateDiaryKeepsFreeTextAndQuestionnaireEntries() {
        openTools();
        tap("Private diary");
        app.waitFor("the private diary", d -> d.fragment(PrivateDiaryFragment.class) != null);
        // In the diary, this menu id opens the screen for choosing a new entry.
        menu(R.id.action_privatediary);
        app.waitFor("the new entry screen", d -> d.fragment(DiaryEntryFragment.class) != null);
        // The free-text option is found by its label string.
        tap(app.current().getString(R.string.diary_entry));
        app.waitFor("the free-text entry", d -> d.current() instanceof QuestionnaireActivity);
        app.type(R.id.freeTextView, "Slept badly, headache in the evening");
        menu(R.id.action_save);
        app.waitFor("the diary with the entry", d -> d.fragment(PrivateDiaryFragment.class) != null
                && d.texts().contains("Slept badly, headache in the evening"));

        menu(R.id.action_privatediary);
        app.waitFor("the new entry screen", d -> d.fragment(DiaryEntryFragment.class) != null);
        tap("Mood Diary");
        app.waitFor("the mood diary", d -> d.current() instanceof QuestionnaireActivity);
        // The mood diary runs over pages: one answer, two Next presses, then the single submit
        // button.
        choose("Good");
        app.click(R.id.next);
        app.click(R.id.next);
        app.click(R.id.submit_questionnaire_single_button);
        app.waitFor("the diary with both entries", d -> d.fragment(PrivateDiaryFragment.class) != null
                && AppDriver.texts(list(PrivateDiaryFragment.class, R.id.privateDiaryListView)).contains("Mood Diary"));

        // Both entries were saved, yet the server still holds zero questionnaire instances.
        assertEquals("diary entries stay on the device", 0, serverInstances());

        app.current().onBackPressed();
        // The size check guards the read of the second row, which must carry the last entry's
        // date.
        app.waitFor("the diary's last entry on the tools", d -> d.fragment(ToolsFragment.class) != null
                && AppDriver.texts(list(ToolsFragment.class, R.id.tools_list)).size() > 1
                && AppDriver.texts(list(ToolsFragment.class, R.id.tools_list)).get(1).startsWith("Last entry "));
        assertEquals("Private diary", AppDriver.texts(list(ToolsFragment.class, R.id.tools_list)).get(0));
    }

    /** An episodic questionnaire started from the list, then listed as completed and on the tools tab. */
    @Test
    public void episodicQuestionnaireIsStartedAndListedAsCompleted() {
        openTools();
        // The episodic questionnaire is started from the dashboard tab, not from the tools.
        app.click(tab(NavigationMenuEnum.DASHBOARD));
        tap("Rescue Medication");
        app.waitFor("the questionnaire", d -> d.current() instanceof QuestionnaireActivity);
        choose("Yes");
        app.click(R.id.next);
        app.click(R.id.next);
        app.click(R.id.submit_questionnaire_single_button);
        // The wait needs both the home screen and exactly one instance on the server.
        app.waitFor("the entry uploaded", d -> d.current() instanceof CentrosHomeActivity && serverInstances() == 1);

        app.click(tab(NavigationMenuEnum.TOOLS));
        app.waitFor("the episodic tool", d -> d.fragment(ToolsFragment.class) != null && d.texts().contains("Episodic questionnaires"));
        List<String> rows = AppDriver.texts(list(ToolsFragment.class, R.id.tools_list));
        // The text after the tool's name is its detail line, which must start with Last entry.
        assertTrue(rows.toString(), rows.get(rows.indexOf("Episodic questionnaires") + 1).startsWith("Last entry "));
        tap("Episodic questionnaires");
        app.waitFor("the completed list", d -> d.fragment(EpisodicCompletedQuestionnaireFragment.class) != null
                && AppDriver.texts(list(EpisodicCompletedQuestionnaireFragment.class, R.id.listView)).contains("Rescue Medication"));

        // On the completed list the same menu id opens the episodic questionnaires that can be
        // started.
        menu(R.id.action_privatediary);
        app.waitFor("the episodic questionnaires", d -> d.fragment(EpisodicQuestionnaireFragment.class) != null
                && AppDriver.texts(list(EpisodicQuestionnaireFragment.class, R.id.listView)).contains("Headache Episode"));
        tap("Headache Episode");
        app.waitFor("a new questionnaire", d -> d.current() instanceof QuestionnaireActivity);
    }

    /** Each kind of content opens in its viewer; an outside link opens in the browser. */
    @Test
    public void contentOpensInItsViewer() {
        openTools();
        tap("Content library");
        app.waitFor("the content library", d -> d.fragment(ContentLibraryFragment.class) != null);

        // open taps the item and waits until the current activity is the given viewer.
        open("Knee exercise", ImageViewer.class);
        assertNotNull(((ImageView) app.current().findViewById(R.id.imageView)).getDrawable());
        back();
        open("Welcome to the study", VideoViewer.class);
        String video = shadowOf((VideoView) app.current().findViewById(R.id.videoView)).getVideoPath();
        // The video view must point to a file that is not empty.
        assertTrue(video, new File(video).length() > 0);
        back();
        open("Eating well", WebViewer.class);
        assertTrue(shadowOf((WebView) app.current().findViewById(R.id.webView)).getLastLoadedUrl().startsWith("file://"));
        back();
        open("Study guide", WebViewer.class);
        // The micro-site is unpacked before it loads, so the URL is waited for.
        app.waitFor("the micro-site unpacked and loaded",
                d -> shadowOf((WebView) d.current().findViewById(R.id.webView)).getLastLoadedUrl() != null);
        // The site is unpacked into a centros folder on the shared storage mounted before each
        // test.
        File site = new File(Environment.getExternalStorageDirectory(), "centros");
        assertTrue("the micro-site is unzipped", new File(site, "index.html").exists());
        assertEquals("file://" + site.getAbsolutePath() + "/index.html",
                shadowOf((WebView) app.current().findViewById(R.id.webView)).getLastLoadedUrl());
        back();
        // Closing the viewer removes the unpacked site.
        assertFalse("the unzipped micro-site is removed on close", new File(site, "index.html").exists());
        open("Contact rules", CustomDocumentWebViewer.class);
        // This viewer loads the document's HTML as data, so the text is checked in the loaded
        // data, not in a URL.
        assertTrue(shadowOf((WebView) app.current().findViewById(R.id.customDocumentWebView)).getLastLoadDataWithBaseURL().data
                .contains("When to call"));
        back();

        ListView library = list(ContentLibraryFragment.class, android.R.id.list);
        View row = row("Patient association");
        // The library row with a web link is clicked through the list, and the started intent is
        // read straight after, with no wait.
        library.performItemClick(row, library.getPositionForView(row), 0);
        Intent browser = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/patients", browser.getDataString());
    }

    /** Opening reports: an opened item is reported to the server once; a report the server refuses is sent again. */
    @Test
    public void contentAccessIsReportedOncePerItem() {
        // No screen is needed here: the test signs in and calls the manager directly.
        app = new AppDriver().signInNewPatient();
        ContentServiceManager content = ApiManager.getInstance().getContentServiceManager();
        List<Object> answers = new ArrayList<>();
        DataLoadListener<Object, CentrosError> listener = new DataLoadListener<Object, CentrosError>() {
            @Override
            public void onDataLoad(Object answer) {
                // A null answer is recorded as ok, so the list keeps one element per answer,
                // whether the call succeeded or failed.
                answers.add(answer == null ? "ok" : answer);
            }

            @Override
            public void onError(CentrosError error) {
                answers.add(error);
            }
        };
        content.reportContentAccess("5e00000000000000000000c1", listener);
        app.waitFor("the report", d -> answers.size() == 1);
        // A second report of the same id brings no answer, so the test only settles, and the list
        // staying at one element shows nothing was sent.
        content.reportContentAccess("5e00000000000000000000c1", listener);
        app.settle();
        // The server's record holds a single access entry, for the first id.
        JsonNode access = patient().path("contentAccess");
        assertEquals(1, access.size());
        assertEquals("5e00000000000000000000c1", access.get(0).path("contentId").asText());
        assertEquals("a reported item is not sent again", List.of("ok"), answers);

        // The server refuses this id, so the answer arrives through onError.
        content.reportContentAccess("5e00000000000000000000ff", listener);
        app.waitFor("the refusal", d -> answers.size() == 2);
        assertTrue(answers.get(1) instanceof CentrosError);
        // After a refusal the same id is reported again, which a third answer shows.
        content.reportContentAccess("5e00000000000000000000ff", listener);
        app.waitFor("the report sent again", d -> answers.size() == 3);
    }

    // ---- helpers: the screens as a user reaches them ----------------------------------------------

    private void openTools() {
        // Each call registers and signs in a new patient with a new driver.
        app = new AppDriver().signInNewPatient();
        app.click(tab(NavigationMenuEnum.TOOLS));
        // The wait holds until Content library is listed, which means the study's tools have
        // loaded.
        app.waitFor("the tools", d -> d.fragment(ToolsFragment.class) != null
                && AppDriver.texts(list(ToolsFragment.class, R.id.tools_list)).contains("Content library"));
    }

    private View tab(NavigationMenuEnum menu) {
        // Each tab carries its NavigationMenuEnum value as its tag.
        return app.current().findViewById(R.id.home_tabs).findViewWithTag(menu);
    }

    private <F extends androidx.fragment.app.Fragment> ListView list(Class<F> screen, int id) {
        // The fragment must be on the current activity and have its view.
        return app.fragment(screen).getView().findViewById(id);
    }

    /** The item of the options menu, as the toolbar's button does it. */
    private void menu(int id) {
        // performIdentifierAction triggers the item as a toolbar tap would, and settle lets the
        // screen change it starts run.
        shadowOf(app.current()).getOptionsMenu().performIdentifierAction(id, 0);
        app.settle();
    }

    /** Taps the row or button showing this text: its clickable view, or its list row. */
    private void tap(String text) {
        View view = row(text);
        // Climbs from the text view to the nearest ancestor with a click listener, but stops at a
        // list row, whose parent is the AdapterView.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // A list row without its own listener is clicked through the list, with its position and
        // item id, so the list's item listener runs.
        if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
            app.settle();
        } else {
            app.click(view);
        }
    }

    /** Picks an answer of a choice question: the answer itself, or the selection control of its row. */
    private void choose(String answer) {
        View view = row(answer);
        // Climbs until a view is clickable itself or holds the row's radio control.
        while (!view.hasOnClickListeners() && view.findViewById(R.id.radio) == null) {
            view = (View) view.getParent();
        }
        // The clickable view is preferred; otherwise the radio inside the row is clicked.
        app.click(view.hasOnClickListeners() ? view : view.findViewById(R.id.radio));
    }

    private void open(String item, Class<?> viewer) {
        tap(item);
        app.waitFor(item + " in its viewer", d -> viewer.isInstance(d.current()));
    }

    /** The read or unread flag on an item's row of the library. */
    private int flag(String item) {
        View row = row(item);
        // Climbs from the name's text view to the row that holds the status icon.
        while (row.findViewById(R.id.statusIcon) == null) {
            row = (View) row.getParent();
        }
        return shadowOf(((ImageView) row.findViewById(R.id.statusIcon)).getDrawable()).getCreatedFromResId();
    }

    private void back() {
        app.current().onBackPressed();
        app.waitFor("the content library", d -> d.fragment(ContentLibraryFragment.class) != null);
    }

    /** The shown text view with this text, scrolling the lists of the screen until it is laid out. */
    private View row(String text) {
        // The whole window is searched first, so lists are scrolled only when the text is not laid
        // out yet.
        View found = AppDriver.find(app.current().getWindow().getDecorView(), text);
        for (ListView list : lists(app.current().getWindow().getDecorView(), new ArrayList<>())) {
            // The loop stops as soon as the text is found. Each setSelection scrolls a row into
            // layout, and the settle lets the list draw it before the search.
            for (int position = 0; found == null && position < list.getCount(); position++) {
                list.setSelection(position);
                app.settle();
                found = AppDriver.find(list, text);
            }
        }
        if (found == null) {
            // The failure names the text and describes the current screen.
            throw new AssertionError("No \"" + text + "\" on " + app.describe());
        }
        return found;
    }

    private static List<ListView> lists(View view, List<ListView> out) {
        // Collects only ListViews that are shown, and does not search inside a ListView for nested
        // lists.
        if (view instanceof ListView && view.isShown()) {
            out.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The questionnaire entries the server holds for the patient. */
    private static int serverInstances() {
        // Jackson's path gives an empty node when the array is missing, so a patient with no
        // instances counts 0.
        return patient().path("questionnaireInstances").size();
    }

    /** The patient's state on the stand-in server. */
    private static JsonNode patient() {
        return StandInServer.patient("P-1001");
    }

    /** The patient confirms a visit, so that it is listed among the scheduled appointments. */
    private void confirmVisit(String name) {
        List<VisitTask> visits = new ArrayList<>();
        // The stored visits arrive asynchronously; the wait below holds until the list is filled.
        ApiManager.getInstance().getVisitManager().getVisitTaskListFromDBAsync().subscribe(stored -> visits.addAll(stored));
        app.waitFor("the stored visits", d -> !visits.isEmpty());
        VisitTask visit = null;
        // If more than one visit has this name, the last one listed is confirmed.
        for (VisitTask candidate : visits) {
            if (name.equals(candidate.getName())) {
                visit = candidate;
            }
        }
        // The status is set to the accepted title before the update, so the server records the
        // visit as accepted.
        visit.getAcknowledgment().setStatus(VisitConfirmation.ACCEPTED_VISIT.getTitle());
        AtomicBoolean confirmed = new AtomicBoolean();
        ApiManager.getInstance().getVisitManager().updateConfirmationAppointment(visit, new DataLoadListener<VisitTask, CentrosError>() {
            @Override
            public void onDataLoad(VisitTask result) {
                confirmed.set(true);
            }

            @Override
            public void onError(CentrosError error) {
                throw new AssertionError("visit confirmation: " + error);
            }
        });
        // Waits until the update's success callback has run.
        app.waitFor("the confirmed visit", d -> confirmed.get());
    }
}
