/*
 * Drives the qualification screen under Robolectric against a BackendServer started for the
 * application, covering the company lookup, the licence and ID-card uploads and the credit-check
 * page. setUp signs the seed account into the login database, clears the FileProvider root cache,
 * starts the backend and builds the activity; tearDown stops the backend. Helpers click views and
 * then drain the main looper so posted work has run, and they answer the photo popup's camera or
 * gallery intents. Tests then read back what the backend recorded for a customer, so field values
 * and picture byte lengths can be asserted.
 */
package com.dortefen.wbmarketing.main.view.activity;

import static com.dortefen.wbmarketing.prices.PriceListTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.dortefen.wbmarketing.widget.sortlistview.SortModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AptitudeActivityTest {
    private Application app;
    private BackendServer backend;
    /**
     * Kept so a test can drive the lifecycle itself, as the ID-card test does when it destroys the
     * screen at the end.
     */
    private ActivityController<AptitudeActivity> screen;
    private AptitudeActivity activity;

    /** The seed account zhangsan: product line 100001, not an agency, personal-info page on. */
    static void signIn(Application app) {
        // Both permissions are granted before any screen is built, so no test depends on a runtime
        // permission prompt; InformationActivityTest reuses this helper for the same account.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginDataBean login = new LoginDataBean();
        login.setUserId("u1001");
        login.setUsername("zhangsan");
        login.setDepartment("北京销售一部");
        login.setContactNum("13800000001");
        login.setUserPic("");
        login.setProductLine(100001);
        login.setIsAgency(0);
        login.setHy_zx(true);
        // The helper is initialised with the application before the save. The user id and username
        // set above are the values the licence test later expects in the uploaded paper's
        // xiaoShouUserId and oa fields.
        LoginDbHelper.init(app);
        LoginDbHelper.saveLoginData(login);
    }

    /** Answers the camera or gallery intent that the photo popup's button starts. */
    static ShadowActivity.IntentForResult pickFromPopup(Application app, Activity activity, int button) {
        // Relies on a popup having just been shown by a click on a photo field, because the latest
        // popup window is the one whose button is clicked. The started intent is consumed, so the
        // next call sees only its own.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static byte[] png(int width) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the width varies, so pictures of different widths give different PNG byte lengths.
        // This lets tests tell the gallery picture (90) from the camera picture (60) by the sizes
        // the backend reports. The quality argument has no effect on lossless PNG.
        Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Answers the camera with a picture written through the Uri that the screen hands it. */
    private Uri shoot(byte[] picture) throws Exception {
        ShadowActivity.IntentForResult camera = pickFromPopup(app, activity, R.id.item_popupwindows_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed a content Uri rather than a file path, so the bytes are written
        // through the content resolver the way a camera app would write them.
        assertEquals("content", output.getScheme());
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(picture);
        }
        // The result carries no data intent, so the screen can only find the picture at the Uri it
        // passed in EXTRA_OUTPUT. The Uri is returned so a test can check it after the screen is
        // gone.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return output;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signIn(app);
        // FileProvider keeps each authority's folders in a static cache; each test has its own data folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        backend = BackendServer.startFor(app);
        // setup() takes the activity through create, start and resume. The looper is then idled so
        // work the screen posted while starting has run before a test begins.
        screen = Robolectric.buildActivity(AptitudeActivity.class).setup();
        activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs anything the click posted to the main thread, so the next
        // line sees its effect. Backend answers still need await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickDate(int field, int year, int month, int day) {
        click(field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero based, so the calendar month is lowered by one. For
        // example, pickDate(field, 2012, 5, 1) calls updateDate(2012, 4, 1), and the field shows
        // 2012-05-01.
        dialog.updateDate(year, month - 1, day);
        // Pressing the positive button is what hands the date to the screen; updateDate alone only
        // moves the picker.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void companyLookupFillsLicenceFields() throws Exception {
        text(R.id.apti_corpname).setText("北京顺达家政服务有限公司");
        click(R.id.apti_corpquery);
        // The lookup answer arrives asynchronously, so the test waits until the registration
        // number is filled before checking all four licence fields.
        await(() -> text(R.id.apti_regnum).length() > 0);
        assertEquals("110105000012345", text(R.id.apti_regnum).getText().toString());
        assertEquals("王军", text(R.id.apti_corpleader).getText().toString());
        assertEquals("2012-05-01", text(R.id.apti_corpstartdate).getText().toString());
        assertEquals("2032-04-30", text(R.id.apti_corpenddate).getText().toString());

        text(R.id.apti_corpname).setText("不存在的公司");
        click(R.id.apti_corpquery);
        // For a name the backend does not know, the outcome is a toast, so the test waits on the
        // toast text instead of on a field.
        await(() -> "未查询到企业信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void licenceUploadReachesStandInAndMissingFieldStopsIt() throws Exception {
        await(() -> new File(activity.getFilesDir(), "e_100001_allcity.dat").exists());
        text(R.id.apti_corpname).setText("北京顺达家政服务有限公司");
        text(R.id.apti_regnum).setText("110105000012345");
        text(R.id.apti_corpleader).setText("王军");
        pickDate(R.id.apti_corpstartdate, 2012, 5, 1);
        pickDate(R.id.apti_corpenddate, 2032, 4, 30);
        assertEquals("2012-05-01", text(R.id.apti_corpstartdate).getText().toString());

        click(R.id.apti_corparea);
        ListView cities = (ListView) activity.findViewById(R.id.apti_listview);
        // Every row whose name matches is clicked; the assertion below shows the chosen city lands
        // in the area field.
        for (int i = 0; i < cities.getCount(); i++) {
            if ("北京".equals(((SortModel) cities.getItemAtPosition(i)).getName())) {
                cities.performItemClick(null, i, i);
            }
        }
        assertEquals("北京", text(R.id.apti_corparea).getText().toString());

        // The photo field is clicked first so that its popup is the latest one shoot() works with.
        click(R.id.apti_takepic);
        byte[] photo = png(60);
        shoot(photo);

        // no customer id: stopped before any request
        click(R.id.pager1submit);
        // Asserted without waiting, because the check fails inside the click itself and the toast
        // is already there.
        assertEquals("请完善您的提交资料", ShadowToast.getTextOfLatestToast());

        text(R.id.apti_cusid).setText("shunda");
        click(R.id.pager1submit);
        // Papers are looked up by the customer id typed above; the list stays empty until the
        // upload request reaches the backend.
        await(() -> !backend.getPapers("shunda").isEmpty());
        JsonObject paper = backend.getPapers("shunda").get(0);
        assertEquals("501", paper.get("papersType").getAsString());
        // The backend reports the picture's size, so equality with the PNG's byte length shows
        // that the camera picture, written through the content Uri, is the one uploaded.
        assertEquals(photo.length, paper.get("papersPic").getAsLong());
        assertEquals("北京顺达家政服务有限公司", paper.get("corpname").getAsString());
        assertEquals("110105000012345", paper.get("number").getAsString());
        assertEquals("王军", paper.get("legalperson").getAsString());
        assertEquals("2012-05-01", paper.get("entlicense_effectivebgtime").getAsString());
        assertEquals("2032-04-30", paper.get("entlicense_effectiveendtime").getAsString());
        assertEquals("1", paper.get("localId").getAsString());
        // The sales fields come from the signed-in login record: oa is its username and
        // xiaoShouUserId is its user id.
        assertEquals("zhangsan", paper.get("oa").getAsString());
        assertEquals("u1001", paper.get("xiaoShouUserId").getAsString());
        await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void idCardUploadSendsTheTypedNamesAndACancelledCameraKeepsTheGalleryPhoto() throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Index 1 of the pager is the ID-card page; idling lets the page switch settle before its
        // views are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery picture is a real file in the app's files folder, so the screen can read it
        // from a file Uri. Its length is later compared with positiveImage.
        File gallery = new File(app.getFilesDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(gallery)) {
            out.write(png(90));
        }
        click(R.id.apti_idcard1pic);
        ShadowActivity.IntentForResult pick = pickFromPopup(app, activity, R.id.item_popupwindows_Photo);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
        click(R.id.apti_idcard1pic);
        // A second, camera attempt on the same front-side field is cancelled. The positiveImage
        // check below shows that the earlier gallery picture is kept.
        ShadowActivity.IntentForResult cancelled = pickFromPopup(app, activity, R.id.item_popupwindows_camera);
        shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        // The hand-held picture comes from the camera at a different width, so its byte length
        // differs from the gallery picture's.
        click(R.id.apti_idcard2pic);
        byte[] photo = png(60);
        Uri output = shoot(photo);

        text(R.id.apti_idname).setText("王军");
        text(R.id.apti_idnum).setText("110105198001010011");
        text(R.id.apti_cusname).setText("shunda");
        click(R.id.pager2submit);
        await(() -> !backend.getPapers("shunda").isEmpty());
        JsonObject paper = backend.getPapers("shunda").get(0);
        assertEquals("110", paper.get("papersType").getAsString());
        assertEquals("王军", paper.get("name").getAsString());
        assertEquals("110105198001010011", paper.get("number").getAsString());
        assertEquals(gallery.length(), paper.get("positiveImage").getAsLong());
        assertEquals(photo.length, paper.get("imageWithHand").getAsLong());

        // the camera's picture of the card does not outlive the screen
        screen.pause().stop().destroy();
        // The full pause, stop and destroy sequence is driven so the screen's teardown code runs.
        // Afterwards, opening the camera's Uri must throw FileNotFoundException, and a successful
        // open fails the test.
        try {
            app.getContentResolver().openInputStream(output).close();
            fail("the camera's picture is still there");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void aDownloadsPickWithANonNumericIdIsReportedIncomplete() {
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // Registering a documents provider under the downloads authority makes DocumentsContract
        // treat a Uri with that authority as a document Uri.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        click(R.id.apti_takepic);
        ShadowActivity.IntentForResult pick = pickFromPopup(app, activity, R.id.item_popupwindows_Photo);
        // The document id msf:42 is not a plain number. The test only asserts that the pick is
        // absorbed and that a later submit still shows the incomplete-data toast.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "msf:42")));
        click(R.id.pager1submit);
        assertEquals("请完善您的提交资料", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creditVerificationCompletesAndChecksMobileBinding() throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Index 2 is the credit-check page, whose first step asks for a username.
        shadowOf(Looper.getMainLooper()).idle();
        text(R.id.first_user_name).setText("newshop");
        click(R.id.bt_next);
        View nextPage = activity.findViewById(R.id.next_page);
        // The next step appears only after the backend answers, so the test waits for next_page to
        // become visible.
        await(() -> nextPage.getVisibility() == View.VISIBLE);
        assertEquals("请填写", text(R.id.page3_title1).getText().toString());

        text(R.id.ed_name).setText("赵六");
        text(R.id.ed_id_card).setText("110105199002020022");
        // A layout pass is requested on the screen's root and run by idling before the submit is
        // clicked.
        activity.findViewById(R.id.activity_aptitude).requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.pager3submit);
        // Success is shown by a toast asking that the customer's mobile number be bound. After it,
        // the page returns to its first step with the username field emptied.
        await(() -> "为了客户的账号安全，请提醒客户尽快绑定手机号。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_page).getVisibility());
        assertEquals("", text(R.id.first_user_name).getText().toString());
    }
}
