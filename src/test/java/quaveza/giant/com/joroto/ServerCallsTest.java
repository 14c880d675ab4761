/*
 * Calls each DAO with the application context and checks the lists it parses from the server's
 * replies. The race protocol is checked by calling GamepadSocketServer.sendUdpBroadCastPackage and
 * reading the last broadcast Intent. signUp creates an account on the server and stores it as
 * acc_str; the owner-only route test shows that the DAOs list data for that stored account.
 * request makes plain GET or form POST calls to upload workouts, save routes or bind an account,
 * and it asserts a 200 reply.
 */
package quaveza.giant.com.joroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import standin.server.ServerStandIn;

/**
 * The DAOs' https calls and GamepadSocketServer's race datagrams, each against the server stand-in
 * (reached through stubs/hosts and the stand-in's certificate, as the test JVM is set up).
 */
@RunWith(ApacheHttpFromClasspathRunner.class)
public class ServerCallsTest {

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
		// view_km starts at 0 so the first target reading is in the base unit, before the target
		// test switches it to 1.
		settings.edit().putInt("view_km", 0).putInt("view_cal", 0).commit();
	}

	@Test
	public void newsListIsReadAndEachItemLinksToItsPage() throws Exception {
		GetNewsDAO dao = new GetNewsDAO();
		ArrayList<NewsElements> news = dao.getNewsListFromJson(dao.getJsonContent(context));
		assertFalse(news.isEmpty());
		for (NewsElements item : news)
			assertTrue(request(item.getNewsURL(), null).contains(item.getSubject()));
	}

	@Test
	public void officialTargetsComeInTheChosenUnit() {
		GetTargetDAO dao = new GetTargetDAO();
		// Column 2 is the target value, read first with view_km 0.
		String km = dao.getNewsListFromJson(dao.getJsonContent(context)).get(0).get(2);
		settings.edit().putInt("view_km", 1).commit();
		ArrayList<ArrayList<String>> rows = dao.getNewsListFromJson(dao.getJsonContent(context));
		assertEquals(4, rows.get(0).size());
		// With view_km 1, the value comes back converted by 0.621371 and rounded. For example, 10
		// becomes 6.21371, which rounds to 6. The 0.01 delta allows for float parsing.
		assertEquals(Math.round(Float.parseFloat(km) * 0.621371f), Float.parseFloat(rows.get(0).get(2)), 0.01);
	}

	@Test
	public void officialCustomWorkoutsComeInTriples() {
		GetCustomSportDAO dao = new GetCustomSportDAO();
		ArrayList<String> list = dao.getNewsListFromJson(dao.getJsonContent(context));
		assertFalse(list.isEmpty());
		// The list is flat, and each workout takes three consecutive strings, so the size is a
		// multiple of 3.
		assertEquals(0, list.size() % 3);
	}

	@Test
	public void ownCustomWorkoutsAreTheUploadedCustomModeOnes() throws Exception {
		String mail = signUp();
		upload(mail, "1", "1200");
		upload(mail, "3", "600");
		GetCustomCustomDAO dao = new GetCustomCustomDAO();
		ArrayList<ArrayList<String>> rows = dao.getNewsListFromJson(dao.getJsonContent(context));
		// Of the two uploads, only the UseMode 1 one is listed. Its column 3, "20", is its 1200 s
		// given in minutes (1200 / 60 = 20).
		assertEquals(1, rows.size());
		assertEquals("20", rows.get(0).get(3));
	}

	@Test
	public void officialRoutesAreListedPerMapKind() {
		GetgetDefaultmapsDAO dao = new GetgetDefaultmapsDAO();
		// Map kind "0" and "1" give separate lists. Rows of kind 1 carry "1" in column 5 and a
		// .png name in column 6.
		ArrayList<ArrayList<String>> follow = dao.getNewsListFromJson(dao.getJsonContent(context, "0"));
		ArrayList<ArrayList<String>> map = dao.getNewsListFromJson(dao.getJsonContent(context, "1"));
		assertFalse(follow.isEmpty() || map.isEmpty());
		for (ArrayList<String> row : map) {
			assertEquals("1", row.get(5));
			assertTrue(row.get(6).endsWith(".png"));
		}
	}

	@Test
	public void savedRouteIsListedForItsOwnerOnly() throws Exception {
		String mail = signUp();
		// Saves a route named Park for the account. Each point is a latitude,longitude pair, and
		// points are separated by ';'.
		request("https://app.fitness.example/app/savefavorpath.asp", "Email=" + mail
				+ "&mpsSubject=Park&mapkind=0&lnglat=25.01,121.50;25.02,121.51&mpsKM=");
		GetgetDefaultmapsDAO01 dao = new GetgetDefaultmapsDAO01();
		ArrayList<ArrayList<String>> mine = dao.getNewsListFromJson(dao.getJsonContent(context, "0"));
		assertEquals(1, mine.size());
		assertEquals("Park", mine.get(0).get(1));
		// A second signUp replaces acc_str, so the same DAO call now lists nothing for the new
		// account.
		signUp();
		assertTrue(dao.getNewsListFromJson(dao.getJsonContent(context, "0")).isEmpty());
	}

	@Test
	public void rowerRoutesAreTheirOwnList() {
		GetgetIRowerDefaultmapsDAO rower = new GetgetIRowerDefaultmapsDAO();
		ArrayList<ArrayList<String>> rows = rower.getNewsListFromJson(rower.getJsonContent(context, "0"));
		assertFalse(rows.isEmpty());
		GetgetDefaultmapsDAO bike = new GetgetDefaultmapsDAO();
		// No bike route shares its id (column 0) with the first rower route.
		for (ArrayList<String> other : bike.getNewsListFromJson(bike.getJsonContent(context, "0")))
			assertFalse(other.get(0).equals(rows.get(0).get(0)));
	}

	@Test
	public void garminTracksAppearOnceTheAccountIsBound() throws Exception {
		String mail = signUp();
		GetgetGarminmapsDAO dao = new GetgetGarminmapsDAO();
		assertTrue(dao.getNewsListFromJson(dao.getJsonContent(context)).isEmpty());
		StringBuilder key = new StringBuilder();
		// The key is the MD5 of the fixed prefix plus the account, written as two uppercase hex
		// digits per byte, so 32 characters.
		for (byte b : MessageDigest.getInstance("MD5").digest(("Garmin" + mail).getBytes(StandardCharsets.UTF_8)))
			key.append(String.format("%02X", b));
		assertTrue(request("https://oauth.fitness-portal.example/garmin_api.php?key=" + key + "&act=add", null).contains("綁定成功"));
		// After the bind request succeeds, the same DAO call returns tracks.
		assertFalse(dao.getNewsListFromJson(dao.getJsonContent(context)).isEmpty());
	}

	@Test
	public void raceMembersSeeReadyAndTheLeadersStart() throws Exception {
		String leader = signUp(), member = signUp();
		// Creates the room over https. The reply is a JSON array, and its first object carries the
		// room id cpid that the datagrams use.
		String cpid = new JSONArray(request("https://www.api-host.example/00APP/app/getnewroom.asp",
				"email=" + leader + "&mId=10&mpsid=20&cpName=Test")).getJSONObject(0).getString("cpid");
		// sendUdpBroadCastPackage reads raceServerIp from the preferences and needs the context
		// set in acs.
		settings.edit().putString("raceServerIp", "127.0.0.1").commit();
		GamepadSocketServer.acs = context;
		// Replies split into parts with ";,;". The leader's A1 gets B1, the member's A1 while not
		// ready gets B2, and the member's A2 with ready "1" gets B1.
		assertTrue(race(leader, cpid, "A1", "5").startsWith("B1;,;"));
		assertTrue(race(member, cpid, "A1", "0").startsWith("B2;,;"));
		assertTrue(race(member, cpid, "A2", "1").startsWith("B1;,;"));
		// The roster lists entries separated by ";;", with fields inside each entry separated by
		// ",,". Field 3 of the member's entry is "1", its ready state.
		String[] roster = race(leader, cpid, "A3", "5").split(";,;")[1].split(";;");
		assertEquals(2, roster.length);
		assertEquals("1", roster[1].split(",,")[3]);
		// After the leader sends A5, the member's next A3 also gets B5, so both see the same
		// start.
		assertTrue(race(leader, cpid, "A5", "5").startsWith("B5;,;"));
		assertTrue(race(member, cpid, "A3", "1").startsWith("B5;,;"));
	}

	/** Sends one datagram as GamepadSocketServer does and returns the reply it broadcast. */
	private String race(String account, String cpid, String command, String ready) {
		// Every static is set on each call, so no value from a previous datagram carries into this
		// one. The account also serves as the member's name and id.
		GamepadSocketServer.account = account;
		GamepadSocketServer.roonId = cpid;
		GamepadSocketServer.memberName = account;
		GamepadSocketServer.memberid = account;
		GamepadSocketServer.Command = command;
		GamepadSocketServer.isReady = ready;
		GamepadSocketServer.isEnd = "0";
		GamepadSocketServer.DropOutflag = "0";
		GamepadSocketServer.sendUdpBroadCastPackage();
		// The reply is the "msg" extra of the latest broadcast. All NUL characters are removed
		// before the caller compares the text.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1).getStringExtra("msg").replace("\0", "");
	}

	/** A new member, signed up through the stand-in, becomes the stored account. */
	private String signUp() throws Exception {
		String mail = "m" + System.nanoTime() + "@test.example";
		// Signs up with a form whose params is a URL-encoded JSON object holding the email and the
		// password.
		request("http://fitness-service.example/service/svs", "action=login&method=singup&params="
				+ URLEncoder.encode("{\"email\":\"" + mail + "\",\"pswd\":\"pw\"}", "UTF-8"));
		// Storing the account as acc_str makes it the account the DAOs work with.
		settings.edit().putString("acc_str", mail).commit();
		return mail;
	}

	private void upload(String mail, String useMode, String seconds) throws Exception {
		// An upload without mapID or IsEnd, with the UseMode and duration in seconds that each
		// test chooses.
		request("https://app.fitness.example/app/rundata.asp", "Email=" + mail + "&mID=10&mName=iB&mtype=0"
				+ "&startTime=2024-05-01+08:00:00&durationSecond=" + seconds + "&distance=3&calories=120&UseMode=" + useMode);
	}

	/** GET, or POST of a form when one is given. */
	private static String request(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			// A non-null form turns the request into a POST, with the form sent as the UTF-8 body.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
