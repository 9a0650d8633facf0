/*
 * Each test calls a model or helper directly with an anonymous listener that records what it is
 * handed. It then polls with idleUntil until that record grows, and checks both the record and the
 * order as BackendServer now stores it.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.dortefen.peilian.entities.ApiBase;
import com.dortefen.peilian.helper.CommonBean;
import com.dortefen.peilian.helper.CommonParses;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.model.CallToUser;
import com.dortefen.peilian.model.NetWorkModel;
import com.dortefen.peilian.model.creator.CallToUserManager;
import com.dortefen.peilian.model.creator.SureOrderManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import server.BackendServer;

/**
 * The public model calls (the call through OrderDetailActivity is in GrabTabTest): their
 * refusals, and the price confirmation, which nothing in the app calls yet; and a refusal of a
 * dispatched order sent with no reason, whose reply the common parser reads.
 */
public class ModelCallsTest extends AppTestCase {

    @Test
    public void aCallIsRefusedForAMissingIdOrAnotherCoachsOrder() {
        // The listener appends in call order, so failures.get(0) belongs to the first call and
        // get(1) to the second.
        List<String> failures = new ArrayList<String>();
        CallToUser.CallToUserListener listener = new CallToUser.CallToUserListener() {
            @Override
            public void onFail(String message) {
                failures.add(message);
            }

            @Override
            public void onSucess() {
                // A success is recorded as text too, so an unexpected success shows up as a wrong
                // message rather than a missing one.
                failures.add("success");
            }
        };
        // An empty order id fails before any request: the message is checked at once, with no
        // idling, and echoes the cid and the empty oid.
        CallToUserManager.getCallToUser(app).createCall(CID, "", listener);
        assertEquals("cid = 10086 oid = ", failures.get(0));
        CallToUserManager.getCallToUser(app).createCall(CID, "1001", listener);
        idleUntil("the refusal", () -> failures.size() == 2);
        assertEquals("订单不存在或不属于您", failures.get(1));
        // The server refused before storing anything, so order 1001 has no calls entry.
        assertFalse(BackendServer.order("1001").has("calls"));
    }

    @Test
    public void confirmingThePriceCompletesTheOrderAndHandsOnEveryCode() {
        // Both onError methods do nothing, so an error response adds no reply and the waits below
        // stay unmet.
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
        SureOrderManager.getSureOrder(app).sureMoney("1004", "2024-05-01 18:00", listener);
        idleUntil("the confirmation", () -> replies.size() == 1);
        assertEquals(0, replies.get(0).getCode());
        assertTrue(BackendServer.order("1004").get("priceConfirmed").getAsBoolean());
        assertEquals("2024-05-01 18:00", BackendServer.order("1004").get("confirmedEnd").getAsString());

        // An unknown order with an empty end time still comes back through finishUpdate, carrying
        // code 1 instead of 0.
        SureOrderManager.getSureOrder(app).sureMoney("9999", "", listener);
        idleUntil("the refusal", () -> replies.size() == 2);
        assertEquals(1, replies.get(1).getCode());
    }

    @Test
    public void aRefusalWithNoReasonSendsCode2AndItsReplyReadsAsDoneUnlikeAnErrorPage() throws Exception {
        // Makes order 1001 one dispatched to this coach; the refusal then moves it to status 11.
        BackendServer.order("1001").addProperty("status", 23);
        BackendServer.order("1001").addProperty("coach", CID);
        String[] reply = new String[1];
        // The last argument, null, is the absent reason; the reply text is kept raw in reply[0] so
        // CommonParses can read it afterwards.
        OrderHelper.revokeOrder(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                reply[0] = response.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        }, CID, "1001", null);
        idleUntil("the refusal", () -> reply[0] != null);
        assertEquals(11, BackendServer.order("1001").get("status").getAsInt());
        CommonBean bean = CommonParses.parse(reply[0]);
        assertEquals(0, bean.getCode());
        assertEquals("已拒绝订单", bean.getCodeMsg());
        // An HTML error page parses to null instead of a bean, so a caller can tell it from a real
        // reply such as the one above.
        assertNull(CommonParses.parse("<html>502 Bad Gateway</html>"));
    }
}
