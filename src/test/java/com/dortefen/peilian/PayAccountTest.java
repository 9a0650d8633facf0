/*
 * Follows the payout account form reached from the me tab's settings: filling it, the account the
 * server stores, and the details screen that shows the account and reopens it for editing. It also
 * covers that details screen offline, and the mapping between bank type numbers and the names in
 * the plantes array. The spinner index, the stored banktype and the DataUtils type are the same
 * number throughout.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import com.dortefen.peilian.util.DataUtils;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

public class PayAccountTest extends MeTabCase {

    @Test
    public void theFormSavesTheAccountThatTheDetailsShowAndEditAgain() {
        mainOnTab(3);
        SettingAcitivty settings = tap(main, R.id.setting_desc);
        PayAccountActivity form = tap(settings, R.id.pay_account);
        Spinner banks = form.findViewById(R.id.bank_spinner);
        // Thirteen entries, with the placeholder selected at first.
        assertEquals(13, banks.getAdapter().getCount());
        assertEquals("请选择", banks.getSelectedItem().toString());
        type(form, R.id.payaccount_name, "张伟");
        type(form, R.id.payaccount_account, "zhangwei@example.com");
        type(form, R.id.payaccount_bank_name, "张伟");
        type(form, R.id.payaccount_bank_number, "6225880112345678");
        banks.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.payaccount_commit).performClick();

        // The commit starts the details screen, whose fields fill only once its fetch returns,
        // hence the wait below.
        PayAccountDetailsActivity details = open(nextActivity());
        JsonObject saved = BackendServer.state().getAsJsonObject("account");
        // Spinner index 8 is saved as banktype 8 and shown back as entry 8 of the list.
        assertEquals(8, saved.get("banktype").getAsInt());
        assertEquals("6225880112345678", saved.get("bankcardnumber").getAsString());
        idleUntil("the details", () -> !text(details, R.id.pay_detail_bank_type).isEmpty());
        assertEquals("招商银行", text(details, R.id.pay_detail_bank_type));
        assertEquals("zhangwei@example.com", text(details, R.id.pay_detail_account));
        assertEquals("6225880112345678", text(details, R.id.pay_detail_bank_number));

        PayAccountActivity edit = tap(details, R.id.pay_detail_update);
        // The edit form opens filled from the saved account, bank selection included.
        assertEquals("张伟", text(edit, R.id.payaccount_name));
        assertEquals("招商银行", ((Spinner) edit.findViewById(R.id.bank_spinner)).getSelectedItem().toString());
    }

    @Test
    public void offlineTheUpdateButtonWaitsForTheAccount() {
        logIn();
        // With no active network the details screen has no account, so update shows the data error
        // toast and the screen stays open.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PayAccountDetailsActivity details = Robolectric.buildActivity(PayAccountDetailsActivity.class).setup().get();
        details.findViewById(R.id.pay_detail_update).performClick();
        assertEquals(app.getString(R.string.str_error_data), ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());
    }

    @Test
    public void everyBankTypeNamesItsListEntryAndTheNameGivesTheTypeBack() {
        String[] list = app.getResources().getStringArray(R.array.plantes);
        assertEquals(13, list.length);
        for (int type = 0; type < list.length; type++) {
            // getBankName returns a string resource id whose text is list[type], and
            // bankNameToType maps that text back to type.
            assertEquals(list[type], app.getString(DataUtils.getBankName(type)));
            assertEquals(type, DataUtils.bankNameToType(app, list[type]));
        }
        // A name not in the list maps to 0, the same type as the placeholder.
        assertEquals(0, DataUtils.bankNameToType(app, "花旗银行"));
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
