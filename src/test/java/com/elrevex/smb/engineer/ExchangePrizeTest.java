/*
 * Drives the prize exchange screen for user 10001 against the test backend. open signs in and
 * builds the activity. submit fills address, email, contact and phone, then clicks submit. The
 * first test checks that five prizes are laid out in rows of three and two. A successful submit
 * must close the screen and record the contact on every prize, and a reopened screen shows no
 * rows. The second test checks the validation toasts and that no prize gets an exchange record.
 */
package com.elrevex.smb.engineer;

import android.view.ViewGroup;
import android.widget.EditText;

import com.elrevex.smb.engineer.activity.ExchangePrizeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExchangePrizeTest extends AppTest {

    private ExchangePrizeActivity open() {
        signIn("10001", "token-engineer", null);
        return Robolectric.buildActivity(ExchangePrizeActivity.class).setup().get();
    }

    private void submit(ExchangePrizeActivity activity, String address, String email, String contact, String phone) {
        ((EditText) activity.findViewById(R.id.receiveAddressET)).setText(address);
        ((EditText) activity.findViewById(R.id.EmailET)).setText(email);
        ((EditText) activity.findViewById(R.id.contactsET)).setText(contact);
        ((EditText) activity.findViewById(R.id.contactsPhoneET)).setText(phone);
        activity.findViewById(R.id.submitPrizeInformation).performClick();
    }

    @Test
    public void prizesShowThreeToARowAndExchangeTakesThemOffTheList() throws Exception {
        ExchangePrizeActivity activity = open();
        ViewGroup rows = activity.findViewById(R.id.prizeImagesRL);
        // The prize list arrives asynchronously, so the test waits until both rows exist.
        waitFor(() -> rows.getChildCount() == 2);
        // Five prizes at three per row give a full row of 3 and a second row of 2.
        assertEquals(3, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        assertEquals(2, ((ViewGroup) rows.getChildAt(1)).getChildCount());
        assertEquals(Arrays.asList("移动电源", "蓝牙耳机", "保温杯", "雨伞", "鼠标垫"), shownTexts(rows));

        submit(activity, "北京市朝阳区建国路 1 号", "zhang@example.com", "张伟", "13800000001");
        waitForToast("提交成功");
        assertTrue(activity.isFinishing());
        // Every prize the backend holds for 10001 now carries an exchange object with the
        // submitted contact.
        for (JsonObject prize : backend.prizes("10001")) {
            assertEquals("张伟", prize.getAsJsonObject("exchange").get("contacts").getAsString());
        }
        ExchangePrizeActivity again = open();
        // An empty list is also the state before the reply arrives, so there is no condition to
        // wait for; a fixed pause followed by running the main looper lets the reply be applied
        // first.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.prizeImagesRL)).getChildCount());
    }

    @Test
    public void submitTellsWhatIsWrong() throws Exception {
        ExchangePrizeActivity activity = open();
        // Each submit gets exactly one field wrong: an empty email, a 7-digit phone, then an email
        // without "@".
        submit(activity, "北京", "", "张伟", "13800000001");
        waitForToast("请将信息填写完整");
        submit(activity, "北京", "zhang@example.com", "张伟", "1380000");
        waitForToast("请输入正确的手机号码");
        submit(activity, "北京", "zhang.example.com", "张伟", "13800000001");
        waitForToast("请输入正确的邮箱");
        assertFalse(activity.isFinishing());
        for (JsonObject prize : backend.prizes("10001")) {
            assertFalse(prize.has("exchange"));
        }
    }
}
