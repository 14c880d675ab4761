package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quaveza.giant.com.joroto.AccountScreensTest.post;
import static quaveza.giant.com.joroto.AccountScreensTest.signIn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import quaveza.giant.com.joroto.iroute.ADGymCenterMapFActivity;
import standin.server.ServerStandIn;

/**
 * Race mode against the server stand-in and its race service: creating a room (E2), the room's
 * lobby with two members (E3, each member's phone played in turn: its screen resumed, its account
 * signed in and GamepadSocketServer's fields as its app keeps them) and the rankings (E5).
 */
@RunWith(ApacheHttpFromClasspathRunner.class)
public class RaceModeTest {

	private Context context;
	/**
	 * The app's main preferences, where the race screens read the server address and room data and
	 * where acc_str holds the signed-in account.
	 */
	private SharedPreferences settings;

	@BeforeClass
	public static void startServer() {
		// Runs once before any test, so every https call and race datagram in this class has a
		// server to answer it.
		ServerStandIn.startAll();
	}

	@Before
	public void setUp() {
		// Pins the default locale so that text formatted with the default locale does not vary
		// with the machine running the tests.
		Locale.setDefault(Locale.US);
		// background tasks run at once, each on the thread that starts it
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		context = RuntimeEnvironment.getApplication();
		settings = context.getSharedPreferences("Fit_HI_WAY", Context.MODE_PRIVATE);
		// clear() drops keys that an earlier test left behind, such as teamleader, gomap or mpsid,
		// before the race server address is set. commit() writes synchronously, so the value is
		// already stored when a screen starts.
		settings.edit().clear().putString("raceServerIp", "127.0.0.1").commit();
		// The statics are set again for every test because tests change them, for example
		// connectflag turns false further down. GamepadSocketServer needs a context before it
		// sends any datagram.
		GamepadSocketServer.acs = context;
		MainActivity.metertype = 1;
		ADApplication.connectflag = true;
	}

	/**
	 * Runs everything queued on the paused main looper, so posted UI updates and task results are
	 * applied before the next check.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void raceHomeOpensRoomCreationAndTheRankingsForAConnectedMachine() throws Exception {
		AppHost.newProcess();
		AppHost.start();
		// System.nanoTime makes each account new, so records that other tests left on the shared
		// server never match this one.
		signIn(settings, "h" + System.nanoTime() + "@example.com");
		context.getSharedPreferences("AAA", Context.MODE_PRIVATE).edit().putBoolean("settings", true).commit(); // no machine picker
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// These flags are set again right before gotoRACE, so the race home sees a connected
		// machine whatever the activity's setup left in them.
		ADApplication.connectflag = true;
		MainActivity.metertype = 1;
		main.gotoRACE();
		idle();
		assertEquals(main.getString(R.string.hometxt3), ((TextView) main.findViewById(R.id.maintitle)).getText().toString());
		View home = main.mfragment_racemode_home.getView();
		// re1 opens room creation and stores RAC_MPSKIND "0". getNextStartedActivity takes the
		// started activity off the queue, so each check sees only the activity from its own click.
		home.findViewById(R.id.re1).performClick();
		assertEquals(Activity_racemode_creatroom.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", settings.getString("RAC_MPSKIND", ""));
		home.findViewById(R.id.re2).performClick();
		assertEquals(Activity_racemode_top.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// With no machine connected, re1 only shows the racemode_top_txt12 toast. The null result
		// shows that no activity was queued.
		ADApplication.connectflag = false;
		home.findViewById(R.id.re1).performClick();
		assertEquals(main.getString(R.string.racemode_top_txt12), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	/** The signed-in member creates a room on the second follow route, as E2 does; the room screen's Intent. */
	private Intent createRoom(String name) {
		// Set here as the race home's re1 click sets it, so the creation screen lists the follow
		// routes.
		settings.edit().putString("RAC_MPSKIND", "0").commit();
		Activity_racemode_creatroom a = Robolectric.buildActivity(Activity_racemode_creatroom.class).setup().get();
		idle();
		assertEquals("Riverside Park Loop", ((TextView) a.findViewById(R.id.txt1)).getText().toString());
		// img3 moves to the next route. The lobby later shows it as "Hillside Climb", and its
		// mpsid is "21".
		a.findViewById(R.id.img3).performClick();
		((EditText) a.findViewById(R.id.et1)).setText(name);
		// btn1 sends the create request. After idle, the room screen's Intent is the next started
		// activity, and the caller uses it to open the lobby.
		a.findViewById(R.id.btn1).performClick();
		idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void roomIsCreatedOnTheChosenRoute() throws Exception {
		signIn(settings, "l" + System.nanoTime() + "@example.com");
		Intent room = createRoom("Evening race");
		assertEquals(Activity_racemode_room.class.getName(), room.getComponent().getClassName());
		// "21" is the route chosen with img3 in createRoom, and "0" is the map kind stored in
		// RAC_MPSKIND.
		assertEquals("21", room.getStringExtra("mpsid"));
		assertEquals("0", room.getStringExtra("mpsType"));
		// The creating phone is marked as the room's leader. The start and disband tests rely on
		// this.
		assertTrue(settings.getBoolean("teamleader", false));
		Activity_racemode_room lobby = Robolectric.buildActivity(Activity_racemode_room.class, room).setup().get();
		idle();
		assertEquals("Evening race", ((TextView) lobby.findViewById(R.id.bar_txt1)).getText().toString());
		assertEquals("Hillside Climb", ((TextView) lobby.findViewById(R.id.textView175)).getText().toString());
		// Shows that route data came back with the room reply that the lobby stored.
		assertTrue(settings.getString("resultNEWRE", "").contains("MapInfo"));
	}

	@Test
	public void createTappedTwiceMakesOneRoom() throws Exception {
		// The room name is unique, so the count below can only find rooms made by this test.
		String leader = "l" + System.nanoTime() + "@example.com", name = "Twice " + System.nanoTime();
		signIn(settings, leader);
		settings.edit().putString("RAC_MPSKIND", "0").commit();
		Activity_racemode_creatroom a = Robolectric.buildActivity(Activity_racemode_creatroom.class).setup().get();
		idle();
		((EditText) a.findViewById(R.id.et1)).setText(name);
		a.findViewById(R.id.btn1).performClick();
		a.findViewById(R.id.btn1).performClick(); // before the first reply
		idle();
		// Reads the leader's rooms straight from the server. Exactly one row with this name shows
		// that the double tap produced a single room.
		JSONArray rooms = new JSONArray(post("https://www.bike-racing.example/00APP/app/getroomlist.asp", "email=" + leader + "&lang=en"));
		int made = 0;
		for (int i = 0; i < rooms.length(); i++) if (name.equals(rooms.getJSONObject(i).getString("cpName"))) made++;
		assertEquals(1, made);
	}

	/** What one member's app keeps: its account, its room screen and GamepadSocketServer's fields. */
	private class Phone {
		String account;
		ActivityController<Activity_racemode_room> room;
		/**
		 * The seven GamepadSocketServer fields, stored in the order that leave() writes them and
		 * pickUp() reads them: 0 Command, 1 roonId, 2 memberName, 3 isReady, 4 isEnd, 5 memberid,
		 * 6 DropOutflag.
		 */
		String[] fields;
		/**
		 * memberDistance is a double, so it is kept apart from the String fields.
		 */
		double distance;

		/**
		 * Saves the statics before pausing, so that another phone's sign-in and ticks can
		 * overwrite them. Only one phone's screen is resumed at a time.
		 */
		void leave() {
			fields = new String[]{GamepadSocketServer.Command, GamepadSocketServer.roonId, GamepadSocketServer.memberName,
					GamepadSocketServer.isReady, GamepadSocketServer.isEnd, GamepadSocketServer.memberid, GamepadSocketServer.DropOutflag};
			distance = GamepadSocketServer.memberDistance;
			room.pause();
		}

		/**
		 * Call this only after leave(), because fields is null until then. The account and fields
		 * are restored before resume() so that the screen's resume work and the next tick act as
		 * this phone.
		 */
		void pickUp() {
			settings.edit().putString("acc_str", account).commit();
			GamepadSocketServer.account = account;
			GamepadSocketServer.Command = fields[0];
			GamepadSocketServer.roonId = fields[1];
			GamepadSocketServer.memberName = fields[2];
			GamepadSocketServer.isReady = fields[3];
			GamepadSocketServer.isEnd = fields[4];
			GamepadSocketServer.memberid = fields[5];
			GamepadSocketServer.DropOutflag = fields[6];
			GamepadSocketServer.memberDistance = distance;
			room.resume();
		}

		/** One datagram of the phone's GamepadSocketServer and its reply to the room screen. */
		void tick() {
			// Sends whatever the static fields hold right now. idle then delivers the broadcast
			// reply to the resumed room screen.
			GamepadSocketServer.sendUdpBroadCastPackage();
			idle();
		}
	}

	/**
	 * Takes the account that signIn has just stored, then starts the room screen through setup
	 * (create, start, resume). It then sends the phone's first datagram for the room.
	 */
	private Phone enter(Intent room) throws Exception {
		Phone p = new Phone();
		p.account = settings.getString("acc_str", "");
		p.room = Robolectric.buildActivity(Activity_racemode_room.class, room).setup();
		idle();
		p.tick();
		return p;
	}

	@Test
	public void twoMembersGetReadyAndTheLeaderStartsTheRaceForBoth() throws Exception {
		signIn(settings, "l" + System.nanoTime() + "@example.com");
		Intent room = createRoom("Evening race");
		Phone leader = enter(room);
		leader.leave();

		signIn(settings, "m" + System.nanoTime() + "@example.com");
		// The member's Intent copies the room Intent's extras, such as mpsid and mpsType, so both
		// phones open the same room.
		Phone member = enter(new Intent(context, Activity_racemode_room.class).putExtras(room));
		Activity_racemode_room m = member.room.get();
		assertEquals(member.account.substring(0, member.account.indexOf('@')), ((TextView) m.findViewById(R.id.textView76)).getText().toString());
		// The member's btn marks it ready and changes the label to racemode_room_message02. The
		// tick that follows sends the ready state to the server.
		m.findViewById(R.id.btn).performClick();
		assertEquals(m.getString(R.string.racemode_room_message02), ((TextView) m.findViewById(R.id.btn)).getText().toString());
		member.tick();
		member.leave();

		// The leader's first tick after resuming picks up the member's ready state. The text
		// colour of textView76 shows that state.
		leader.pickUp();
		leader.tick();
		Activity_racemode_room l = leader.room.get();
		assertEquals(0xFFFFD306, ((TextView) l.findViewById(R.id.textView76)).getCurrentTextColor());
		// The leader's btn starts the race. After the next tick the start toast appears, the map
		// screen opens and gomap is "5".
		l.findViewById(R.id.btn).performClick();
		leader.tick();
		assertEquals(l.getString(R.string.racemode_room_start), ShadowToast.getTextOfLatestToast());
		assertEquals(ADGymCenterMapFActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		assertEquals("5", settings.getString("gomap", ""));
		leader.leave();

		// Clears the toasts, so the member's check below cannot pass on the leader's toast.
		ShadowToast.reset();
		member.pickUp();
		member.tick();
		// The member learns of the start on its own next tick, and mpsid "21" is stored for the
		// map.
		assertEquals(m.getString(R.string.racemode_room_start), ShadowToast.getTextOfLatestToast());
		assertEquals(ADGymCenterMapFActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertEquals("21", settings.getString("mpsid", ""));
	}

	@Test
	public void leaderAloneCannotStart() throws Exception {
		signIn(settings, "l" + System.nanoTime() + "@example.com");
		Phone leader = enter(createRoom("Solo"));
		// With nobody else in the room, btn shows racemode_room_message01 and does not start the
		// race.
		leader.room.get().findViewById(R.id.btn).performClick();
		assertEquals(context.getString(R.string.racemode_room_message01), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void memberSeesTheLeaderDisbandTheRoom() throws Exception {
		signIn(settings, "l" + System.nanoTime() + "@example.com");
		Intent room = createRoom("Short-lived");
		Phone leader = enter(room);
		leader.leave();
		signIn(settings, "m" + System.nanoTime() + "@example.com");
		Phone member = enter(new Intent(context, Activity_racemode_room.class).putExtras(room));
		member.leave();

		leader.pickUp();
		leader.room.get().findViewById(R.id.bar_txt2).performClick(); // leave: the leader disbands
		// Leaving finishes the leader's screen at once. Its state is still saved before the
		// member's turn.
		assertTrue(leader.room.get().isFinishing());
		leader.leave();
		ShadowToast.reset();
		member.pickUp();
		// The member learns of the disband only on its next tick, then shows the
		// racemode_romm_disband toast and closes.
		member.tick();
		assertEquals(context.getString(R.string.racemode_romm_disband), ShadowToast.getTextOfLatestToast());
		assertTrue(member.room.get().isFinishing());
	}

	/**
	 * Uploads a finished workout (IsEnd=1) on route mapID 20 with UseMode 8. The duration is given
	 * in seconds and is what the rankings compare.
	 */
	private void finishedRun(String email, String seconds) throws Exception {
		post("https://app.fitness.example/app/rundata.asp", "Email=" + email + "&mID=8&mName=iC&mtype=1"
				+ "&startTime=2024-05-01+08:00:00&durationSecond=" + seconds + "&distance=3&calories=120&UseMode=8&mapID=20&IsEnd=1");
	}

	@Test
	public void rankingsAreListedFromStoredWorkoutsAndARankedRouteIsRidden() throws Exception {
		// fast rides once in 600 s. slow rides in 900 s and 1200 s, so slow has two entries and a
		// best time of 900 s.
		String fast = "f" + System.nanoTime() + "@example.com", slow = "s" + System.nanoTime() + "@example.com";
		signIn(settings, fast);
		finishedRun(fast, "600");
		signIn(settings, slow);
		finishedRun(slow, "900");
		finishedRun(slow, "1200");

		Activity_racemode_top top = Robolectric.buildActivity(Activity_racemode_top.class).setup().get();
		idle();
		ListView list = top.findViewById(R.id.list);
		int n = list.getAdapter().getCount();
		assertTrue(n >= 2);
		int mine = -1, theirs = -1;
		for (int i = 0; i < n; i++) {
			// Ranking rows show the account up to '@', so a row is matched by adding '@' and
			// comparing with the start of the account.
			String name = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt1)).getText().toString();
			if (slow.startsWith(name + "@")) mine = i;
			if (fast.startsWith(name + "@")) theirs = i;
		}
		// The 600 s run must rank above slow's best run.
		assertTrue(theirs >= 0 && theirs < mine);
		top.findViewById(R.id.li2).performClick(); // my rank
		idle();
		// My rank shows a single row. "00:15:00" is 900 s, slow's better run, so the 1200 s run is
		// not the one listed.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("00:15:00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt7)).getText().toString());

		// btn rides the ranked route: UseMode "8", gomap "1" and mpsid "20", the mapID of the
		// uploads.
		top.findViewById(R.id.btn).performClick();
		assertEquals(ADGymCenterMapFActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		assertEquals("8", settings.getString("UseMode", ""));
		assertEquals("1", settings.getString("gomap", ""));
		assertEquals("20", settings.getString("mpsid", ""));
	}

	@Test
	public void pickingARouteKeepsTheRankingShown() throws Exception {
		String rider = "r" + System.nanoTime() + "@example.com";
		signIn(settings, rider);
		finishedRun(rider, "700");
		// The viewer has no run of its own, so the list holds only other riders' rows.
		signIn(settings, "n" + System.nanoTime() + "@example.com"); // no run of its own
		Activity_racemode_top top = Robolectric.buildActivity(Activity_racemode_top.class).setup().get();
		idle();
		ListView list = top.findViewById(R.id.list);
		int n = list.getAdapter().getCount();
		assertTrue(n >= 1);
		((ListView) top.findViewById(R.id.list2)).performItemClick(null, 0, 0); // the route shown
		idle();
		// Picking the route already shown leaves the row count unchanged.
		assertEquals(n, list.getAdapter().getCount());
	}

	@Test
	public void switchingToTheRowerRanksItsFirstRoute() throws Exception {
		String rower = "w" + System.nanoTime() + "@example.com";
		signIn(settings, rower);
		// A rower workout (mID 19, mtype 3) on route 40, uploaded the same way as finishedRun but
		// with another machine and route.
		post("https://app.fitness.example/app/rundata.asp", "Email=" + rower + "&mID=19&mName=iRower&mtype=3"
				+ "&startTime=2024-05-01+08:00:00&durationSecond=800&distance=3&calories=120&UseMode=8&mapID=40&IsEnd=1");
		Activity_racemode_top top = Robolectric.buildActivity(Activity_racemode_top.class).setup().get();
		idle();
		top.findViewById(R.id.txt9).performClick(); // the rower, whose first route is 40
		idle();
		ListView list = top.findViewById(R.id.list);
		// Only this test's rower has a run on route 40, so the list has one row, showing that
		// account's name.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(rower.substring(0, rower.indexOf('@')), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt1)).getText().toString());
	}
}
