/*
 * Drives each editor under Edit Details in a logged-in ActivityMain and checks what reaches the
 * test server, the in-memory user model and the profile screen. Every test calls open first: it
 * stores a member, logs in, walks from the profile to Edit Details and into one editor, and sets
 * the shared main and id fields that the other helpers read. The editor is then changed through
 * pick, pickDate or direct typing. save presses Save, waits for the return to Edit Details and
 * compares the server's stored values. The refusal tests press Save themselves and check that
 * nothing changed.
 */
package cvu.development.kiss.UI;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.KissTestBase;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.ActivityMain.EditDetails.FragmentEditDetails;
import cvu.development.kiss.UI.ActivityMain.FragmentProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditDetailsTest extends KissTestBase {

    /**
     * Set by open. Helpers such as current dereference it, so they need open to have run first.
     */
    private ActivityMain main;
    /**
     * Server id of the member created by open. save and the tests use it to read stored values
     * back through server.member.
     */
    private String id;

    /** Logs in as annabel (with the given stored fields), opens Edit Details from the profile, then one editor. */
    private void open(int row, String title, String... fields) throws Exception {
        // The extra key/value strings go to addMember. For example, "country", "Australia",
        // "city", "Perth" in cityIsTypedWhereTheCountryHasNoList.
        id = addMember("annabel", "Female", fields);
        main = login("annabel", "secret1");
        main.findViewById(R.id.profileEditDetailsTextView).performClick();
        // Idling the main looper lets the fragment change triggered by the click run before the
        // container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof FragmentEditDetails);
        // row is the layout id of the editor's row in Edit Details. The editor's title and a Save
        // label in the right action-bar slot confirm that it opened.
        main.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, text(main, R.id.title));
        assertEquals("Save", text(main, R.id.actionBarRightButton));
    }

    private Fragment current() {
        // Returns the fragment currently in the main container, which tells Edit Details, an
        // editor and the profile apart.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String field(int id) {
        return text(main, id);
    }

    private UserModel user() {
        return BlowAKissApplication.getInstance().getCurrentUserModel();
    }

    /** Taps a picker field and the given item of its list, then Done. */
    private void pick(int field, String item) {
        main.findViewById(field).performClick();
        // Takes the dialog the click just opened; its list has the id dialogData.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.dialogData);
        // Clicks every adapter item equal to item. If item is absent, nothing is clicked and the
        // final assertion fails because the field keeps its old text.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item.equals(list.getAdapter().getItem(i)))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Done confirms the choice, after which the field should show the picked text.
        dialog.findViewById(R.id.buttonDialogDone).performClick();
        assertEquals(item, field(field));
    }

    /** Taps Save, waits until Back has returned to Edit Details and checks the success dialog and stored key/values. */
    private void save(String dialogText, String... stored) throws Exception {
        main.findViewById(R.id.actionBarRightButton).performClick();
        // The save completes in the background, and reaching Edit Details again is the sign that
        // it has finished.
        waitFor(() -> current() instanceof FragmentEditDetails);
        assertEquals(dialogText, latestDialogText());
        // stored holds key, value pairs, so its length must be even. For example, "country",
        // "Canada" checks that server.member(id).get("country") is Canada.
        for (int i = 0; i < stored.length; i += 2)
            assertEquals(stored[i + 1], server.member(id).get(stored[i]));
    }

    private void backToProfile() {
        // From Edit Details, Back leads to the profile.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof FragmentProfile);
    }

    private void pickDate(int yearsAgo) {
        main.findViewById(R.id.editBirthEditText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is March because DatePicker months count from 0, and the day is fixed at 4. With
        // yearsAgo 30 the field shows 4/3/ followed by the year 30 back.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - yearsAgo, 2, 4);
        // The positive button commits the date to the birth field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileEditSavesAndTheProfileShowsIt() throws Exception {
        open(R.id.editProfileLinearLayout, "Edit Profile");
        // These are the values of a member stored without extra fields.
        assertEquals("UK", field(R.id.editCountryEditText));
        assertEquals("London", field(R.id.cityEditText));
        assertEquals("15/06/1990", field(R.id.editBirthEditText));
        pick(R.id.editCountryEditText, "Canada");
        // Ontario is chosen from the city list offered once Canada is picked.
        pick(R.id.cityEditText, "Ontario");
        pickDate(30);
        // The screen shows the day and month without leading zeros.
        String dob = "4/3/" + (Calendar.getInstance().get(Calendar.YEAR) - 30);
        assertEquals(dob, field(R.id.editBirthEditText));
        main.<EditText>findViewById(R.id.editPasswordEditText).setText("newpass1");
        main.<EditText>findViewById(R.id.confirmPasswordEditText).setText("newpass1");
        // The server stores the same date zero-padded, as 04/03/..., alongside the new country,
        // city and password.
        save("Updating your profile", "country", "Canada", "city", "Ontario", "password", "newpass1",
                "dob", "04/03/" + (Calendar.getInstance().get(Calendar.YEAR) - 30));
        assertEquals("Ontario", user().getProfile().getCity());
        assertEquals(dob, user().getProfile().getDateOfBirth());
        // The new password is also kept in shared preferences, not only on the server.
        assertEquals("newpass1", SharedPreferencesService.getInstance(main).retrieveUserPassword());
        backToProfile();
        assertEquals("Ontario", text(main, R.id.profileCityTextView));
    }

    @Test
    public void birthDateUnder18IsRefused() throws Exception {
        open(R.id.editProfileLinearLayout, "Edit Profile");
        // A date 17 years back on 4 March gives an age of 17 or 16 depending on today's date,
        // which is under 18 either way.
        pickDate(17);
        main.<EditText>findViewById(R.id.editPasswordEditText).setText("secret1");
        main.<EditText>findViewById(R.id.confirmPasswordEditText).setText("secret1");
        main.findViewById(R.id.actionBarRightButton).performClick();
        // The dialog is read straight after the click with no wait, and the stored dob stays at
        // its default.
        assertEquals("You must be at least 18 years old.", latestDialogText());
        assertEquals("15/06/1990", server.member(id).get("dob"));
    }

    @Test
    public void cityIsTypedWhereTheCountryHasNoList() throws Exception {
        open(R.id.editProfileLinearLayout, "Edit Profile", "country", "Australia", "city", "Perth");
        main.findViewById(R.id.cityEditText).performClick();
        // Australia has no city list, so tapping the city field leaves a typed text field. Masking
        // with TYPE_MASK_CLASS compares only the input class bits.
        assertEquals(InputType.TYPE_CLASS_TEXT, main.<EditText>findViewById(R.id.cityEditText).getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void partnerEditSaves() throws Exception {
        // pcountry is given so that the partner country starts at UK.
        open(R.id.editPartnerLinearLayout, "Edit Partner", "pcountry", "UK");
        assertEquals("UK", field(R.id.editCountryPartnerEditText));
        assertEquals("18", field(R.id.editMinAgeEditText));
        // The minimum height starts at 4'5" (135cm), which is 53 inches.
        assertEquals("4'5\" (135cm)", field(R.id.editMinHeightEditText));
        pick(R.id.editCountryPartnerEditText, "India");
        pick(R.id.editMinAgeEditText, "25");
        pick(R.id.editMaxHeightEditText, "6'0\" (183cm)");
        // Heights are stored in inches: 6'0" becomes 72, and the untouched minimum stays 53.
        save("Updating your perfect match", "pcountry", "India", "pagemin", "25", "pheightmin", "53", "pheightmax", "72");
        assertEquals("India", user().getPartner().getPCountry());
        assertEquals("72", user().getPartner().getPHeightMax());
        backToProfile();
        assertEquals("Country: India", text(main, R.id.profilePerfectMatchCountryTextView));
    }

    @Test
    public void descriptionEditKeepsItsNewlines() throws Exception {
        // The server holds the description with each newline encoded as %0A.
        open(R.id.editDescriptionLinearLayout, "Edit Description", "description1", "Hello%0Athere");
        assertEquals("Hello\nthere", field(R.id.descriptionEditText));
        main.<EditText>findViewById(R.id.descriptionEditText).setText("Line one\nLine two");
        // Saving encodes each newline back to %0A, while the model and the profile keep real
        // newlines.
        save("Updating your description", "description1", "Line one%0ALine two");
        assertEquals("Line one\nLine two", user().getAbout().getDescription1());
        backToProfile();
        assertEquals("Line one\nLine two", text(main, R.id.profileStoryEditText));
    }

    @Test
    public void appearanceEditSavesCodes() throws Exception {
        open(R.id.editAppearanceLinearLayout, "Edit Appearance", "height", "66", "weight", "70", "haircolour", "Black");
        // Height 66 inches shows as 5'6", and weight 70 shows as kilograms with pounds.
        assertEquals("5'6\" (168cm)", field(R.id.editHeightEditText));
        assertEquals("70kg (154lbs)", field(R.id.editWeightEditText));
        assertEquals("Black", field(R.id.editHairColourEditText));
        pick(R.id.editWeightEditText, "80kg (176lbs)");
        pick(R.id.editHairColourEditText, "Brown");
        pick(R.id.editBodyTypeEditText, "Athletic");
        // Only the number reaches the server: 80kg (176lbs) is stored as 80, and the untouched
        // height stays 66.
        save("Updating your appearance", "weight", "80", "height", "66", "haircolour", "Brown", "build", "Athletic");
        assertEquals("80", user().getAppearence().getWeight());
        assertEquals("Brown", user().getAppearence().getHairColour());
    }

    @Test
    public void aboutEditSaves() throws Exception {
        open(R.id.editABoutLinearLayout, "Edit About", "ancestral", "India", "occupation", "Doctor", "kids", "no");
        assertEquals("India", field(R.id.editAncestralEditText));
        assertEquals("Doctor", field(R.id.editOccupationEditText));
        assertEquals("no", field(R.id.editHaveChildrenEditText));
        pick(R.id.editReligionEditText, "Sikh");
        // The sect is picked after the religion and is stored under the key cast.
        pick(R.id.editSectEditText, "Amritdhari");
        pick(R.id.editHaveChildrenEditText, "yes");
        pick(R.id.editOccupationEditText, "Teacher");
        // The occupation pick is stored under both spare2 and occupation.
        save("Updating your details", "religion", "Sikh", "cast", "Amritdhari", "kids", "yes", "spare2", "Teacher",
                "occupation", "Teacher");
        assertEquals("Amritdhari", user().getAbout().getCast());
        assertEquals("yes", user().getAbout().getKids());
    }

    @Test
    public void usernameAndEmailEditSaves() throws Exception {
        open(R.id.editUserEmailLinearLayout, "Edit Username or Email");
        assertEquals("annabel", field(R.id.EditUsernameEditText));
        assertEquals("annabel@mail.example", field(R.id.EditEmailEditText));
        main.<EditText>findViewById(R.id.EditUsernameEditText).setText("annabel2");
        main.<EditText>findViewById(R.id.EditEmailEditText).setText("anna@mail.example");
        save("Updating your username and email", "nickname", "annabel2", "email", "anna@mail.example");
        assertEquals("annabel2", user().getProfile().getNickname());
        // The new email also goes to shared preferences.
        assertEquals("anna@mail.example", SharedPreferencesService.getInstance(main).retrieveUserEmail());
    }

    @Test
    public void takenNicknameShowsTheRefusal() throws Exception {
        // Created first so that its nickname is already taken when annabel tries it.
        addMember("beatrice", "Female");
        open(R.id.editUserEmailLinearLayout, "Edit Username or Email");
        main.<EditText>findViewById(R.id.EditUsernameEditText).setText("beatrice");
        main.findViewById(R.id.actionBarRightButton).performClick();
        // The refusal comes from the server, so this waits for the dialog instead of reading it at
        // once.
        waitForDialog("The nickname beatrice is already taken");
        assertEquals("annabel", server.member(id).get("nickname"));
        // Neither the server record nor the local user model takes the refused nickname.
        assertEquals("annabel", user().getProfile().getNickname());
    }
}
