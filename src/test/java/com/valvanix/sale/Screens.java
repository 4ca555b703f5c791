package com.valvanix.sale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvanix.sale.login.LoginSaleActivity;
import com.valvanix.sale.utlis.TextButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ThreadPoolExecutor;

import com.sun.net.httpserver.HttpServer;

import stubs.SaleServer;

/** What the screen tests share: the stand-in, and moving through the app as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	private static HttpServer server;
	private static boolean down;
	private static volatile Throwable crash;
	private static CountDownLatch held;

	/**
	 * Starts the sales server stand-in once for the test JVM and points the app's sale.url at it.
	 * A worker thread that dies, as it would end the app on a phone, fails the test at settle().
	 */
	@BeforeClass
	public static void server() throws IOException {
		// The server starts only when no sale.url is set. Since the property then stays set, later
		// classes in the same JVM reuse it.
		if (System.getProperty("sale.url") == null) {
			server = SaleServer.start(0, "stubs/sale-data.txt");
			System.setProperty("sale.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/Apply/");
		}
		// This replaces the handler for every thread. settle() reports the saved throwable.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
	}

	/** Stops the stand-in, so every request fails as with no network, until the test ends. */
	protected static void serverDown() {
		server.stop(0);
		down = true;
	}

	@After
	public void serverUp() throws IOException {
		// The server restarts on the same port, so the sale.url already set stays valid.
		if (down) server = SaleServer.start(server.getAddress().getPort(), "stubs/sale-data.txt");
		down = false;
	}

	/** Lets the app's AsyncTasks finish and the main looper run what they posted. */
	protected static void settle() {
		// This releases the request that open() held back, so it runs now.
		if (held != null) held.countDown();
		held = null;
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The loop waits for the pool to be idle on three checks in a row, 5 ms apart, or gives up
		// after 2000 rounds. A single idle check could fall between one task ending and the next
		// one it starts.
		for (int i = 0, quiet = 0; i < 2000 && quiet < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs whatever the final tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
		Throwable died = crash;
		// The crash is cleared before throwing, so the next test starts clean.
		crash = null;
		if (died != null) throw new AssertionError("a worker thread died", died);
	}

	/** Opens a screen and holds back what it asks the server for until the next settle(), or 5 s. */
	protected static <T extends Activity> T open(Class<T> screen, String message) {
		// This blocking task sits on SERIAL_EXECUTOR, where execute() queues AsyncTasks one after
		// another. The screen is therefore built while its requests wait. With no settle(), the
		// latch gives way after 5 s.
		CountDownLatch latch = held = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				latch.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		return Robolectric.buildActivity(screen, new Intent().putExtra("message", message)).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen, String message) {
		T activity = open(screen, message);
		settle();
		return activity;
	}

	/** Opens the screen that from started last, as the app asked for it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// This fails unless the screen started last is the expected one. Its intent, extras
		// included, builds the new activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = (T) Robolectric.buildActivity(expected, intent).setup().get();
		settle();
		return activity;
	}

	protected static MainActivity login(String clubid, String mobile, String password) {
		LoginSaleActivity login = start(LoginSaleActivity.class, "");
		type(login, R.id.editClubid, clubid);
		type(login, R.id.editSale, mobile);
		type(login, R.id.editPawd, password);
		click(login, R.id.tb_butlogin);
		return next(login, MainActivity.class);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	protected static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** The text a view shows; a TextButton shows its inner text. */
	protected static String text(View root, int id) {
		View view = root.findViewById(id);
		// A TextButton's text lives in its child SysTV.
		if (view instanceof TextButton) view = view.findViewById(R.id.SysTV);
		return ((TextView) view).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static CharSequence error(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getError();
	}

	/** The text of view id in every row the list shows. */
	protected static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		// Footer rows, such as a loading row, are left out. A list without an adapter gives an
		// empty column.
		int rows = list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
		for (int i = 0; i < rows; i++) texts.add(text(list.getAdapter().getView(i, null, list), id));
		return texts;
	}

	protected static void clickRow(ListView list, int position) {
		// The position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	/** Scrolls the list to its end and lets it come to rest there, as a person's fling does. */
	protected static void scrollToEnd(ListView list) {
		stopAtEnd(list, 1);
		settle();
	}

	/** Stops the list at its end the given times, with no reply let in between. */
	private static void stopAtEnd(ListView list, int times) {
		// ListView exposes no getter for its scroll listener, so the private field is read by
		// name.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
		// This reports every item as visible, from first 0 through count, so the list sits at its
		// end.
		listener.onScroll(list, 0, count, count);
		for (int i = 0; i < times; i++) listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Stops the list at its end twice before the page that is on its way has come. */
	protected static void scrollToEndTwice(ListView list) {
		stopAtEnd(list, 2);
		settle();
	}

	/** Scrolls to the end and taps the loading row there while the next page is on its way. */
	protected static void tapLoadingRow(ListView list) {
		stopAtEnd(list, 1);
		// The loading row is the adapter's last item.
		clickRow(list, list.getAdapter().getCount() - 1);
	}
}
