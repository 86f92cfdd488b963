/*
 * Drives sign-in, ticket purchase, the order lists, the order detail and refunds under
 * Robolectric. Each next screen is built from the intent the previous screen started, so a wrong
 * step fails as a wrong class name in started. Background work is awaited by polling a condition
 * while idling the main looper. Purchases go through PayTask, which answers unpaid unless a test
 * switches it to paid. The paid flow posts the payment notice itself before it checks the QR card,
 * the paid list and the refund.
 */
package com.zenvono.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvono.AppContext;
import com.zenvono.AppTest;
import com.zenvono.R;
import com.zenvono.adapter.BaseQuickAdapter;
import com.zenvono.bean.Payment;
import com.zenvono.bean.Payment2;
import com.zenvono.bean.Users;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.net.PostRequest;
import com.zenvono.receiver.DemoMessageReceiver;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** J25 sign in and buy a ticket; J26 my tickets, the order lists, a ticket's QR code and its refund. */
public class TicketTest extends AppTest {

	@After
	public void unpaid() {
		// The paid flag in PayTask is static, so without this reset a paid answer from one test
		// would turn the unpaid purchase of a later test into a success.
		PayTask.answerPaidForTest(false);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 150 rounds of 100 ms, about 15 seconds. Each round idles the main looper so that
		// callbacks posted from worker threads run before the condition is checked again.
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked again after the loop so that a timeout fails the test here instead of letting it
		// go on with the condition still false.
		assertTrue(done.getAsBoolean());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent started(Activity from, Class<?> screen) {
		// Takes the next started intent off the shadow's queue, so every call consumes one intent
		// and a second call sees the one after it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static LoginActivity login(String user, String password) {
		// Each call builds a fresh form through its whole lifecycle and returns right after the
		// tap. Callers either read a toast that is set at once, or await a later state.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	private static ActivityController<UserCenterActivity> signIn() throws Exception {
		LoginActivity login = login("13800000000", "123456");
		// The login screen finishes only on success, and only then has it started
		// UserCenterActivity, which started reads next.
		await(login::isFinishing);
		// Returns the controller rather than the activity, so that a test can later cycle the
		// center's lifecycle, as the paid test does to reload its cards.
		return Robolectric.buildActivity(UserCenterActivity.class, started(login, UserCenterActivity.class)).setup();
	}

	private static EbuyActivity openEbuy(UserCenterActivity center) {
		center.findViewById(R.id.go_ebuy).performClick();
		return Robolectric.buildActivity(EbuyActivity.class, started(center, EbuyActivity.class)).setup().get();
	}

	/** Picks a station as SearchActivity answers it. */
	private static void pick(EbuyActivity ebuy, int view, int result, String id, String name) {
		ebuy.findViewById(view).performClick();
		// Feeds the result back to the very intent that started SearchActivity, with an id and
		// name pair as the extras. The start field expects result code 1 and the end field code 2.
		shadowOf(ebuy).receiveResult(started(ebuy, SearchActivity.class), result,
				new Intent().putExtra("id", id).putExtra("name", name));
	}

	/** Buys a one-way ticket 0247 to 1163 at the fare of the offline data, and waits for the payment's answer. */
	private static void buyOneWay(EbuyActivity ebuy) throws Exception {
		pick(ebuy, R.id.plan_start, 1, "0247", "虹桥2号航站楼");
		pick(ebuy, R.id.plan_end, 2, "1163", "黄楼");
		installOfflineData();
		// The expected fare is read from the installed offline data rather than written out, so
		// the check follows whatever fare that data holds for 0247 to 1163.
		String fare = DatabaseHelper.getInstance().getStartToEndFee("0247", "1163");
		// The buy button gets past its price check only once a fare has been fetched, as the
		// station test shows, so this wait comes before the tap.
		await(() -> text(ebuy, R.id.ebuytotal).equals("应付金额 ￥" + fare));
		ebuy.findViewById(R.id.email_sign_in_button).performClick();
		confirm();
		// The form's ebuy_home going GONE marks the end of the purchase. Whether the success panel
		// or the error panel shows is left for the caller to check.
		await(() -> ebuy.findViewById(R.id.ebuy_home).getVisibility() == View.GONE);
	}

	@SuppressWarnings("unchecked")
	private static <T> T first(Activity list, int id) {
		// Unchecked cast: the item takes the type the caller assigns it to, so a wrong type fails
		// only at that assignment. An empty list throws IndexOutOfBoundsException.
		return ((BaseQuickAdapter<T>) ((RecyclerView) list.findViewById(id)).getAdapter()).getData().get(0);
	}

	private static boolean shows(Activity list, int id) {
		// True once position 0 has a bound view holder, that is, once at least one row is laid
		// out. Callers await this before first or clickFirst.
		return ((RecyclerView) list.findViewById(id)).findViewHolderForAdapterPosition(0) != null;
	}

	private static void clickFirst(Activity list, int id) {
		((RecyclerView) list.findViewById(id)).findViewHolderForAdapterPosition(0).itemView.performClick();
	}

	@Test
	public void signInWithAnEmptyFieldOrAWrongPasswordIsRefused() throws Exception {
		// The empty phone field is refused first, with the password filled in, and then the empty
		// password. Both toasts are checked straight away.
		login("", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		login("13800000000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		LoginActivity wrong = login("13800000000", "000000");
		// The wrong-password answer arrives later than the tap, hence the wait. The form must then
		// still be open.
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(wrong.isFinishing());
	}

	@Test
	public void signedInUserGoesToTheUserCenterUntilLogout() throws Exception {
		UserCenterActivity center = signIn().get();
		// Only the first three and last four digits of the stored number are shown.
		assertEquals("138****0000", text(center, R.id.user_name));
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With a user stored, a fresh login screen finishes at once and forwards to the user
		// center.
		assertTrue(again.isFinishing());
		started(again, UserCenterActivity.class);

		center.findViewById(R.id.xieyi).performClick();
		TextViewActivity agreement = Robolectric
				.buildActivity(TextViewActivity.class, started(center, TextViewActivity.class)).setup().get();
		assertEquals("用户协议", text(agreement, R.id.title));
		assertEquals(agreement.getString(R.string.textview_user_agreement), text(agreement, R.id.textview_content));

		center.findViewById(R.id.titlename).performClick();
		// After confirming, titlename acts as logout: the stored Users table must be empty and the
		// center starts the login form, which now stays open.
		confirm();
		assertTrue(AppContext.getInstance().getfDb().findAll(Users.class).isEmpty());
		LoginActivity form = Robolectric.buildActivity(LoginActivity.class, started(center, LoginActivity.class))
				.setup().get();
		assertFalse(form.isFinishing());
	}

	@Test
	public void ticketNeedsTwoDifferentStationsAndAFetchedPrice() throws Exception {
		// not signed in: the server gives no price, and the retry image shows in place of the form
		EbuyActivity ebuy = Robolectric.buildActivity(EbuyActivity.class).setup().get();
		// Signed out, the price request is answered with the expired-login toast, and the retry
		// image replaces the form.
		await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// Kept as a reference and tapped again after signIn. The ebuy screen is the same instance
		// throughout.
		View retry = ebuy.findViewById(R.id.btn_network_unavailable);
		assertTrue(retry.isShown());
		assertFalse(ebuy.findViewById(R.id.ebuy_home).isShown());
		ebuy.findViewById(R.id.email_sign_in_button2).performClick();
		assertEquals("金额未获取成功", ShadowToast.getTextOfLatestToast());

		// Checks run in this order: a start station must be chosen, then an end station, and the
		// two ids must differ. Here 0247 picked twice is refused.
		ebuy.findViewById(R.id.email_sign_in_button).performClick();
		assertEquals("请选择一个起始站点", ShadowToast.getTextOfLatestToast());
		pick(ebuy, R.id.plan_start, 1, "0247", "虹桥2号航站楼");
		ebuy.findViewById(R.id.email_sign_in_button).performClick();
		assertEquals("请选择一个结束站点", ShadowToast.getTextOfLatestToast());
		pick(ebuy, R.id.plan_end, 2, "0247", "虹桥2号航站楼");
		ebuy.findViewById(R.id.email_sign_in_button).performClick();
		assertEquals("起点和终点不能相同", ShadowToast.getTextOfLatestToast());
		pick(ebuy, R.id.plan_end, 2, "1163", "黄楼");
		// A valid pair triggers another price fetch, which fails again while signed out, so buying
		// still toasts that no amount was fetched.
		await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		ebuy.findViewById(R.id.email_sign_in_button).performClick();
		assertEquals("金额未获取成功", ShadowToast.getTextOfLatestToast());

		// signed in, a tap on the retry image fetches the prices and brings the form back
		signIn();
		// After signIn stores a user, the retry tap fetches the prices, and the form comes back
		// with the fare for the pair chosen above.
		retry.performClick();
		await(() -> ebuy.findViewById(R.id.ebuy_home).isShown() && !retry.isShown());
		installOfflineData();
		assertEquals("应付金额 ￥" + DatabaseHelper.getInstance().getStartToEndFee("0247", "1163"), text(ebuy, R.id.ebuytotal));
	}

	@Test
	public void unpaidPurchaseFailsAndItsOrderStaysUnpaidWithoutQrCode() throws Exception {
		EbuyActivity ebuy = openEbuy(signIn().get());
		buyOneWay(ebuy);
		// PayTask is in its default unpaid state here, so payV2 answers resultStatus 6001 and the
		// error panel shows.
		assertEquals(View.VISIBLE, ebuy.findViewById(R.id.ebuy_error).getVisibility());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// Built without an intent. Its rv_list2 holds Payment2 orders, and after the orderlist tap
		// rv_list holds Payment tickets.
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		await(() -> shows(list, R.id.rv_list2));
		Payment2 order = first(list, R.id.rv_list2);
		assertEquals("未支付", order.getTradeStatus());
		assertEquals("虹桥2号航站楼", order.getStationStart());
		clickFirst(list, R.id.rv_list2);
		OrderDetailActivity detail = Robolectric
				.buildActivity(OrderDetailActivity.class, started(list, OrderDetailActivity.class)).setup().get();
		await(() -> "订单未支付，二维码不可用".equals(ShadowToast.getTextOfLatestToast()));
		// For an unpaid order the QR code is refused by toast and the titlename button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.titlename).getVisibility());

		// a push message (a ticket taken at the gate) closes the detail
		detail.sendBroadcast(new Intent(DemoMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(detail.getPackageName()));
		// The broadcast is sent to this package only. The detail must finish and toast that the
		// ticket was taken.
		await(detail::isFinishing);
		assertEquals("取票成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidTicketShowsAsQrCardAndInThePaidListAndIsRefunded() throws Exception {
		// Set before the purchase so that payV2 answers resultStatus 9000 with the order number
		// taken from the order string.
		PayTask.answerPaidForTest(true);
		ActivityController<UserCenterActivity> center = signIn();
		EbuyActivity ebuy = openEbuy(center.get());
		buyOneWay(ebuy);
		assertEquals(View.VISIBLE, ebuy.findViewById(R.id.ebuy_success).getVisibility());
		ebuy.findViewById(R.id.ebuy_ok).performClick();
		ActivityController<OrderListActivity> lists = Robolectric
				.buildActivity(OrderListActivity.class, started(ebuy, OrderListActivity.class)).setup();
		OrderListActivity list = lists.get();
		await(() -> shows(list, R.id.rv_list2));
		// The order number links the three checks below: the payment notice, the paid list entry
		// and the refund.
		String outTradeNo = ((Payment2) first(list, R.id.rv_list2)).getOutTradeNo();

		// the payment provider's notice, which only the provider (here the test) sends
		HashMap<String, String> notice = new HashMap<String, String>();
		notice.put("out_trade_no", outTradeNo);
		notice.put("trade_no", "1");
		notice.put("trade_status", "TRADE_SUCCESS");
		// Posts the fields the provider's notice carries. The server's plain answer must be
		// success before the screens are checked.
		assertEquals("success", new PostRequest(null).newDoReq(
				"http://203.0.113.10:5021/SubwayPay/mobile/payNotify", notice));

		// Cycles the user center through its lifecycle to reload it on resume. Its first card must
		// then show a drawn QR image, a BitmapDrawable, in erweima.
		center.pause().stop().restart().start().resume();
		ViewGroup cards = (ViewGroup) center.get().findViewById(R.id.stackview_main);
		await(() -> cards.getChildCount() > 0
				&& ((ImageView) cards.getChildAt(0).findViewById(R.id.erweima)).getDrawable() instanceof BitmapDrawable);

		lists.pause().stop().restart().start().resume();
		list.findViewById(R.id.orderlist).performClick();
		// Waits until the first paid entry is this very order, since the list may still hold
		// earlier data just after the resume.
		await(() -> shows(list, R.id.rv_list) && outTradeNo.equals(((Payment) first(list, R.id.rv_list)).getOutTradeNo()));
		assertEquals("未取票", ((Payment) first(list, R.id.rv_list)).getTradeStatus());
		clickFirst(list, R.id.rv_list);
		OrderDetailActivity detail = Robolectric
				.buildActivity(OrderDetailActivity.class, started(list, OrderDetailActivity.class)).setup().get();
		ImageView qr = (ImageView) detail.findViewById(R.id.erweima);
		await(() -> qr.getDrawable() instanceof BitmapDrawable);

		detail.findViewById(R.id.titlename).performClick();
		// Tapping titlename and confirming asks for a refund. The detail shows detail_success, and
		// the reloaded paid list must mark the ticket as refunded.
		confirm();
		await(() -> detail.findViewById(R.id.detail_success).getVisibility() == View.VISIBLE);
		lists.pause().stop().restart().start().resume();
		await(() -> "已退票".equals(((Payment) first(list, R.id.rv_list)).getTradeStatus()));
	}
}
