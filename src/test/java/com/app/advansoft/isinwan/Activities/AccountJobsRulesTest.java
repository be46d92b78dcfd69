/*
 * Drives the account screens with Robolectric against the test server and checks the order of
 * validation, the text of server refusals and what ends up in the local database and preferences.
 * Each test builds its accounts through createAccount or accountWithFarm, moves between activities
 * with click and next, and then reads the server's user record and call log. The shared helpers
 * (dialog, type, select, submitExpecting, loginFromSplash) are imported statically from
 * AccountJobsTest, so both classes read on-screen messages the same way. When a test compares the
 * size of server.log() before and after some taps, an equal count proves that a local check sent
 * no request.
 */
package com.app.advansoft.isinwan.Activities;

import static com.app.advansoft.isinwan.Activities.AccountJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.advansoft.isinwan.AppTestBase;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The checks, branches and error paths that the account jobs rest on. */
public class AccountJobsRulesTest extends AppTestBase {

    @Test
    public void signUpWithAGalleryPictureShowsTheServersRefusalOfATakenName() throws Exception {
        // The name "omar" is taken here, so the upper-case "OMAR" typed below is refused by the
        // server even though the e-mail differs.
        createAccount("omar", "secret1");
        Login login = loginFromSplash();
        click(login, R.id.btSignup);
        Signup s = next(login, Signup.class);
        type(s, R.id.etFirstName, "Omar");
        type(s, R.id.etLastName, "Hamad");
        type(s, R.id.etEmail, "hamad@palms.test");
        // Position 4 gives dialing code 968, which comes back at the end as the "968-" prefix of
        // the stored MobileNo.
        select(s, R.id.spDialingCode, 4); // Oman, 968
        type(s, R.id.etMobieNo, "91234567");
        type(s, R.id.etUsername, "OMAR");
        type(s, R.id.etPassword, "khalas1");
        type(s, R.id.etConfirmPassword, "khalas1");
        chooseFromGallery(s, 100, 100);
        click(s, R.id.btSignup);
        waitUntil("the refusal", () -> "This user name or e-mail address is already registered.".equals(dialog()));
        // Drains every activity that Signup started and requires each one to be implicit, that is,
        // the picture chooser. An explicit component would mean the refused sign-up still opened
        // the next screen.
        for (Intent i; (i = shadowOf(s).getNextStartedActivity()) != null; ) assertNull(i.getComponent()); // only the picker

        // Only the user name changes, so the second submit reuses the picture and every other
        // field from the refused attempt.
        type(s, R.id.etUsername, "hamad");
        click(s, R.id.btSignup);
        next(s, Verification_Signup.class);
        assertEquals("968-91234567", server.user("hamad").getString("MobileNo"));
        // The 100 px gallery picture is held at 50 px, the same halving as 80 to 40 and 120 to 60
        // in AccountJobsTest.
        assertEquals(50, heldPictureWidth(server, "hamad"));
    }

    @Test
    public void signInChecksItsFieldsSendsANewAccountToAddFarmLandAndDropsTheLastAccountsData() throws Exception {
        // omar has a farm and nora has none, and that difference decides whether sign-in lands on
        // Home or on AddFarmLand.
        accountWithFarm(this, "omar", "secret1", 0);
        createAccount("nora", "barhi77");
        Login login = launch(Login.class, null);
        // Server call count before the empty-field taps; the equal count checked further down
        // proves neither error reached the server.
        int calls = server.log().size();
        click(login, R.id.btLogin);
        // Errors show on the EditText itself rather than in a dialog, and the user name is checked
        // before the password.
        assertEquals(login.getString(R.string.invalid_username), ((EditText) login.findViewById(R.id.etUsername)).getError().toString());
        type(login, R.id.etUsername, "omar");
        click(login, R.id.btLogin);
        assertEquals(login.getString(R.string.invalid_password), ((EditText) login.findViewById(R.id.etPassword)).getError().toString());
        assertEquals(calls, server.log().size());
        signInOn(login, "omar", "secret1");
        Home home = next(login, Home.class);
        assertEquals(1, new DatabaseHelper(home).getAllFarms().size());

        // A second sign-in on a fresh Login without signing out: the previous account's farms must
        // be gone (0 rows) and the preferences must now name nora.
        Login again = launch(Login.class, null);
        signInOn(again, "nora", "barhi77");
        AddFarmLand add = next(again, AddFarmLand.class);
        assertTrue(add.getIntent().getBooleanExtra("NO_FARM", false));
        assertEquals(0, new DatabaseHelper(add).getAllFarms().size());
        assertEquals("nora", new ISinwanPrefs(add).getUserName());
    }

    @Test
    public void forgotPasswordInArabicChecksBothChannelsAndVerificationResends() throws Exception {
        createAccount("laila", "oldpass1");
        // Same path as loginFromSplash, but through the Arabic button, so the server's replies are
        // matched as the Arabic strings below.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitUntil("language buttons", () -> splash.findViewById(R.id.llButtons).getVisibility() == View.VISIBLE);
        click(splash, R.id.btAr);
        MainMenu menu = next(splash, MainMenu.class);
        waitUntil("countries", () -> new DatabaseHelper(menu).getAllCountryWithDialingCode().size() > 1);
        click(menu, R.id.btLogin);
        Login login = next(menu, Login.class);
        click(login, R.id.tvForgotPassword);
        ForgotPassword f = next(login, ForgotPassword.class);
        type(f, R.id.etUsername, "laila");
        type(f, R.id.etInfoSendType, "501234567");
        // A number without a chosen dialing code is stopped locally with country_code_select.
        submitExpecting(f, R.id.btSubmit, f.getString(R.string.country_code_select));
        select(f, R.id.spDialingCode, 2); // 971: not laila's number
        click(f, R.id.btSubmit);
        waitUntil("the refusal", () -> "لا يوجد مستخدم بهذه البيانات.".equals(dialog()));

        // Position 1 switches the channel to e-mail, which hides the dialing-code spinner.
        select(f, R.id.spInfoSend, 1); // e-mail
        assertEquals(View.GONE, f.findViewById(R.id.spDialingCode).getVisibility());
        type(f, R.id.etInfoSendType, "laila@farm");
        submitExpecting(f, R.id.btSubmit, f.getString(R.string.invalid_email));
        type(f, R.id.etInfoSendType, "LAILA@farm.test");
        click(f, R.id.btSubmit);
        Verification v = next(f, Verification.class);

        // Each submit fills one more field, so the checks run in this order: code, new password,
        // confirmation, match.
        submitExpecting(v, R.id.btSubmit, v.getString(R.string.enter_verification_code));
        type(v, R.id.etVerificationCode, "9");
        submitExpecting(v, R.id.btSubmit, v.getString(R.string.password_field));
        type(v, R.id.etNewPassword, "newpass2");
        submitExpecting(v, R.id.btSubmit, v.getString(R.string.confirm_password_field));
        type(v, R.id.etConfirmPassword, "newpass3");
        submitExpecting(v, R.id.btSubmit, v.getString(R.string.current_pass_mismatch));
        // After a mismatch the new-password field is emptied.
        assertEquals("", text(v, R.id.etNewPassword));
        // The first code is kept so it can be sent after the resend; two "[reset code] user laila"
        // log lines prove that a second code was issued.
        String first = server.lastCode("laila");
        click(v, R.id.btResend);
        waitUntil("the resent code", () -> "تم إرسال رمز الاستعادة.".equals(dialog()));
        assertEquals(2, server.log().stream().filter(l -> l.startsWith("[reset code] user laila")).count());
        // Types the first code if the resend changed it, and "x" otherwise. For example, with
        // first "1234" and latest "5678" it types "1234". Either way this is not the latest code,
        // so the server must refuse it.
        type(v, R.id.etVerificationCode, first.equals(server.lastCode("laila")) ? "x" : first);
        type(v, R.id.etNewPassword, "newpass2");
        type(v, R.id.etConfirmPassword, "newpass2");
        click(v, R.id.btSubmit);
        waitUntil("the refusal", () -> "الرمز غير صحيح.".equals(dialog()));
    }

    @Test
    public void updateProfileChecksNamesAndKeepsThePictureUnlessANewPhotoIsTaken() throws Exception {
        accountWithFarm(this, "omar", "secret1", 0);
        Home home = (Home) signIn("omar", "secret1", Home.class);
        openDrawerRow(home, R.id.rlAccount);
        MyAccount my = next(home, MyAccount.class);
        click(my, R.id.btEdit);
        UpdateProfile up = next(my, UpdateProfile.class);
        // A single space counts as an empty first name.
        type(up, R.id.etFirstName, " ");
        submitExpecting(up, R.id.btSave, up.getString(R.string.invalid_fullname));
        type(up, R.id.etFirstName, "Omar");
        type(up, R.id.etLastName, "Saleh Al-Harbi");
        click(up, R.id.btSave);
        MyAccount after = next(up, MyAccount.class);
        // The shown name joins first and last name with a space: "Omar" + "Saleh Al-Harbi".
        assertEquals("Omar Saleh Al-Harbi", text(after, R.id.tvUserName));
        // No picture was picked, so the server's ProfileImage stays empty.
        assertEquals("", server.user("omar").getString("ProfileImage"));

        click(after, R.id.btEdit);
        UpdateProfile photo = next(after, UpdateProfile.class);
        // A 64 px photo is held at 32 px, and the mobile number stays unchanged by this edit.
        takePhoto(photo, 64, 64);
        click(photo, R.id.btSave);
        next(photo, MyAccount.class);
        assertEquals(32, heldPictureWidth(server, "omar"));
        assertEquals("966-501234567", server.user("omar").getString("MobileNo"));
    }

    @Test
    public void changePasswordChecksLocallyThenShowsTheServersRefusal() throws Exception {
        accountWithFarm(this, "omar", "secret1", 0);
        Home home = (Home) signIn("omar", "secret1", Home.class);
        openDrawerRow(home, R.id.rlAccount);
        MyAccount my = next(home, MyAccount.class);
        click(my, R.id.tvChangePassword);
        ChangePassword c = next(my, ChangePassword.class);
        int calls = server.log().size();
        type(c, R.id.etOldPassword, "secret2");
        // The wrong old password is caught without a request, as the unchanged call count below
        // confirms.
        submitExpecting(c, R.id.btSubmit, c.getString(R.string.error_wrong_old_password));
        type(c, R.id.etOldPassword, "secret1");
        submitExpecting(c, R.id.btSubmit, c.getString(R.string.new_pass_enter));
        type(c, R.id.etNewPassword, "palm2024");
        type(c, R.id.etConfirmPassword, "palm2025");
        submitExpecting(c, R.id.btSubmit, c.getString(R.string.pass_mismatch));
        assertEquals(calls, server.log().size());

        api("userValidate", "UserName", "omar", "Password", "secret1"); // signed in elsewhere: this session's key is gone
        type(c, R.id.etConfirmPassword, "palm2024");
        // This submit passes every local check and reaches the server with the replaced key.
        click(c, R.id.btSubmit);
        waitUntil("the refusal", () -> "Your session has expired. Please sign in again.".equals(dialog()));
        // The refused change leaves the saved password at secret1, and the server still accepts
        // it.
        assertEquals("secret1", new ISinwanPrefs(c).getPassword());
        JSONObject ok = api("userValidate", "UserName", "omar", "Password", "secret1");
        assertTrue(ok.getBoolean("ResponseStatus"));
    }
}
