/*
 * Feeds JsonParse server replies directly. User replies are given as strings, and the result is 1
 * only when data holds a user object. The skittle alley reply is written to a file, and parsing it
 * fills the shared AppInfoList singleton. Because that singleton outlives the test, the room test
 * saves its rooms and special recommendations first and puts them back in finally.
 */
package com.selrotia.joyupappstore.util;

import static org.junit.Assert.assertEquals;

import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.SkittleAlley;
import com.selrotia.joyupappstore.bean.SpecialRecommendationItem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server replies that no screen's stand-in reply reaches. */
@RunWith(RobolectricTestRunner.class)
public class JsonParseTest {

	@Test
	public void aUserReplyThatCannotBeReadIsNoSignIn() {
		// Text that is not JSON at all gives 0 rather than an exception.
		assertEquals(0, JsonParse.UserInfoJsonParse("<html>busy</html>"));
		// status 1 with data as an array instead of an object also gives 0.
		assertEquals(0, JsonParse.UserInfoJsonParse("{\"status\":1,\"data\":[]}"));
		assertEquals(1, JsonParse.UserInfoJsonParse("{\"status\":1,\"data\":{\"uid\":3,\"username\":\"ann\"}}"));
		// A successful parse stores the user in AppInfoList, where getUserName returns the reply's
		// username field.
		assertEquals("ann", AppInfoList.getAppInfoList().getUser().getUserName());
	}

	/**
	 * Builds one game's JSON object with fixed fields; id becomes game_id, written as a string,
	 * and is also used in the name.
	 */
	private static String game(int id) {
		return "{\"game_id\":\"" + id + "\",\"modify_time\":\"1714521600\",\"game_name\":\"Game " + id + "\","
				+ "\"game_logo\":\"\",\"editor_evaluating\":\"\",\"editorial_score\":\"4\",\"game_summary\":\"\","
				+ "\"recommend_pic\":\"\",\"control_kind\":[{\"id\":\"159\",\"tag_name\":\"Remote\"}],"
				+ "\"game_type\":[{\"tag_name\":\"Sports\"}]}";
	}

	private static String room(int id, int... games) {
		StringBuilder list = new StringBuilder();
		for (int game : games) {
			// A comma goes before every game except the first, so the list stays valid JSON.
			list.append(list.length() == 0 ? "" : ",").append(game(game));
		}
		return "{\"id\":" + id + ",\"skittle_alley_name\":\"Room " + id + "\",\"skittle_alley_pic\":\"\","
				+ "\"pkg_name\":\"com.example.room" + id + "\",\"down_url_path\":\"\",\"skittle_alley_intro\":\"\","
				+ "\"game_list\":[" + list + "]}";
	}

	@Test
	public void aRoomWithFewerThanFourGamesKeepsTheRooms() throws IOException {
		AppInfoList data = AppInfoList.getAppInfoList();
		List<SkittleAlley> rooms = data.getSkittleAlleys();
		String title = data.getSpecialRecommendationTitle();
		List<SpecialRecommendationItem> items = data.getSpecialRecommendationItems();
		try {
			File reply = new File(RuntimeEnvironment.getApplication().getCacheDir(), "skittlealley");
			// The reply's first entry has an intro and no rooms; it is followed by room 1 with
			// four games and room 2 with three. Parsing must yield exactly those two rooms, and
			// room 2 must be kept even though it has fewer than four games.
			Files.write(reply.toPath(), ("{\"status\":1,\"data\":[{\"intro\":\"Picks\",\"game_list\":[]},"
					+ room(1, 1, 2, 3, 4) + "," + room(2, 5, 6, 7) + "]}").getBytes(StandardCharsets.US_ASCII));
			// The parser reads the reply from a file path, not from a string.
			JsonParse.SkittleAlleyParse(reply.getPath());
			assertEquals(2, data.getSkittleAlleys().size());
			assertEquals(4, data.getSkittleAlleys().get(0).getSkittleAlleyInfos().size());
			assertEquals(3, data.getSkittleAlleys().get(1).getSkittleAlleyInfos().size());
		} finally { // the app's rooms, as the splash loaded them, for the screens' tests
			data.setSkittleAlleys(rooms);
			data.setSpecialRecommendationTitle(title);
			data.setSpecialRecommendationItems(items);
		}
	}
}
