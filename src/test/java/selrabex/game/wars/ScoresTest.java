/*
 * Tests saving a result, the local ranking and the global ranking against GameServerRule's server.
 * storePhoneId seeds the phone id. result opens Result with a bdResult bundle of hit and miss, and
 * save also fills in the name and presses OK. Local rows are read back through Result.CONTENT_URI.
 * Rows the server received come from game.server.scores() as parameter maps in arrival order.
 */
package selrabex.game.wars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selrabex.game.wars.FacebookViewTest.await;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saving a result, the local ranking and the global ranking. */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

	@Rule
	public final GameServerRule game = new GameServerRule();

	@Before
	public void storePhoneId() {
		// Runs before each test, so every saved row carries phone-1.
		RuntimeEnvironment.getApplication().getSharedPreferences(Result.PREFS_NAME, 0).edit()
				.putString("phoneinfo", "phone-1").commit();
	}

	private static Result result(String hit, String miss) {
		Bundle counts = new Bundle();
		counts.putString("hit", hit);
		counts.putString("miss", miss);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Result.class).putExtra("bdResult", counts);
		// Returned after setup, so the screen already shows the counts and the last user name.
		return Robolectric.buildActivity(Result.class, intent).setup().get();
	}

	private static Result save(String name, String hit, String miss) {
		Result result = result(hit, miss);
		((EditText) result.findViewById(R.id.etName)).setText(name);
		result.findViewById(R.id.btnOK).performClick();
		return result;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static View row(Score score, int list, int position) {
		ListView view = score.findViewById(list);
		// Builds the row view straight from the adapter, so it need not be laid out or scrolled
		// into view.
		return view.getAdapter().getView(position, null, view);
	}

	/** Opens the global list and waits until it is filled. */
	private static void viewGlobal(Score score) throws InterruptedException {
		score.findViewById(R.id.btnGlobal).performClick();
		// A set adapter is taken as the sign that the global list is filled.
		await(() -> ((ListView) score.findViewById(R.id.lvGlobal)).getAdapter() != null);
	}

	/** Kim scores 9, then Lee scores 4, so Lee is the last name. */
	private Score twoResultsSaved() throws InterruptedException {
		// The score is hit minus miss: 12 - 3 = 9 for Kim, 5 - 1 = 4 for Lee.
		save("Kim", "12", "3");
		save("Lee", "5", "1");
		// The server copies arrive asynchronously, so the test waits for both before opening
		// Score.
		await(() -> game.server.scores().size() == 2);
		return Robolectric.buildActivity(Score.class).setup().get();
	}

	@Test
	public void savingAResultStoresItLocallyAndOnTheServerThenOpensScore() throws Exception {
		// This first save makes Old the last user name, which the next Result puts in etName.
		save("Old", "1", "0");
		Result result = result("12", "3");
		// Read through the decor view, the window's root.
		assertEquals("12", text(result.getWindow().getDecorView(), R.id.tvResultHit));
		assertEquals("Old", text(result.getWindow().getDecorView(), R.id.etName));
		((EditText) result.findViewById(R.id.etName)).setText("Kim");
		result.findViewById(R.id.btnOK).performClick();

		assertEquals(Score.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Kim", result.getSharedPreferences(Result.PREFS_NAME, 0).getString("lastusername", ""));
		try (Cursor row = result.getContentResolver().query(Result.CONTENT_URI, null, "userName = ?",
				new String[] { "Kim" }, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(12, row.getInt(row.getColumnIndex("rightCount")));
			assertEquals(3, row.getInt(row.getColumnIndex("wrongCount")));
			// The stored score is rightCount minus wrongCount: 12 - 3 = 9.
			assertEquals(9, row.getInt(row.getColumnIndex("score")));
			// The nation expected under Robolectric's default locale.
			assertEquals("US-", row.getString(row.getColumnIndex("nation")));
			assertEquals("phone-1", row.getString(row.getColumnIndex("phoneinfo")));
		}
		// Two rows, Old's first save and then Kim's, so Kim's is at index 1.
		await(() -> game.server.scores().size() == 2);
		List<Map<String, String>> sent = game.server.scores();
		assertEquals("Kim", sent.get(1).get("userName"));
		assertEquals("9", sent.get(1).get("score"));
		assertEquals("phone-1", sent.get(1).get("phoneinfo"));
	}

	@Test
	public void resultButtonsRetryGoHomeAndShare() {
		// Retry, home and share; only share leaves Result open, which the isFinishing check
		// encodes.
		int[] buttons = { R.id.btnRetry, R.id.btndirectHome, R.id.btnFacebook };
		Class<?>[] screens = { gameplay.class, main.class, FacebookView.class };
		for (int i = 0; i < buttons.length; i++) {
			Result result = result("7", "2");
			((EditText) result.findViewById(R.id.etName)).setText("Kim");
			result.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(result).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(buttons[i] != R.id.btnFacebook, result.isFinishing());
		}
	}

	@Test
	public void theLocalListShowsSavedScoresBestFirst() throws Exception {
		Score score = twoResultsSaved();
		// Kim's 9 ranks above Lee's 4.
		View first = row(score, R.id.lvLocal, 0);
		assertEquals("1", text(first, R.id.txtRank));
		assertEquals("Kim", text(first, R.id.txtRankUserName));
		assertEquals("Hit : 12 , Miss : 3", text(first, R.id.txtRankScore));
		assertNotNull(((ImageView) first.findViewById(R.id.imgGlobal)).getDrawable());
		assertEquals("Lee", text(row(score, R.id.lvLocal, 1), R.id.txtRankUserName));
		// The list also builds a rank-3 row with no saved score: its rank shows, its score text is
		// empty.
		View empty = row(score, R.id.lvLocal, 2);
		assertEquals("3", text(empty, R.id.txtRank));
		assertEquals("", text(empty, R.id.txtRankScore));
		assertEquals(View.VISIBLE, score.findViewById(R.id.lvLocal).getVisibility());

		score.findViewById(R.id.btnhome).performClick();
		assertEquals(main.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theGlobalListShowsTheServersScoresAndTheLastNamesRank() throws Exception {
		Score score = twoResultsSaved();
		viewGlobal(score);

		assertEquals(View.VISIBLE, score.findViewById(R.id.lvGlobal).getVisibility());
		// Showing the global list hides the local one.
		assertEquals(View.INVISIBLE, score.findViewById(R.id.lvLocal).getVisibility());
		assertEquals("Kim", text(row(score, R.id.lvGlobal, 0), R.id.txtRankUserName));
		View second = row(score, R.id.lvGlobal, 1);
		assertEquals("Lee", text(second, R.id.txtRankUserName));
		assertEquals("Hit : 5 , Miss : 1", text(second, R.id.txtRankScore));

		// The my-rank row shows where the last saved name, Lee, stands on the server list: second,
		// with the rank in yellow.
		View mine = score.findViewById(R.id.tbMyGRank);
		assertEquals(View.VISIBLE, mine.getVisibility());
		assertEquals("2", text(mine, R.id.txtGRank));
		assertEquals("Lee", text(mine, R.id.txtGRankUserName));
		assertEquals("Hit : 5 , Miss : 1", text(mine, R.id.txtGRankScore));
		assertEquals(Color.YELLOW, ((TextView) mine.findViewById(R.id.txtGRank)).getCurrentTextColor());
		// A flag shows because rows saved through Result carry a nation.
		assertNotNull(((ImageView) mine.findViewById(R.id.imgGRankGlobal)).getDrawable());
	}

	@Test
	public void withNoServerTheGlobalListStaysEmpty() throws Exception {
		Score score = twoResultsSaved();
		// With the server stopped, webGet returns an empty result; the list still gets an adapter,
		// with blank rows.
		game.server.stop();
		viewGlobal(score);

		assertEquals("", text(row(score, R.id.lvGlobal, 0), R.id.txtRankUserName));
		assertEquals("", text(score.findViewById(R.id.tbMyGRank), R.id.txtGRank));
	}

	@Test
	public void aServerRowWithoutNationShowsWithoutAFlag() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", "Lee");
		params.put("rightCount", "5");
		params.put("wrongCount", "1");
		params.put("score", "4");
		params.put("phoneinfo", "phone-1");
		// Sends a server row with no nation straight through WebService. It runs on another thread
		// because GameServerRule refuses network on the test thread, and the proxy routes the
		// example host to the local server.
		Thread create = new Thread(() -> new WebService("http://scores.example/gugudan/").webGet("create", params));
		create.start();
		create.join();
		// Makes Lee the last user name, so the my-rank row looks up this row.
		RuntimeEnvironment.getApplication().getSharedPreferences(Result.PREFS_NAME, 0).edit()
				.putString("lastusername", "Lee").commit();
		Score score = Robolectric.buildActivity(Score.class).setup().get();
		viewGlobal(score);

		View mine = score.findViewById(R.id.tbMyGRank);
		assertEquals("1", text(mine, R.id.txtGRank));
		// A row without a nation shows no flag, both in the my-rank row and in the list.
		assertNull(((ImageView) mine.findViewById(R.id.imgGRankGlobal)).getDrawable());
		View row = row(score, R.id.lvGlobal, 0);
		assertEquals("Lee", text(row, R.id.txtRankUserName));
		assertNull(((ImageView) row.findViewById(R.id.imgGlobal)).getDrawable());
	}
}
