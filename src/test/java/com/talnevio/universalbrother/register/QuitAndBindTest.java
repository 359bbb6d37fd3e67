/*
 * Robolectric tests cover two flows. The first is the quit form, which checks its bank fields in
 * order, stores an exit record and clears the config preferences. The second binds a product to a
 * QR code: a worker fills in name, model, category, purchase date, warranty and a photo, uploads
 * it, and the display screen then shows the bound product. Both flows use the Flow helpers to
 * type, click and wait for toasts, and the bind test answers the camera intent with a generated
 * picture. Checks read the backend's recorded request fields and stored entries.
 */
package com.talnevio.universalbrother.register;

import static com.talnevio.universalbrother.register.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.login.QuitActivity_;
import com.talnevio.universalbrother.activity.qrcode.QRBindAcitivyty_;
import com.talnevio.universalbrother.activity.qrcode.ShowQrbindActivtiy_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class QuitAndBindTest {

    private StandInBackend backend;

    @Before
    public void start() throws Exception {
        backend = StandInBackend.start();
    }

    @Test
    public void quittingWithBankInfoRecordsItAndReturnsToLogin() {
        // The exit record is expected under worker 8002, the one this sign-in selects.
        signIn("13712340002");
        QuitActivity_ quit = open(QuitActivity_.class, new Intent(RuntimeEnvironment.getApplication(), QuitActivity_.class));
        // Each empty required field is reported in turn before anything is submitted.
        assertEquals("请输入持卡人姓名", clickForToast(quit, R.id.bt_submit));
        type(quit, R.id.et_name, "赵师傅");
        assertEquals("请输入银行卡所在行", clickForToast(quit, R.id.bt_submit));
        type(quit, R.id.bank_name, "招商银行");
        assertEquals("请输入银行卡号", clickForToast(quit, R.id.bt_submit));
        type(quit, R.id.bank_num, "6225880187654321");
        type(quit, R.id.et_remark, "回老家");
        quit.findViewById(R.id.bt_submit).performClick();
        assertEquals(LoginActivity_.class.getName(), AppSession.nextStarted(quit).getComponent().getClassName());
        assertEquals("退出申请已提交", toast());
        JsonObject record = backend.db.getAsJsonObject("exitRecords").getAsJsonObject("8002");
        // The account number is stored grouped in fours, though it was typed without spaces.
        assertEquals("6225 8801 8765 4321", record.get("accountNum").getAsString());
        assertEquals("回老家", record.get("remark").getAsString());
        // After submitting, the config preferences are left empty.
        assertTrue(quit.getSharedPreferences("config", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void aProductIsBoundToItsCodeAndShownAgain() {
        // Permissions are granted up front, since the form later starts the camera.
        AppSession.grantPermissions();
        QRBindAcitivyty_ bind = open(QRBindAcitivyty_.class, new Intent(RuntimeEnvironment.getApplication(), QRBindAcitivyty_.class).putExtra("id", "QR8001"));
        // An empty form gives the incomplete-info toast before any field-specific check.
        assertEquals("请完善信息", clickForToast(bind, R.id.bt));
        type(bind, R.id.et_name, "格力");
        type(bind, R.id.et_clazz, "KFR-35GW");

        // The category picker is a popup with two lists, kinds and the items of the chosen kind.
        // Picking kind 1 and then item 0 fills tv_clazz and later sends typeId 21.
        bind.findViewById(R.id.tv_clazz).performClick();
        PopupWindow types = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView kinds = (ListView) types.getContentView().findViewById(R.id.QrbindActivity_listTile);
        ListView items = (ListView) types.getContentView().findViewById(R.id.QrBindActivity_listData);
        AppSession.waitUntil(() -> kinds.getAdapter().getCount() == 2 && items.getAdapter().getCount() == 2);
        Shadows.shadowOf(kinds).performItemClick(1);
        Shadows.shadowOf(items).performItemClick(0);
        assertEquals("热水器", text(bind, R.id.tv_clazz));

        // A purchase date in the future is refused with a toast. Idling the main looper runs any
        // pending work before the toast or the date text is read.
        bind.findViewById(R.id.time_LL).performClick();
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        date.updateDate(2099, 0, 1);
        ShadowToast.reset();
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("购买时间不能大于当前时间", toast());
        bind.findViewById(R.id.time_LL).performClick();
        date = (DatePickerDialog) latestDialog();
        // DatePicker months are zero-based, so month index 2 appears as the third month in tv_time
        // and in buyingTime.
        date.updateDate(2026, 2, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2026-03-08", text(bind, R.id.tv_time));

        // Confirming the warranty dialog without changing the choice keeps 12 months, which is
        // sent as guaranteeTime 12.
        bind.findViewById(R.id.dTime_LL).performClick();
        AlertDialog months = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择保修月份", Shadows.shadowOf(months).getTitle().toString());
        months.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("12个月", text(bind, R.id.tv_dTime));

        // The photo is taken through camerall in the picker dialog. answerCamera writes an 800x600
        // JPEG to the requested output path and returns RESULT_OK.
        bind.findViewById(R.id.imageDraweeView).performClick();
        latestDialog().findViewById(R.id.camerall).performClick();
        answerCamera(bind, 40);
        bind.findViewById(R.id.bt).performClick();
        AppSession.waitUntil(bind::isFinishing);
        assertEquals("上传成功", toast());
        StandInBackend.Request sent = backend.last("QrCode/bindingProduct");
        assertEquals("QR8001", sent.get("id"));
        assertEquals("21", sent.get("typeId"));
        assertEquals("2026-03-08 00:00:00", sent.get("buyingTime"));
        assertEquals("12", sent.get("guaranteeTime"));

        // Opening the display screen with the same code fetches the bound product and shows the
        // model, category, date and warranty as they were entered.
        ShowQrbindActivtiy_ shown = open(ShowQrbindActivtiy_.class, new Intent(RuntimeEnvironment.getApplication(), ShowQrbindActivtiy_.class).putExtra("id", "QR8001"));
        AppSession.waitUntil(() -> text(shown, R.id.show_et_name).equals("格力"));
        assertEquals("KFR-35GW|热水器|2026-03-08|12个月", text(shown, R.id.show_et_clazz) + "|" + text(shown, R.id.Show_tv_clazz) + "|"
                + text(shown, R.id.show_tv_time) + "|" + text(shown, R.id.show_tv_dTime));
        // The uploaded picture name is expected to start with the doOrderUpload_ prefix.
        assertTrue(sent.get("pictureUrl").startsWith("doOrderUpload_"));
    }

    @Test
    public void anUnboundCodeShowsNoProduct() {
        // Toasts are reset first so the wait sees only this screen's toast. QR8009 has no bound
        // product, so the name stays empty and the image view stays visible.
        ShadowToast.reset();
        ShowQrbindActivtiy_ shown = open(ShowQrbindActivtiy_.class, new Intent(RuntimeEnvironment.getApplication(), ShowQrbindActivtiy_.class).putExtra("id", "QR8009"));
        AppSession.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未获得商品信息", toast());
        assertEquals("QR8009", backend.last("QrCode/getQrCodeMessage").get("id"));
        assertEquals("", text(shown, R.id.show_et_name));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.imageDraweeView).getVisibility());
    }
}
