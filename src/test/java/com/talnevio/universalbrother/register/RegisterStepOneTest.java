/*
 * Covers the first registration screen as it is opened from the login page: filling in the fields,
 * picking the service year and job through the shared picker, requesting an SMS code and
 * submitting. Setup starts a new backend and waits until three vocations have loaded before
 * anything is tapped. The tests cover a new number reaching step two, a number starting with 19
 * getting its code, a number already in registration being either activated with its earlier data
 * or started again, and the order in which the field checks reject input without sending the save
 * request. fill must run before askCode, because askCode looks up the code by the phone number
 * typed in the form.
 */
package com.talnevio.universalbrother.register;

import static com.talnevio.universalbrother.register.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.register.RegisterOneActivity_;
import com.talnevio.universalbrother.activity.register.RegisterThreeActivity_;
import com.talnevio.universalbrother.activity.register.RegisterTwoActivity_;
import com.talnevio.universalbrother.activity.register.SelectJobActivity_;
import com.talnevio.universalbrother.bean.RegisterOneBean;
import com.talnevio.universalbrother.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Calendar;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class RegisterStepOneTest {

    /**
     * A number with no registration in progress, so submitting it saves a new worker;
     * "13712340001" is used for the already-registered case.
     */
    static final String NEW_TEL = "13712349999";
    /**
     * A valid ID number; changing its last digit, as the field-check test does, gives the format
     * error.
     */
    static final String ID_CARD = "130102199003071233";

    private StandInBackend backend;
    private RegisterOneActivity_ form;

    @Before
    public void openFromLogin() throws Exception {
        backend = StandInBackend.start();
        Activity login = loginScreen();
        login.findViewById(R.id.register).performClick();
        form = next(login, RegisterOneActivity_.class);
        // Vocations load asynchronously into a static list; picking a job before all three are
        // there would tap a row that does not exist.
        AppSession.waitUntil(() -> RegisterOneActivity_.vocations.size() == 3);
    }

    /** Opens the picker the row starts, taps a row of it and hands its result back. */
    private String pick(int rowId, int row) {
        form.findViewById(rowId).performClick();
        // The picker is started for a result, and this intent is kept so the result can be
        // delivered against the same request.
        Intent asked = AppSession.nextStarted(form);
        SelectJobActivity_ picker = open(SelectJobActivity_.class, asked);
        ListView rows = (ListView) picker.findViewById(R.id.joblv);
        // The row's label is read before the tap so the caller can compare it with what the form
        // shows afterwards.
        String label = ((android.widget.TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.typetv)).getText().toString();
        Shadows.shadowOf(rows).performItemClick(row);
        picker.findViewById(R.id.submit).performClick();
        assertTrue(picker.isFinishing());
        // Activities built separately in Robolectric do not pass results to each other, so the
        // picker's result code and intent are handed to the form by hand.
        Shadows.shadowOf(form).receiveResult(asked, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        return label;
    }

    private void fill(String tel) {
        type(form, R.id.register_name, "王小明");
        type(form, R.id.register_phone, tel);
        type(form, R.id.register_password, "abc123");
        type(form, R.id.register_regexpassword, "abc123");
        type(form, R.id.et_idcard, ID_CARD);
        type(form, R.id.et_referee, "13812345678");
        // Row 5 of the birth-year list reads five years before the current year, so the list
        // counts down from the current year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 5), pick(R.id.birthrl, 5));
        assertEquals("水电工", pick(R.id.jobrl, 1));
        // Male is checked here, and the save request sends it as sex 0.
        form.findViewById(R.id.radiomale).performClick();
    }

    private void askCode() {
        form.findViewById(R.id.getregex).performClick();
        // The button text turns into a countdown ending in "s后重新获取" only after the code request
        // has gone out.
        AppSession.waitUntil(() -> text(form, R.id.getregex).endsWith("s后重新获取"));
        // The code is read from the backend's smsCodes by the number in the phone field, so the
        // phone must be typed first.
        type(form, R.id.register_regex, backend.db.getAsJsonObject("smsCodes").get(text(form, R.id.register_phone)).getAsString());
    }

    @Test
    public void aNewWorkerRegistersWithTheSmsCodeAndGoesToStepTwo() {
        fill(NEW_TEL);
        // Both picker results are written back into the form's fields.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 5), text(form, R.id.service_year));
        assertEquals("水电工", text(form, R.id.service_job));
        askCode();
        assertEquals(NEW_TEL, backend.last("userXg/hasTelSendSms").get("mobileNum"));
        form.findViewById(R.id.submit).performClick();
        Intent step2 = AppSession.nextStarted(form);

        assertEquals(RegisterThreeActivity_.class.getName(), step2.getComponent().getClassName());
        // The save request carries its fields as a JSON string in "params", which is parsed here
        // to check dvid and sex.
        JsonObject sent = JsonParser.parseString(backend.last("userXg/saveXgAndroid").get("params")).getAsJsonObject();
        assertEquals("2", sent.get("dvid").getAsString());
        assertEquals(0, sent.get("sex").getAsInt());
        // After saving, AppConfig.workerId holds the new worker's id, and it is used to find the
        // stored record.
        JsonObject worker = backend.db.getAsJsonObject("workers").getAsJsonObject(AppConfig.workerId);
        assertEquals(NEW_TEL, worker.get("tel").getAsString());
        assertEquals("王小明", worker.get("name").getAsString());
        // The stored password is a hash, not the text that was typed.
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", worker.get("password").getAsString());
        // A worker who has only finished step one has check state "10".
        assertEquals("10", worker.get("isCheck").getAsString());
        assertEquals("13812345678", worker.get("referee").getAsString());
    }

    @Test
    public void aNumberStartingWith19GetsItsCode() {
        // The phone number alone is enough to request a code, and a 19 prefix passes the number
        // check.
        type(form, R.id.register_phone, "19912349999");
        form.findViewById(R.id.getregex).performClick();
        // There is no countdown wait here; the test waits for the request to reach the backend
        // instead.
        AppSession.waitUntil(() -> backend.last("userXg/hasTelSendSms") != null);
        assertEquals("19912349999", backend.last("userXg/hasTelSendSms").get("mobileNum"));
    }

    @Test
    public void aNumberAlreadyInRegistrationIsActivatedWithWhatItHad() {
        fill("13712340001");
        askCode();
        form.findViewById(R.id.submit).performClick();
        // For a number already in registration, submitting opens a dialog that offers activation,
        // and the test waits until that option is present.
        AppSession.waitUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.activation_tv) != null);
        // Accepting passes the earlier record's details on as "bean" and switches the worker id to
        // that record.
        latestDialog().findViewById(R.id.activation_tv).performClick();
        Intent step2 = AppSession.nextStarted(form);
        RegisterOneBean bean = (RegisterOneBean) step2.getSerializableExtra("bean");
        assertNotNull(bean);
        assertEquals("长安区建设北大街18号", bean.getAddressNew());
        assertEquals("8001", AppConfig.workerId);

        RegisterThreeActivity_ three = open(RegisterThreeActivity_.class, step2);
        // The address field is filled in from the bean's earlier address.
        assertEquals("长安区建设北大街18号", text(three, R.id.register_address));
        AppSession.waitUntil(() -> RegisterThreeActivity_.repairItems.size() == 3);
        three.findViewById(R.id.leixingrl).performClick();
        SelectJobActivity_ kinds = next(three, SelectJobActivity_.class);
        ListView rows = (ListView) kinds.findViewById(R.id.joblv);
        StringBuilder checked = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.widget.TextView row = (android.widget.TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.typetv);
            // A row counts as checked when its text colour equals the theme colour; only the
            // earlier kind is expected to be checked.
            checked.append(row.getCurrentTextColor() == kinds.getResources().getColor(R.color.themecolor) ? row.getText() : "");
        }
        assertEquals("电工作业", checked.toString());

        three.findViewById(R.id.submit).performClick();
        // The photo step is submitted with no new photos, and the earlier record's three ID paths
        // are kept while its state moves to "20".
        next(three, RegisterTwoActivity_.class).findViewById(R.id.submit).performClick();
        AppSession.waitUntil(() -> backend.last("userXg/updateAndroid") != null);
        JsonObject worker = backend.db.getAsJsonObject("workers").getAsJsonObject("8001");
        assertEquals("id8001a.jpg;id8001b.jpg;id8001c.jpg", worker.get("idcardpathFwd").getAsString());
        assertEquals("20", worker.get("isCheck").getAsString());
    }

    @Test
    public void decliningTheEarlierRegistrationStartsStepTwoAfresh() {
        fill("13712340001");
        askCode();
        form.findViewById(R.id.submit).performClick();
        AppSession.waitUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.activation_no_tv) != null);
        // Declining starts step two with no bean, but the worker id is still switched to the
        // existing record.
        latestDialog().findViewById(R.id.activation_no_tv).performClick();
        Intent step2 = AppSession.nextStarted(form);
        assertEquals(RegisterThreeActivity_.class.getName(), step2.getComponent().getClassName());
        assertEquals(null, step2.getSerializableExtra("bean"));
        assertEquals("8001", AppConfig.workerId);
    }

    @Test
    public void fieldChecksRunInOrderWithTheirToasts() {
        // The code button checks the phone number first; here the phone field is still empty.
        assertEquals("请输入正确的手机号", clickForToast(form, R.id.getregex));
        // With an empty form, submit fails on the name check before any other field.
        assertEquals("请输入正确的中文姓名", clickForToast(form, R.id.submit));
        type(form, R.id.register_name, "王小明");
        // A valid name alone moves the failure on to the incomplete-information prompt.
        assertEquals("请将信息填写完整", clickForToast(form, R.id.submit));
        fill(NEW_TEL);
        // A wrong code is typed so that the checks after the code check can be reached.
        type(form, R.id.register_regex, "000000");
        type(form, R.id.et_idcard, "130102199003071234");
        // The ID format is checked before the phone number and the code.
        assertEquals("身份证格式错误，请重新输入", clickForToast(form, R.id.submit));
        type(form, R.id.et_idcard, ID_CARD);
        // A number starting with 12 fails the phone check on submit as well.
        type(form, R.id.register_phone, "12712349999");
        assertEquals("请输入正确的手机号", clickForToast(form, R.id.submit));
        type(form, R.id.register_phone, NEW_TEL);
        // The code 000000 was never issued, so it fails.
        assertEquals("验证码错误", clickForToast(form, R.id.submit));
        askCode();
        // The code is bound to the number it was sent to: changing the number after requesting it
        // makes the code wrong.
        type(form, R.id.register_phone, "13712348888");
        assertEquals("验证码错误", clickForToast(form, R.id.submit));
        type(form, R.id.register_phone, NEW_TEL);
        // The two passwords are compared only after the code has passed.
        type(form, R.id.register_regexpassword, "abc124");
        assertEquals("两次输入的密码不一致", clickForToast(form, R.id.submit));
        // Five characters match but fall below the 6 to 16 length rule.
        type(form, R.id.register_password, "abc12");
        type(form, R.id.register_regexpassword, "abc12");
        assertEquals("密码为6到16位字母或数字", clickForToast(form, R.id.submit));
        // Every rejected submit stopped before the save request was sent.
        assertEquals(0, backend.requests("userXg/saveXgAndroid").size());
    }
}
