package cvu.development.kiss.UI;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.KissTestBase;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityLogin.ActivityLogin;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.ActivityMain.FragmentProfile;
import cvu.development.kiss.UI.ActivityRegister.ActivityRegister;
import cvu.development.kiss.UI.ActivityRegister.FragmentRegisterForm1;
import cvu.development.kiss.UI.ActivityRegister.FragmentRegisterForm2;
import cvu.development.kiss.UI.ActivityRegister.FragmentRegisterForm3;
import cvu.development.kiss.UI.ActivityRegister.FragmentRegisterForm4;
import cvu.development.kiss.UI.ActivityTermsAndConditions.ActivityTermsAndConditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends KissTestBase {

    @Test
    public void form1SendsNewmAndShowsForm2() throws Exception {
        ActivityRegister reg = openRegister();
        form1(reg, "annabel", "annabel@mail.example", "UK");
        Map<String, String> m = server.member(server.idOf("annabel"));
        // month 5 in the zero-based date picker is June, giving 15/06/1990. 5'4" is sent as 64
        // inches. The partner sex is Male although only Female was picked.
        assertEquals("annabel@mail.example|Female|15/06/1990|UK|64|Single|Hindu|447700900123|Male",
                m.get("email") + "|" + m.get("sex") + "|" + m.get("dob") + "|" + m.get("country") + "|" + m.get("height")
                        + "|" + m.get("marital") + "|" + m.get("religion") + "|" + m.get("mobile") + "|" + m.get("psex"));
    }

    @Test
    public void form2AsksForMissingFieldsThenSendsNewm2() throws Exception {
        ActivityRegister reg = openRegister();
        form1(reg, "annabel", "annabel@mail.example", "UK");
        // The star sign follows from the 15 June birth date chosen in form 1.
        assertEquals("Gemini", text(reg, R.id.starSign));
        // Next without any form 2 picks is refused with a dialog.
        next(reg);
        assertEquals("Please fill in all the fields.", latestDialogText());
        form2(reg);
        Map<String, String> m = server.member(server.idOf("annabel"));
        // Income "Undisclosed" is expected to reach the server as no value at all. "relationship"
        // is sent as "r".
        assertEquals("London|India|Citizen|Doctor|yes|Gemini|no|r|null", m.get("city") + "|" + m.get("ancestral") + "|"
                + m.get("citizenship") + "|" + m.get("occupation") + "|" + m.get("kids") + "|" + m.get("starsign") + "|"
                + m.get("vegan") + "|" + m.get("looking") + "|" + m.get("income"));
    }

    @Test
    public void form3SendsAppearanceAndPartnerWithNewm3() throws Exception {
        ActivityRegister reg = openRegister();
        form1(reg, "annabel", "annabel@mail.example", "UK");
        form2(reg);
        form3(reg);
        Map<String, String> m = server.member(server.idOf("annabel"));
        // "60kg (132lbs)" is sent as 60. 5'8" and 6'2" are sent as 68 and 74 inches.
        assertEquals("60|Black|Slim|Attractive|25|35|68|74|UK|India|Hindu", m.get("weight") + "|" + m.get("haircolour")
                + "|" + m.get("build") + "|" + m.get("appearance") + "|" + m.get("pagemin") + "|" + m.get("pagemax") + "|"
                + m.get("pheightmin") + "|" + m.get("pheightmax") + "|" + m.get("pcountry") + "|" + m.get("porigin") + "|"
                + m.get("preligion"));
    }

    @Test
    public void form4OpensTheProfileAndTheNewCredentialsLogIn() throws Exception {
        ActivityRegister reg = openRegister();
        form1(reg, "annabel", "annabel@mail.example", "UK");
        form2(reg);
        form3(reg);
        type(reg, R.id.register4DescriptionEditText, "Fond of long walks");
        next(reg);
        waitFor(finished(reg));
        ActivityMain main = startMain(reg);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentProfile);
        assertEquals("annabel|London|Fond of long walks|Height between 5'8\" (173cm) and 6'2\" (188cm)", text(main, R.id.profileNameTextView)
                + "|" + text(main, R.id.profileCityTextView) + "|" + text(main, R.id.profileStoryEditText) + "|"
                + text(main, R.id.profilePerfectMatchHeightTextView));
        assertEquals("Fond of long walks", server.member(server.idOf("annabel")).get("description1"));

        UserModel registered = BlowAKissApplication.getInstance().getCurrentUserModel();
        login("annabel", "secret1");
        UserModel again = BlowAKissApplication.getInstance().getCurrentUserModel();
        // Comparing field lists shows registration and a fresh login build the same member model.
        assertEquals(describe(registered), describe(again));
    }

    @Test
    public void invalidForm1ShowsItsMessage() throws Exception {
        ActivityRegister reg = openRegister();
        fillForm1(reg, "annabel", "annabel@mail.example", "UK");
        // Each refused() call restores the good value, so later checks fail only on their own
        // field.
        refused(reg, R.id.nickname, "anna", "Your nickname must be at least 6 characters long.");
        refused(reg, R.id.loginPasswordEditText, "abc", "Your password must be at least 6 characters long.");
        refused(reg, R.id.confirm_password, "secret2", "The passwords do not match.");
        refused(reg, R.id.email, "", "Please fill in all the fields.");
        pick(reg, R.id.acceptTerms, "no");
        next(reg);
        assertEquals("You must accept the terms and conditions.", latestDialogText());
        // 1 January 2015 (month 0) is under 18 at any current date.
        pickDate(reg, 2015, 0, 1);
        next(reg);
        assertEquals("You must be at least 18 years old.", latestDialogText());
        // None of the refusals above may create the member.
        assertNull(server.idOf("annabel"));
    }

    @Test
    public void aTakenNicknameOrEmailShowsTheBackendsRefusal() throws Exception {
        addMember("annabel", "Female");
        ActivityRegister reg = openRegister();
        fillForm1(reg, "annabel", "new@mail.example", "UK");
        next(reg);
        // The message comes from the backend, and the user stays on form 1.
        waitForDialog("The nickname annabel is already taken");
        type(reg, R.id.nickname, "annabel2");
        type(reg, R.id.email, "annabel@mail.example");
        next(reg);
        waitForDialog("The email address annabel@mail.example is already registered");
        assertTrue(form(reg) instanceof FragmentRegisterForm1);
    }

    @Test
    public void theAcceptTermsDialogOpensTheTerms() {
        ActivityRegister reg = openRegister();
        reg.findViewById(R.id.acceptTerms).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDialogTermsAndConditions).performClick();
        // The terms screen is built from the intent the dialog's button started.
        ActivityTermsAndConditions terms = Robolectric.buildActivity(ActivityTermsAndConditions.class,
                shadowOf(reg).getNextStartedActivity()).setup().get();
        assertTrue(text(terms, R.id.tcText).startsWith("Terms and Conditions\n\nBy creating an account"));
    }

    @Test
    public void cityIsTypedElsewhereAndSkipLeavesForm3Unsent() throws Exception {
        ActivityRegister reg = openRegister();
        form1(reg, "annabel", "annabel@mail.example", "Australia");
        Dialog before = ShadowDialog.getLatestDialog();
        reg.findViewById(R.id.register2CityEditText).performClick();
        // With Australia as country, tapping the city opens no picker dialog. The city is typed
        // instead.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(reg.findViewById(R.id.register2CityEditText).isFocusableInTouchMode());
        type(reg, R.id.register2CityEditText, "Perth");
        pick(reg, R.id.originally, "India");
        pick(reg, R.id.citizenship, "Citizen");
        pick(reg, R.id.occupation, "Doctor");
        pick(reg, R.id.kids, "no");
        next(reg);
        waitForForm(reg, FragmentRegisterForm3.class);
        View skip = reg.findViewById(R.id.skipTextView);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        waitForForm(reg, FragmentRegisterForm4.class);
        Map<String, String> m = server.member(server.idOf("annabel"));
        // haircolour stays null because form 3 was skipped and never sent.
        assertEquals("Perth|null", m.get("city") + "|" + m.get("haircolour"));
    }

    @Test
    public void skippingForm3ShowsTheDefaultPerfectMatch() throws Exception {
        ActivityRegister reg = openRegister();
        form1(reg, "annabel", "annabel@mail.example", "UK");
        form2(reg);
        reg.findViewById(R.id.skipTextView).performClick();
        waitForForm(reg, FragmentRegisterForm4.class);
        // form 4 empties the skip text, but the view stays where it was: a tap on it leaves Next working
        reg.findViewById(R.id.skipTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(reg, R.id.register4DescriptionEditText, "Fond of long walks");
        next(reg);
        waitFor(finished(reg));
        assertEquals("Fond of long walks", server.member(server.idOf("annabel")).get("description1"));
        ActivityMain main = startMain(reg);
        // Skipping form 3 leaves the default age and height range of the perfect match.
        assertEquals("Age between 18 and 70|Height between 4'5\" (135cm) and 7'0\" (213cm)", text(main,
                R.id.profilePerfectMatchAgeTextView) + "|" + text(main, R.id.profilePerfectMatchHeightTextView));
    }

    /**
     * Registration is reached the way a user does, through the login screen's create-account
     * intent.
     */
    private ActivityRegister openRegister() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.buttonCreateAccount).performClick();
        return Robolectric.buildActivity(ActivityRegister.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private void fillForm1(ActivityRegister reg, String nick, String email, String country) {
        type(reg, R.id.nickname, nick);
        type(reg, R.id.loginPasswordEditText, "secret1");
        type(reg, R.id.confirm_password, "secret1");
        type(reg, R.id.email, email);
        pick(reg, R.id.gender, "Female");
        pickDate(reg, 1990, 5, 15);
        pick(reg, R.id.country, country);
        type(reg, R.id.phone, "447700900123");
        pick(reg, R.id.height, "5'4\" (163cm)");
        pick(reg, R.id.maritalStatus, "Single");
        pick(reg, R.id.religion, "Hindu");
        pick(reg, R.id.acceptTerms, "yes");
    }

    private void form1(ActivityRegister reg, String nick, String email, String country) throws Exception {
        fillForm1(reg, nick, email, country);
        next(reg);
        waitForForm(reg, FragmentRegisterForm2.class);
    }

    private void form2(ActivityRegister reg) throws Exception {
        pick(reg, R.id.register2CityEditText, "London");
        pick(reg, R.id.originally, "India");
        pick(reg, R.id.citizenship, "Citizen");
        pick(reg, R.id.relocate, "Not sure");
        pick(reg, R.id.education, "College");
        pick(reg, R.id.occupation, "Doctor");
        pick(reg, R.id.income, "Undisclosed");
        pick(reg, R.id.kids, "yes");
        pick(reg, R.id.race, "Asian:Indian");
        pick(reg, R.id.vegetarian, "no");
        pick(reg, R.id.drinkSmoke, "Neither");
        pick(reg, R.id.lookingFor, "relationship");
        next(reg);
        waitForForm(reg, FragmentRegisterForm3.class);
    }

    private void form3(ActivityRegister reg) throws Exception {
        // Form 3 arrives prefilled with the religion and country chosen in form 1.
        assertEquals("Hindu|UK", text(reg, R.id.religion) + "|" + text(reg, R.id.countryOfResidence));
        pick(reg, R.id.weight, "60kg (132lbs)");
        pick(reg, R.id.hairColour, "Black");
        pick(reg, R.id.eyeColour, "Brown");
        pick(reg, R.id.appearance, "Attractive");
        pick(reg, R.id.bodyType, "Slim");
        pick(reg, R.id.complexion, "Fair");
        pick(reg, R.id.religious, "Religious");
        pick(reg, R.id.minAge, "25");
        pick(reg, R.id.maxAge, "35");
        pick(reg, R.id.minHeight, "5'8\" (173cm)");
        pick(reg, R.id.maxHeight, "6'2\" (188cm)");
        pick(reg, R.id.ancestralCountry, "India");
        pick(reg, R.id.race, "Asian:Indian");
        next(reg);
        waitForForm(reg, FragmentRegisterForm4.class);
    }

    /**
     * Sets the text directly, without key events. The id must be an EditText.
     */
    private void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Taps the field, then the line of its list dialog, then Done. */
    private void pick(Activity a, int id, String item) {
        a.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.dialogData);
        // Every line equal to item is clicked, each with a freshly built row view from the
        // adapter.
        for (int i = 0; i < list.getCount(); i++)
            if (item.equals(list.getItemAtPosition(i)))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        dialog.findViewById(R.id.buttonDialogDone).performClick();
        assertEquals(item, text(a, id));
    }

    private void pickDate(Activity a, int year, int month, int day) {
        a.findViewById(R.id.dateOfBirth).performClick();
        // Idling lets the date dialog be shown before it is read as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based, so 5 is June.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again applies the date-set callback to the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void next(Activity a) {
        a.findViewById(R.id.actionBarRightButton).performClick();
    }

    /**
     * Saves the current value, tries the bad one, expects the dialog message, then puts the good
     * value back.
     */
    private void refused(ActivityRegister reg, int id, String value, String message) {
        String good = text(reg, id);
        type(reg, id, value);
        next(reg);
        assertEquals(message, latestDialogText());
        type(reg, id, good);
    }

    private Object form(ActivityRegister reg) {
        // The fragment currently held by the pager, i.e. the form on screen.
        return reg.getSupportFragmentManager().findFragmentById(R.id.pager);
    }

    private void waitForForm(final ActivityRegister reg, final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(form(reg));
            }
        });
    }

    private Callable<Boolean> finished(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    /** The fields registration and login both give the member, as the models read them. */
    private String describe(UserModel u) {
        return Arrays.asList(u.getProfile().getId(), u.getProfile().getNickname(), u.getProfile().getEmail(),
                u.getProfile().getSex(), u.getProfile().getCity(), u.getAppearence().getHeight(), u.getAppearence().getWeight(),
                u.getAppearence().getHairColour(), u.getAppearence().getBuild(), u.getAbout().getKids(),
                u.getAbout().getRelocation(), u.getAbout().getVegan(), u.getAbout().getLooking(), u.getAbout().getDescription1(),
                u.getPartner().getPSex(), u.getPartner().getPAgeMin(), u.getPartner().getPHeightMin(),
                u.getPartner().getPHeightMax(), u.getPartner().getPOrigin()).toString();
    }
}
