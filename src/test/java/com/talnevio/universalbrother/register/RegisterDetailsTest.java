/*
 * Drives the later registration steps through the app's screens against a newly started local
 * backend, then checks the worker record the backend stores. The first test goes from the step
 * list to the address and work-kind screen, then the kind picker, then the ID and certificate
 * photo form and the agreement page, and ends on the training screen. The second finishes an
 * earlier registration that had one ID photo, and the third checks the success page's button. Each
 * photo is counted by the upload requests in the backend log, so photos must be taken in order
 * with a count that grows by one per call.
 */
package com.talnevio.universalbrother.register;

import static com.talnevio.universalbrother.register.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.more.StudyActivity_;
import com.talnevio.universalbrother.activity.register.AgrementActivity_;
import com.talnevio.universalbrother.activity.register.RegisterSuccessActivity_;
import com.talnevio.universalbrother.activity.register.RegisterThreeActivity_;
import com.talnevio.universalbrother.activity.register.RegisterTwoActivity_;
import com.talnevio.universalbrother.activity.register.SelectJobActivity_;
import com.talnevio.universalbrother.activity.register.WhichStepActivity_;
import com.talnevio.universalbrother.bean.RegisterOneBean;
import com.talnevio.universalbrother.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class RegisterDetailsTest {

    /**
     * Holds the request log and the JSON db that the assertions read, and is replaced before each
     * test.
     */
    private StandInBackend backend;

    @Before
    public void start() throws Exception {
        // A new backend per test means the upload counts passed to photo start from one in every
        // test.
        backend = StandInBackend.start();
    }

    /**
     * Takes one photo for an image slot: it taps the slot, chooses the camera row of the dialog
     * that opens, and answers the camera with the given hue. The upload count is a running total
     * for the whole test, so the calls pass 1, 2, 3 and so on in the order the photos are taken.
     */
    private void photo(RegisterTwoActivity_ form, int slot, int hue, int uploads) {
        form.findViewById(slot).performClick();
        latestDialog().findViewById(R.id.camerall).performClick();
        answerCamera(form, hue);
        // The wait ends only when the log holds exactly this many upload requests, which means the
        // previous photo's upload has also gone through.
        AppSession.waitUntil(() -> backend.log.stream().filter(r -> r.path.contains("Upload.action")).count() == uploads);
    }

    @Test
    public void theWorkerGivesAddressKindsAndPhotosThenGoesToTraining() {
        WhichStepActivity_ progress = open(WhichStepActivity_.class, signIn("13712340004"));
        ListView steps = (ListView) progress.findViewById(R.id.lv_step);
        ((ViewGroup) steps.getAdapter().getView(1, null, steps).findViewById(R.id.step)).getChildAt(3).performClick();
        // Built from the intent the step list started, so the screen gets the same extras the app
        // would pass.
        ActivityController<RegisterThreeActivity_> three = Robolectric.buildActivity(RegisterThreeActivity_.class,
                AppSession.nextStarted(progress)).setup();
        // The repair items load asynchronously into a static list, so the test waits for all three
        // before opening the picker.
        AppSession.waitUntil(() -> RegisterThreeActivity_.repairItems.size() == 3);
        assertEquals(2, RegisterThreeActivity_.addressGroups.size());
        type(three.get(), R.id.register_address, "长安区建设北大街20号");

        three.get().findViewById(R.id.leixingrl).performClick();
        SelectJobActivity_ kinds = next(three.get(), SelectJobActivity_.class);
        // Submitting the picker with no row chosen only raises the prompt to choose work content,
        // and the picker stays open.
        assertEquals("请选择工作内容", clickForToast(kinds, R.id.submit));
        ListView rows = (ListView) kinds.findViewById(R.id.joblv);
        Shadows.shadowOf(rows).performItemClick(0);
        // Choosing rows 0 and 1 produces the ids "1,1001" that are checked below.
        Shadows.shadowOf(rows).performItemClick(1);
        kinds.findViewById(R.id.submit).performClick();
        assertTrue(kinds.isFinishing());
        // The chosen-kind flag is read only after a pause and resume; before that it does not yet
        // show "selected".
        three.pause().resume();
        assertEquals("已选择", text(three.get(), R.id.flag_chosetype));
        three.get().findViewById(R.id.submit).performClick();
        Intent toStep3 = AppSession.nextStarted(three.get());
        // The chosen kind ids travel to the photo step as one comma-joined string extra.
        assertEquals("1,1001", toStep3.getStringExtra("typeIdParams"));

        RegisterTwoActivity_ form = open(RegisterTwoActivity_.class, toStep3);
        // Submitting with no photos is refused with the prompt to complete the ID card
        // information.
        assertEquals("请完善身份证信息", clickForToast(form, R.id.submit));
        photo(form, R.id.idcard, 20, 1);
        photo(form, R.id.idcard1, 120, 2);
        photo(form, R.id.idcard2, 220, 3);
        // The three ID photos are not enough here, because the chosen electrical work also needs
        // an electrician certificate photo.
        assertEquals("您选择了电工作业，请上传电工证", clickForToast(form, R.id.submit));
        photo(form, R.id.skilcard1, 300, 4);
        form.findViewById(R.id.tv_agrement).performClick();
        AgrementActivity_ agreement = next(form, AgrementActivity_.class);
        assertEquals("http://www.partner-agreement.example/500452.html",
                Shadows.shadowOf((WebView) agreement.findViewById(R.id.web_agrement)).getLastLoadedUrl());

        // Once the certificate photo is in, submitting starts the training screen, sets result
        // code 3, and moves the check state to "20" both in the db and in AppConfig.
        form.findViewById(R.id.submit).performClick();
        assertEquals(StudyActivity_.class.getName(), AppSession.nextStarted(form).getComponent().getClassName());
        assertEquals(3, Shadows.shadowOf(form).getResultCode());
        JsonObject worker = backend.db.getAsJsonObject("workers").getAsJsonObject("8004");
        assertEquals("20", worker.get("isCheck").getAsString());
        assertEquals("20", AppConfig.registerCheckStatus);
        // ID photo paths are joined with ";" in the order they were taken, and each file name
        // carries its upload number; the certificate photo was upload 4.
        assertEquals("doIdcardUpload_1.jpg;doIdcardUpload_2.jpg;doIdcardUpload_3.jpg", worker.get("idcardpathFwd").getAsString());
        assertEquals("doSkillUpload_4.jpg", worker.get("skillPath1").getAsString());
        assertEquals("1,1001", worker.get("rid").getAsString());
        assertEquals("长安区建设北大街20号", worker.get("addressNew").getAsString());
    }

    @Test
    public void anEarlierRegistrationWithOneIdCardPhotoIsCompletedWithTheOthers() {
        signIn("13712340004");
        // An earlier registration holding only the first ID photo path, passed in the way the
        // activation choice of step one passes it.
        RegisterOneBean bean = new RegisterOneBean();
        bean.setIdcardpathFwd("id8004a.jpg");
        RegisterTwoActivity_ form = open(RegisterTwoActivity_.class, new Intent(RuntimeEnvironment.getApplication(), RegisterTwoActivity_.class)
                .putExtra("bean", bean).putExtra("typeIdParams", "1,1001"));
        ImageView hand = (ImageView) form.findViewById(R.id.idcard2);
        // The placeholder drawable is kept so the test can tell when the hand-held photo has
        // actually replaced it.
        Drawable placeholder = hand.getDrawable();
        // This backend's counter starts again at one, so these ID photos get upload names 1 and 2.
        photo(form, R.id.idcard1, 120, 1);
        photo(form, R.id.idcard2, 220, 2);
        AppSession.waitUntil(() -> hand.getDrawable() != placeholder);
        assertEquals("您选择了电工作业，请上传电工证", clickForToast(form, R.id.submit));
        photo(form, R.id.skilcard1, 300, 3);
        form.findViewById(R.id.submit).performClick();
        // This test waits for the update request itself instead of the next screen.
        AppSession.waitUntil(() -> backend.last("userXg/updateAndroid") != null);
        JsonObject worker = backend.db.getAsJsonObject("workers").getAsJsonObject("8004");
        // The earlier path stays first and the two new uploads are appended after it, in the order
        // they were taken.
        assertEquals("id8004a.jpg;doIdcardUpload_1.jpg;doIdcardUpload_2.jpg", worker.get("idcardpathFwd").getAsString());
        assertEquals("doSkillUpload_3.jpg", worker.get("skillPath1").getAsString());
    }

    @Test
    public void theSuccessPageLeadsToLogin() {
        // The success page is opened with an empty intent, so its button needs no extras to lead
        // to login.
        RegisterSuccessActivity_ done = open(RegisterSuccessActivity_.class, new Intent());
        done.findViewById(R.id.ok).performClick();
        assertEquals(LoginActivity_.class.getName(), AppSession.nextStarted(done).getComponent().getClassName());
    }
}
