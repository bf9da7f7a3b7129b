/*
 * Checks under Robolectric that the contact and QR picture saved on the info edit screen appear on
 * the information card, and that a crop abandoned by cancelling is not written out by a later
 * save. The edit helper types the contact and can answer the gallery and crop intents with a 150
 * by 150 bitmap before leaving by the given button. card builds a fresh card screen each time, so
 * it reads whatever was last saved. Sign-in reuses the seed account helper from
 * AptitudeActivityTest.
 */
package com.dortefen.wbmarketing.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    /** Opens the edit screen, types the contact, optionally picks and crops a QR image, leaves by the button. */
    private static InfoEditActivity edit(Application app, String contact, boolean pickQr, int exit) {
        // Each call builds and sets up a new edit screen, so successive calls do not share view
        // state.
        InfoEditActivity edit = Robolectric.buildActivity(InfoEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.info_usercontact)).setText(contact);
        if (pickQr) {
            edit.findViewById(R.id.info_wxcode).performClick();
            ShadowActivity.IntentForResult gallery = AptitudeActivityTest.pickFromPopup(app, edit, R.id.item_popupwindows_Photo);
            // The gallery answer is a media Uri, and the screen follows it with a crop request,
            // which is read next.
            shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            // The crop result carries the bitmap in the data extra, which the screen then shows in
            // the QR view.
            shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
            ImageView qr = (ImageView) edit.findViewById(R.id.info_wxcodepic);
            assertEquals(View.VISIBLE, qr.getVisibility());
            assertNotNull(qr.getDrawable());
        }
        // The exit button decides the outcome: info_finish is the saving path and info_cancel
        // leaves without saving. In both cases the callers expect the screen to be finishing.
        edit.findViewById(exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    private static Activity card() {
        return Robolectric.buildActivity(InformationActivity.class).setup().get();
    }

    @Test
    public void infoCardShowsTheContactSavedByTheEditScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AptitudeActivityTest.signIn(app);

        // After saving with a picked QR, a newly built card shows both the new contact and the QR
        // picture.
        assertEquals(true, edit(app, "13912345678", true, R.id.info_finish).isFinishing());
        Activity card = card();
        assertEquals("13912345678", ((TextView) card.findViewById(R.id.card_usercontact)).getText().toString());
        ImageView qr = (ImageView) card.findViewById(R.id.card_wxpic);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertNotNull(qr.getDrawable());

        // back to the login record's number: the card follows
        edit(app, "13800000001", false, R.id.info_finish);
        // A new card is built so the values are read again after the second save.
        assertEquals("13800000001", ((TextView) card().findViewById(R.id.card_usercontact)).getText().toString());
    }

    @Test
    public void aCropLeftUnsavedIsNotTakenByALaterSave() {
        Application app = RuntimeEnvironment.getApplication();
        AptitudeActivityTest.signIn(app);
        // The crop is made and the screen is then left by cancel; the next edit saves without
        // picking a picture.
        assertEquals(true, edit(app, "13800000001", true, R.id.info_cancel).isFinishing());
        edit(app, "13912345678", false, R.id.info_finish);
        // The QR file is named after the login's user id u1001, so its absence shows the abandoned
        // crop was not kept for the later save.
        assertFalse(new File(app.getFilesDir(), "wxcode_u1001.png").exists());
    }
}
