/*
 * Seeds the shop catalogue under UCDB, wallets under Wallet/<uid> and orders under Orders/<uid>,
 * then drives the Earn tab's shop, ConfirmOrder and MO through their views. ConfirmOrder is opened
 * with the product key, name, price and kind as extras, the same extras a shop row puts on the
 * intent it starts. A confirmed order debits the wallet, writes one order record and starts MO.
 * The last tests count database listeners around opening and leaving these screens, so any
 * listener left registered fails them.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import play.team.khelaghor.khelaghor.Activity.ConfirmOrder;
import play.team.khelaghor.khelaghor.Activity.MO;
import play.team.khelaghor.khelaghor.Activity.My_Statistics;
import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;

/** The shop from the Earn tab, ordering from the wallet, and my orders. */
public class ShopTest extends AppTest {

    /**
     * Every product has position 1, and the prices and the stock flag are strings, as the
     * catalogue stores them.
     */
    private static Map<String, Object> product(String title, String selling, String original, String stock) {
        return map("uc_title", title, "uc_selling", selling, "uc_original", original, "uc_stock", stock, "position", 1);
    }

    /** Lays the list out and returns the row at position i. */

    private static ConfirmOrder confirm(String name, String price, String type) {
        // The order key extra is always p1; tests that read the order back use the key found under
        // Orders instead.
        Intent intent = new Intent().putExtra("ORDERID", "p1").putExtra("ProductName", name)
                .putExtra("SellingPrice", price).putExtra("type", type);
        return open(ConfirmOrder.class, intent);
    }

    @Test
    public void shopListsUcDiamondsAndGiftCardsAndOpensTheOrder() {
        player();
        // Admin-made catalogue.
        put("UCDB", map(
                "PUBG", map("u1", product("60 UC", "80", "100", "true")),
                "Diamonds", map("d1", product("100 Diamonds", "90", "90", "false")),
                "Gift", map("g1", product("Play Card 500", "450", "500", "true"))));
        RedeisgnHome home = open(RedeisgnHome.class, null);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_ongoing);
        idle();
        home.findViewById(R.id.earn_shop).performClick();
        idle();
        // The shop opens as a fragment tagged Shop inside the home screen, not as a separate
        // activity.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("Shop").isVisible());
        assertEquals(View.VISIBLE, home.findViewById(R.id.uc_layout).getVisibility());

        View uc = row(home.findViewById(R.id.uc_recyclerview), 0);
        assertEquals("60 UC", text(uc, R.id.uc_title));
        // The discount is the saving over the original price: (100 - 80) / 100 gives 20% off.
        assertEquals("20% off", text(uc, R.id.uc_discount_per));
        assertEquals("In Stock", text(uc, R.id.stock));
        uc.performClick();
        Intent order = nextStarted();
        assertEquals(ConfirmOrder.class.getName(), order.getComponent().getClassName());
        assertEquals("u1", order.getStringExtra("ORDERID"));
        assertEquals("60 UC", order.getStringExtra("ProductName"));
        assertEquals("80", order.getStringExtra("SellingPrice"));
        // The intent carries the row's key and the kind UC for the PUBG category; the gift row
        // below sends gift.
        assertEquals("UC", order.getStringExtra("type"));

        View diamond = row(home.findViewById(R.id.diamonds_recyclerview), 0);
        // A stock flag of false labels the row Coming Soon; clicking it only shows a toast and
        // starts nothing.
        assertEquals("Coming Soon", text(diamond, R.id.stock));
        diamond.performClick();
        assertEquals("Coming Soon...", lastToast());
        assertNull(nextStarted());

        View gift = row(home.findViewById(R.id.giftcards_recyclerview), 0);
        assertEquals("Play Card 500", text(gift, R.id.uc_title));
        gift.performClick();
        order = nextStarted();
        assertEquals("g1", order.getStringExtra("ORDERID"));
        assertEquals("450", order.getStringExtra("SellingPrice"));
        assertEquals("gift", order.getStringExtra("type"));
    }

    @Test
    public void orderPaysFromTheWalletAndOpensMyOrders() {
        String uid = player();
        put("Wallet/" + uid + "/balance", "100");
        ConfirmOrder screen = confirm("60 UC", "80", "UC");
        // order_price shows the SellingPrice extra with the ৳ prefix.
        assertEquals("৳80", text(screen.getWindow().getDecorView(), R.id.order_price));
        ((EditText) screen.findViewById(R.id.order_pubg_id)).setText("5123");
        ((EditText) screen.findViewById(R.id.order_pubg_username)).setText("Ace");
        screen.findViewById(R.id.confirm_order_button).performClick();
        idle();

        // The price of 80 comes out of a balance of 100, leaving 20, and withdrawableamount is
        // written as 0 even though it was never seeded.
        assertEquals("20", get("Wallet/" + uid + "/balance"));
        assertEquals("0", get("Wallet/" + uid + "/withdrawableamount"));
        Map<?, ?> orders = (Map<?, ?>) get("Orders/" + uid);
        assertEquals(1, orders.size());
        // The record's key is generated, so it is read from the map and must equal the orderid
        // field inside it.
        String orderid = (String) orders.keySet().iterator().next();
        Map<?, ?> placed = (Map<?, ?>) orders.get(orderid);
        assertEquals(orderid, placed.get("orderid"));
        assertEquals("60 UC", placed.get("productname"));
        assertEquals("5123", placed.get("pubgid"));
        assertEquals("Ace", placed.get("pubgusername"));
        assertEquals("Ordered", placed.get("status"));
        assertEquals("Order placed", lastToast());
        // Placing the order closes ConfirmOrder and starts MO.
        assertTrue(screen.isFinishing());
        assertStarted(MO.class);
    }

    @Test
    public void aShortWalletIsRefusedAndBalanceIsSpentBeforeWithdrawable() {
        String uid = player();
        put("Wallet/" + uid, map("balance", "30", "withdrawableamount", "40", "transaction", "0", "totalplayed", "0",
                "bonus", "0"));
        // A balance of 30 plus 40 withdrawable makes 70, short of 80, so neither value changes and
        // no order or screen is started.
        confirm("Play Card 500", "80", "gift").findViewById(R.id.confirm_order_button).performClick();
        idle();
        assertEquals("Insufficient balance, add money to your wallet", lastToast());
        assertEquals("30", get("Wallet/" + uid + "/balance"));
        assertEquals("40", get("Wallet/" + uid + "/withdrawableamount"));
        assertNull(get("Orders/" + uid));
        assertNull(nextStarted());

        ConfirmOrder screen = confirm("Play Card 500", "50", "gift");
        // Gift cards need no game account, so the player fields are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.order_player_layout).getVisibility());
        screen.findViewById(R.id.confirm_order_button).performClick();
        idle();
        // For a price of 50, the balance of 30 is spent first and the remaining 20 comes from
        // withdrawable, so 30 becomes 0 and 40 becomes 20.
        assertEquals("0", get("Wallet/" + uid + "/balance"));
        assertEquals("20", get("Wallet/" + uid + "/withdrawableamount"));
        Map<?, ?> orders = (Map<?, ?>) get("Orders/" + uid);
        // With the player fields hidden, the order stores an empty pubgid.
        assertEquals("", ((Map<?, ?>) orders.values().iterator().next()).get("pubgid"));
        assertStarted(MO.class);
    }

    @Test
    public void gameItemsNeedThePlayerAccount() {
        String uid = player();
        put("Wallet/" + uid + "/balance", "100");
        ConfirmOrder screen = confirm("100 Diamonds", "90", "diamond");
        // Diamonds show the player fields and need both id and username; with only the id filled,
        // the order is refused and the balance of 100 stays.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_player_layout).getVisibility());
        ((EditText) screen.findViewById(R.id.order_pubg_id)).setText("5123");
        screen.findViewById(R.id.confirm_order_button).performClick();
        idle();
        assertEquals("Fill all the details", lastToast());
        assertEquals("100", get("Wallet/" + uid + "/balance"));
        assertNull(get("Orders/" + uid));
    }

    @Test
    public void myOrdersListsOpenOrdersAndTheDeliveredWithTheirCode() {
        String uid = player();
        put("Orders/" + uid, map(
                "KGAAAAA", map("orderid", "KGAAAAA", "productname", "60 UC", "pubgid", "5123", "pubgusername", "Ace",
                        "date", "01-Jan-2024", "time", "10:00:00 AM", "status", "Ordered", "giftcode", ""),
                // Delivered by the admin, who adds the code.
                "KGBBBBB", map("orderid", "KGBBBBB", "productname", "Play Card 500", "pubgid", "", "pubgusername", "",
                        "date", "02-Jan-2024", "time", "11:00:00 AM", "status", "Delivered", "giftcode", "XYZ-1")));
        MO screen = open(MO.class, null);
        RecyclerView list = screen.findViewById(R.id.my_o_rec);
        assertEquals(View.VISIBLE, list.getVisibility());
        // With the switch off, only orders not marked Delivered are listed, so one of the two
        // shows.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("Order ID: KGAAAAA", text(row, R.id.order_id));
        assertEquals("PUBG ID: 5123", text(row, R.id.order_pubgid));
        assertEquals("Status: Ordered", text(row, R.id.order_status));
        // The open order's row hides the code section.
        assertEquals(View.GONE, row.findViewById(R.id.order_code_layout).getVisibility());

        ((SwitchCompat) screen.findViewById(R.id.show_completed)).setChecked(true);
        idle();
        list = screen.findViewById(R.id.my_o_rec);
        // With the switch on, only the Delivered order is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        row = row(list, 0);
        assertEquals("Product Name: Play Card 500", text(row, R.id.order_title));
        // An empty pubgid hides the PUBG ID line.
        assertEquals(View.GONE, row.findViewById(R.id.order_pubgid).getVisibility());
        assertEquals("Code: XYZ-1", text(row, R.id.order_code));
        row.findViewById(R.id.tap_to_copy).performClick();
        assertEquals("Copied Successfully", lastToast());
    }

    /** The shop, opened from the Earn tab of the home screen. */
    private static RedeisgnHome shop() {
        // Follows the same path as a user, Earn tab first and then the shop button, with idle
        // after each so the fragment is attached before the caller reads its views.
        RedeisgnHome home = open(RedeisgnHome.class, null);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_ongoing);
        idle();
        home.findViewById(R.id.earn_shop).performClick();
        idle();
        return home;
    }

    @Test
    public void aRowRepricedToNoSavingShowsNoDiscount() {
        player();
        put("UCDB/PUBG/u1", product("60 UC", "80", "100", "true"));
        RecyclerView list = shop().findViewById(R.id.uc_recyclerview);
        assertEquals("20% off", text(row(list, 0), R.id.uc_discount_per));
        list.setItemAnimator(null); // the row's holder is bound again in place
        // Setting the selling price to the original makes the saving zero, and the row rebinds
        // with an empty discount label.
        put("UCDB/PUBG/u1/uc_selling", "100");
        assertEquals("", text(row(list, 0), R.id.uc_discount_per));
    }

    @Test
    public void anEmptyShopClosesItsDialogAndLeavingItStopsItsLists() {
        player();
        RedeisgnHome home = shop();
        // With an empty catalogue, the shop's loading dialog still closes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        BottomNavigationView navigation = home.findViewById(R.id.bottomNavigationView);
        // Selecting the Earn tab again leaves the shop, and the listener count taken here is the
        // baseline.
        navigation.setSelectedItemId(R.id.nav_ongoing);
        idle();
        int earn = listeners();
        home.findViewById(R.id.earn_shop).performClick();
        idle();
        navigation.setSelectedItemId(R.id.nav_ongoing);
        idle();
        // Back on the Earn tab, the count matches the one from before the shop opened, so leaving
        // the shop removed the listeners its lists added.
        assertEquals(earn, listeners());
    }

    @Test
    public void myOrdersAndMyStatisticsLeaveNoListenerBehind() {
        String uid = player();
        put("Orders/" + uid + "/KGAAAAA", map("orderid", "KGAAAAA", "productname", "60 UC", "pubgid", "5123",
                "pubgusername", "Ace", "date", "01-Jan-2024", "time", "10:00:00 AM", "status", "Ordered", "giftcode", ""));
        put("MyStatistics/" + uid + "/Stat/m1", map("amountwon", "0", "kill", "0", "matchdate", "01-01-2024",
                "matchtitle", "Night Drop", "payment", "10"));
        int before = listeners();
        ActivityController<MO> orders = Robolectric.buildActivity(MO.class).setup();
        idle();
        SwitchCompat completed = orders.get().findViewById(R.id.show_completed);
        // Toggling the switch both ways before destroy checks that switching lists does not leave
        // extra listeners once the screen is gone.
        completed.setChecked(true);
        idle();
        completed.setChecked(false);
        idle();
        orders.destroy();
        idle();
        assertEquals(before, listeners());

        // The statistics screen is opened and destroyed on its own against the same baseline.
        ActivityController<My_Statistics> statistics = Robolectric.buildActivity(My_Statistics.class).setup();
        idle();
        statistics.destroy();
        idle();
        assertEquals(before, listeners());
    }
}
