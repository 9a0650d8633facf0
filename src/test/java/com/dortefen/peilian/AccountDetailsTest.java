/*
 * Checks the account screen's income list against the backend's state: unsettled rows first, then
 * the settled tab with paging, the totals and their split by month, and the empty view's retry.
 * Each test seeds income rows with addIncome, or clears them, before logging in and building
 * AccountActivity. It then waits with idleUntil for the list count to reach a value before
 * asserting on rows that the adapter builds.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import com.dortefen.peilian.mycontrol.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import server.BackendServer;

public class AccountDetailsTest extends MeTabCase {

    /**
     * Row k is dated 100 + k days ago, so 20 rows span 100 to 119 days ago, with larger k older.
     * Each has amount 10 and a source ending in k, and all share the status given.
     */
    private static void addIncome(int rows, int status) {
        JsonArray income = BackendServer.state().getAsJsonArray("income");
        for (int k = 0; k < rows; k++) {
            JsonObject old = new JsonObject();
            old.addProperty("date", System.currentTimeMillis() - (100L + k) * 86400000L);
            old.addProperty("amount", 10);
            old.addProperty("source", "陪练订单 " + k);
            old.addProperty("status", status);
            income.add(old);
        }
    }

    @Test
    public void unsettledThenSettledThenTheNextPageBelowAndThePayoutRow() {
        // Status 3 rows must not show as unsettled: the count stays 4, the same as in the second
        // test, which adds no rows.
        addIncome(20, 3);
        logIn();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        XListView list = account.findViewById(R.id.undoneorder_list);
        idleUntil("the unsettled rows", () -> list.getAdapter().getCount() == 4);
        assertEquals("陪练订单 王小明", rowText(list, 1, R.id.source));
        assertEquals("300元", rowText(list, 1, R.id.amount));
        assertEquals("未结算", rowText(list, 2, R.id.status));

        account.findViewById(R.id.has_settled).performClick();
        idleUntil("the first settled page", () -> list.getAdapter().getCount() == 17);
        assertEquals("已结算", rowText(list, 1, R.id.status));
        ListAdapter rows = list.getAdapter();
        // getView of the last position gives the footer row; clicking it asks for the next page.
        rows.getView(rows.getCount() - 1, null, list).performClick();
        idleUntil("the second page", () -> list.getAdapter().getCount() == 25);
        assertEquals("陪练订单 王小明", rowText(list, 3, R.id.source));
        // Row 23 holds the oldest added row, k = 19, so the second page is appended below the
        // first.
        assertEquals("陪练订单 19", rowText(list, 23, R.id.source));

        account.findViewById(R.id.pay_set).performClick();
        // nextActivity reads the started intent; the payout screen itself is not run.
        assertEquals(PayAccountActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void theUnsettledTotalsAreTheTotalLessTheSettled() {
        logIn();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        XListView list = account.findViewById(R.id.undoneorder_list);
        idleUntil("the unsettled rows", () -> list.getAdapter().getCount() == 4);
        account.findViewById(R.id.has_settled).performClick();
        // With only the seeded rows, the settled list reaches 5.
        idleUntil("the settled rows", () -> list.getAdapter().getCount() == 5);
        // The seeded totals must agree: 1273 total less 840 settled is the 433 unsettled.
        assertEquals("总计:1273元", text(account, R.id.pay_total));
        assertEquals("已结算:840元", text(account, R.id.has_pay));
        assertEquals("未结算:433元", text(account, R.id.no_pay));
        String month = "";
        for (int i = 1; i <= 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String label = ((TextView) row.findViewById(R.id.month)).getText().toString();
            // Only rows with a visible month line start a month. Each such row must bring a new
            // label, and its total less its paid amount must equal its unpaid amount.
            if (row.findViewById(R.id.relative_line).getVisibility() == View.VISIBLE) {
                assertTrue(!label.equals(month));
                month = label;
                assertEquals(number(row, R.id.totle) - number(row, R.id.pay), number(row, R.id.nopay));
            }
        }
    }

    @Test
    public void aFullFirstPageAfterARetryOffersTheNextPage() {
        // Replacing income with an empty array makes the first load show the empty view.
        BackendServer.state().add("income", new JsonArray());
        logIn();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View empty = account.findViewById(R.id.helper_is_empty);
        idleUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        // Rows added after the empty view appeared are only fetched by the retry tap.
        addIncome(15, 2);
        account.findViewById(R.id.iv_is_empty).performClick();
        XListView list = account.findViewById(R.id.undoneorder_list);
        idleUntil("the first page", () -> list.getAdapter().getCount() == 17);
        // Position 16 is the last of 17 rows; a visible footer after a full first page offers the
        // next page.
        assertEquals(View.VISIBLE, list.getAdapter().getView(16, null, list).getVisibility());
    }

    private static String rowText(XListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Drops every non-digit, so a label of "总计:1273元" gives 1273; a label with no digits throws
     * NumberFormatException.
     */
    private static int number(View row, int id) {
        return Integer.parseInt(((TextView) row.findViewById(id)).getText().toString().replaceAll("\\D", ""));
    }
}
