package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.android.volley.VolleyError;
import com.dortefen.peilian.entities.ApiBase;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.model.CallToUser;
import com.dortefen.peilian.model.NetWorkModel;
import com.dortefen.peilian.model.creator.CallToUserManager;
import com.dortefen.peilian.model.creator.SureOrderManager;
import com.dortefen.peilian.views.CustomAlertDialog;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import server.BackendServer;

/** J28: the public model calls, through their callers where they have them. */
public class ModelCallsTest extends AppTestCase {

    @Test
    public void callingTheStudentRegistersTheCallThenAsksAndDials() {
        logIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        OrderBean order = new OrderBean();
        order.setOrderid("1003");
        order.setOrdertype("0");
        order.setStatus("23");
        order.setUserphone("13900000003");
        Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("order", order).putExtra("state", 0);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();

        detail.findViewById(R.id.detailCall).performClick();
        idleUntil("the dial prompt", () -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("是否呼叫13900000003？", ((TextView) prompt.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(1, BackendServer.order("1003").get("calls").getAsInt());

        prompt.findViewById(R.id.dialog_positive).performClick();
        Intent dial = nextActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000003", dial.getDataString());
    }

    @Test
    public void aCallIsRefusedForAMissingIdOrAnotherCoachsOrder() {
        List<String> failures = new ArrayList<String>();
        CallToUser.CallToUserListener listener = new CallToUser.CallToUserListener() {
            @Override
            public void onFail(String message) {
                failures.add(message);
            }

            @Override
            public void onSucess() {
                failures.add("success");
            }
        };
        CallToUserManager.getCallToUser(app).createCall(CID, "", listener);
        assertEquals("cid = 10086 oid = ", failures.get(0));
        CallToUserManager.getCallToUser(app).createCall(CID, "1001", listener);
        idleUntil("the refusal", () -> failures.size() == 2);
        assertEquals("订单不存在或不属于您", failures.get(1));
        assertFalse(BackendServer.order("1001").has("calls"));
    }

    @Test
    public void confirmingThePriceCompletesTheOrderAndHandsOnEveryCode() {
        List<ApiBase> replies = new ArrayList<ApiBase>();
        NetWorkModel.UpdateListener<ApiBase> listener = new NetWorkModel.UpdateListener<ApiBase>() {
            @Override
            public void finishUpdate(ApiBase reply) {
                replies.add(reply);
            }

            @Override
            public void onError(int code) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        };
        SureOrderManager.getSureOrder(app).sureMoney("1004", "", listener);
        idleUntil("the confirmation", () -> replies.size() == 1);
        assertEquals(0, replies.get(0).getCode());
        assertTrue(BackendServer.order("1004").get("priceConfirmed").getAsBoolean());

        SureOrderManager.getSureOrder(app).sureMoney("9999", "", listener);
        idleUntil("the refusal", () -> replies.size() == 2);
        assertEquals(1, replies.get(1).getCode());
    }
}
