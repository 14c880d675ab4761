/*
 * Opens the record screens and a news item directly with the extras their callers pass. Each test
 * checks which URL the screen's WebView loaded last and what the title bar and visible views show.
 * setUp stores acc_str and resets view_km and view_cal to 0 before each test. The news test reads
 * the news list from the server and builds a row with Adapter_home before opening NewsContent with
 * the first item.
 */
package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.ServerStandIn;

/**
 * The record pages (F4 workout history, F5 exercise summary, F6 physiology record) and a news item
 * (B4), opened with the extras their callers give.
 */
@RunWith(ApacheHttpFromClasspathRunner.class)
public class RecordsAndNewsScreensTest {

	private Context context;
	private SharedPreferences settings;

	@BeforeClass
	public static void startServer() {
		ServerStandIn.startAll();
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		settings = context.getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
		// Both view settings are reset to 0, so a unit chosen by another test does not carry over.
		settings.edit().putString("acc_str", "ann@example.com").putInt("view_km", 0).putInt("view_cal", 0).commit();
	}

	/**
	 * The WebView shadow keeps the last URL passed to loadUrl. Every screen here uses
	 * R.id.webview.
	 */
	private static String lastUrl(android.app.Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void workoutHistoryStepsThroughTheMachinesCharts() {
		String history = "https://www.fitness-portal.example/00APP/mobile/history_new.asp?os=Android&mpApp=&Lang=en&Email=ann@example.com&mpUnit=&mpUnit2=&mpMID=11";
		// The url extra is loaded unchanged, as the check below shows.
		Intent it = new Intent(context, Activity_workout.class).putExtra("url", history).putExtra("title", context.getString(R.string.menu_txt6));
		Activity_workout a = Robolectric.buildActivity(Activity_workout.class, it).setup().get();
		assertEquals(history, lastUrl(a));

		a.findViewById(R.id.bar_img3).performClick(); // the charts of all machines
		assertTrue(lastUrl(a).contains("/ChartView.asp?os=Android&mpApp=&"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.workoutview).getVisibility());
		// imageView96 steps forward to machine mpApp=2, and textView19 shows its name,
		// ib_manual_tension.
		a.findViewById(R.id.imageView96).performClick();
		assertTrue(lastUrl(a).contains("mpApp=2&"));
		assertEquals(a.getString(R.string.ib_manual_tension), ((TextView) a.findViewById(R.id.textView19)).getText().toString());
		// imageView95 steps backward: from machine 2 to "all", then around to machine 6, so the
		// order wraps.
		a.findViewById(R.id.imageView95).performClick();
		a.findViewById(R.id.imageView95).performClick(); // back past "all" to the last machine
		assertTrue(lastUrl(a).contains("mpApp=6&"));

		a.findViewById(R.id.bar_img2).performClick(); // back to the records
		assertTrue(lastUrl(a).contains("/history_new.asp?os=Android&mpApp=&Lang="));
		assertEquals(View.GONE, a.findViewById(R.id.workoutview).getVisibility());
	}

	@Test
	public void exerciseSummaryShowsTheFetchedGoalAndTheOfficialGoals() {
		// what MainActivity stores from fitnessTracer.asp before it opens the summary
		settings.edit().putString("fnName", "Daily distance").putString("fnDate", "2024/05/02").putString("fnUnitTitle", "Distance")
				.putString("fnValue", "5").putString("fnFinalValue", "12").putString("fnUnit", "km").putString("AvgSpeed", "21.5")
				.putString("slogan", "40% of today's goal done").commit();
		Activity_membership_exercisesummary a = Robolectric.buildActivity(Activity_membership_exercisesummary.class).setup().get();
		assertEquals("Daily distance", ((TextView) a.findViewById(R.id.summaryName)).getText().toString());
		// The value line is fnUnitTitle, fnFinalValue, "/", fnValue and fnUnit. For example,
		// "Distance", "12", "5" and "km" give "Distance 12 / 5 km".
		assertEquals("Distance 12 / 5 km", ((TextView) a.findViewById(R.id.summaryValue)).getText().toString());
		assertEquals(a.getString(R.string.summary_speed, "21.5"), ((TextView) a.findViewById(R.id.summarySpeed)).getText().toString());
		ListView goals = a.findViewById(R.id.list);
		// The goal list is filled by a fetch, so the test waits until an adapter is set before it
		// counts the three goals that the server returns.
		AccountScreensTest.waitUntil(() -> goals.getAdapter() != null);
		assertEquals(3, goals.getAdapter().getCount());
	}

	@Test
	public void physiologyRecordShowsTheHealthPage() {
		String health = "https://www.fitness-portal.example/00APP/mobile/health.asp?os=Android&Lang=en&Email=ann@example.com&mpUnit=&mpUnit2=&mpMID=11";
		Intent it = new Intent(context, Activity_workout_physiology.class).putExtra("url", health).putExtra("title", "生理紀錄");
		Activity_workout_physiology a = Robolectric.buildActivity(Activity_workout_physiology.class, it).setup().get();
		// As with the workout history, the url extra is loaded as given, and the title extra is
		// shown in bar_txt1.
		assertEquals(health, lastUrl(a));
		assertEquals("生理紀錄", ((TextView) a.findViewById(R.id.bar_txt1)).getText().toString());
		// bar_img2, which takes the workout screen back to its records, is hidden here.
		assertEquals(View.GONE, a.findViewById(R.id.bar_img2).getVisibility());
	}

	@Test
	public void newsItemOpensItsPage() {
		GetNewsDAO dao = new GetNewsDAO();
		ArrayList<NewsElements> news = dao.getNewsListFromJson(dao.getJsonContent(context));
		// Uses the server's first news item, so the row and the page are checked against the same
		// subject and URL.
		NewsElements item = news.get(0);
		View row = new Adapter_home(context, news).getView(0, null, null);
		// The home list's row shows the item's subject in txt2.
		assertEquals(item.getSubject(), ((TextView) row.findViewById(R.id.txt2)).getText().toString());

		// as the home screen's news list starts it
		Intent it = new Intent(context, NewsContent.class).putExtra("urlstr", item.getNewsURL()).putExtra("Subject", item.getSubject());
		NewsContent a = Robolectric.buildActivity(NewsContent.class, it).setup().get();
		assertEquals(item.getNewsURL(), lastUrl(a));
		assertEquals(item.getSubject(), ((TextView) a.findViewById(R.id.bar_txt1)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.machinery).getVisibility());   // the records' machine list
	}
}
