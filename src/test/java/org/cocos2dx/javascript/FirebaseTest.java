/*
 * Calls FIREAuthentication's static entry points against the Firebase sign-in and Firestore used
 * in these tests. It checks the script calls sent to the FIREAuthentication component, the
 * documents left under users, and the AppsFlyer events. Board answers carry a JSON array inside a
 * quoted script literal; literal decodes that literal and order reduces the array to one
 * comparable line.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;

public class FirebaseTest extends GameTest {
    private static final String FIRE = "FIREAuthentication";
    private static final String PHOTO = "https://lh3.googleusercontent.com/a/ann=s96-c";
    /**
     * AVATAR is PHOTO with its s96-c suffix turned into s250-c, the form checkSignIn reports for
     * Google photos; SignInTest shows a Facebook photo kept as it is.
     */
    private static final String AVATAR = "https://lh3.googleusercontent.com/a/ann=s250-c";

    private static void signIn(String uid, String name) throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token(uid, name, PHOTO), null));
    }

    private static DocumentSnapshot stored(String path) {
        // getResult throws on a task that has not finished, so reading back at once works only
        // because the Firestore used here completes its tasks before returning.
        return FirebaseFirestore.getInstance().document(path).get().getResult();
    }

    /** The text of the one script sent, read back from its single-quoted JavaScript literal. */
    private static String literal(String call) {
        // Takes only the first script and, through sent, discards any others, so the call must be
        // the first thing sent since the last check.
        String script = sent().get(0);
        String start = "." + call + "('";
        // Cuts from just after .call(' up to three characters before the end, dropping the closing
        // quote, parenthesis and semicolon; x.nativeCallTopStar('[1]'); yields [1].
        String literal = script.substring(script.indexOf(start) + start.length(), script.length() - 3);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // Undoes JavaScript escapes: \n and \r become line breaks and any other escaped
            // character stands for itself, so \' gives ' and \\ gives one backslash.
            if (c == '\\') {
                c = literal.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            text.append(c);
        }
        return text.toString();
    }

    /**
     * Reduces a board to uid=score pairs in board order, such as "u2=9 u1=7", so a single string
     * comparison checks both ranking and scores.
     */
    private static String order(JSONArray board) throws Exception {
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < board.length(); i++) {
            entries.append(board.getJSONObject(i).getString("uid")).append('=').append(board.getJSONObject(i).getInt("score")).append(' ');
        }
        return entries.toString().trim();
    }

    @Test
    public void checkSignInAndLogOut() throws Exception {
        sent();
        FIREAuthentication.checkSignIn("level=1");
        assertSent(FIRE, "nativeCallIsNotLogin()");

        signIn("u1", "Ann");
        FIREAuthentication.logOut();
        assertSent(FIRE, "nativeCallLogOut()");
        FIREAuthentication.checkSignIn("level=1");
        assertSent(FIRE, "nativeCallIsNotLogin()");
    }

    @Test
    public void checkSignInCreatesThenReadsTheUser() throws Exception {
        signIn("u1", "Ann");
        sent();
        FIREAuthentication.checkSignIn("level=3");
        // The first check for a signed-in uid creates users/u1 and answers NewData as
        // uid|data|name|avatar, with the data taken from the argument.
        assertSent(FIRE, "nativeCallIsLoginNewData('u1|level=3|Ann|" + AVATAR + "')");
        assertEquals(List.of("af_complete_registration {af_registration_method=Google}"), AppsFlyerLib.events);

        FIREAuthentication.checkSignIn("level=9");
        // The second check finds the document and keeps the stored level=3, ignoring the level=9
        // passed; the login event comes second, after registration.
        assertSent(FIRE, "nativeCallIsLoginData('u1|level=3|Ann|" + AVATAR + "')");
        assertEquals("af_login {}", AppsFlyerLib.events.get(1));

        FirebaseFirestore.getInstance().document("users/u1").update(Map.of("isVIP", false, "avatarURL", "vip.png"));
        FIREAuthentication.checkSignIn("level=9");
        // After the document changes, the avatar sent is the stored vip.png rather than the
        // account photo.
        assertSent(FIRE, "nativeCallIsLoginData('u1|level=3|Ann|vip.png')");
    }

    @Test
    public void accountWithoutPhotoSignsInWithNoAvatar() throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token("u2", "Bo", null), null));
        sent();
        FIREAuthentication.checkSignIn("level=1");
        assertSent(FIRE, "nativeCallIsLoginNewData('u2|level=1|Bo|')");
        assertEquals("", stored("users/u2").getString("avatarURL"));

        FirebaseFirestore.getInstance().document("users/u2").update(Map.of("uData", "level=2"));
        FIREAuthentication.checkSignIn("level=1");
        assertSent(FIRE, "nativeCallIsLoginData('u2|level=2|Bo|')");
    }

    @Test
    public void boardsListAtMost200HighestScoreFirst() throws Exception {
        FirebaseFirestore.getInstance().document("users/u2").set(Map.of("uid", "u2", "uData", "old"));
        for (int score = 0; score < 200; score++) {
            // The 200 players scoring 0 to 199, plus u2 at 500, make 201 entries, one more than
            // the board returns.
            FIREAuthentication.submitScore("p" + score, "", 0, "", "P", 0, "false", score);
        }
        FIREAuthentication.submitScore("u2", "new", 2, "b.png", "O'Neil \\ Jr", 84, "true", 500);
        FIREAuthentication.submitDiamond("u1", "d", 1, "a.png", "Ann", 1, "false", 7);
        FIREAuthentication.submitDiamond("u2", "d", 2, "b.png", "Bob", 84, "true", 9);
        FIREAuthentication.submitStar("u1", "s", 1, "a.png", "Ann", 1, "false", 3);
        sent();

        FIREAuthentication.getTopCrown("");
        JSONArray crown = new JSONArray(literal("nativeCallTopCrown"));
        assertEquals(200, crown.length());
        assertEquals("O'Neil \\ Jr", crown.getJSONObject(0).getString("displayName"));
        String crownOrder = order(crown);
        assertEquals("u2=500 p199=199", crownOrder.substring(0, 15));
        // With 201 entries and room for 200, the lowest, p0 at 0, falls off, so the list ends at
        // p1=1.
        assertEquals("p1=1", crownOrder.substring(crownOrder.length() - 4));
        // Each submit overwrites the user's uData with its second argument: u2 went from old to
        // new to d, and the last submit wins.
        assertEquals("d", stored("users/u2").getString("uData"));

        FIREAuthentication.getTopDiamond("");
        assertEquals("u2=9 u1=7", order(new JSONArray(literal("nativeCallTopDiamond"))));
        FIREAuthentication.getTopStar("");
        assertEquals("u1=3", order(new JSONArray(literal("nativeCallTopStar"))));
    }

    @Test
    public void songBoardsTakeSingleScoresAndBatches() throws Exception {
        FIREAuthentication.submitScoreBySongId("u1", 1, "a.png", "Ann", 1, "false", "12", 50);
        // A batch submit reads songsData as song id to score object, here 70 for song 12 and 80
        // for song 15.
        FIREAuthentication.submitScoreBySongData("u2", 2, "b.png", "Bob", 84, "true",
                "{\"songsData\": {\"12\": {\"score\": 70}, \"15\": {\"score\": 80}}}");
        sent();

        FIREAuthentication.getTopScoreBySongId("", "12");
        String twelve = literal("nativeCallTopScoreBySongId");
        // The answer is the song id, a bar, then the board; substring(3) holds only for a
        // two-digit id like 12.
        assertEquals("12|", twelve.substring(0, 3));
        assertEquals("u2=70 u1=50", order(new JSONArray(twelve.substring(3))));
        FIREAuthentication.getTopScoreBySongId("", "15");
        assertEquals("u2=80", order(new JSONArray(literal("nativeCallTopScoreBySongId").substring(3))));
    }

    @Test
    public void playerDataNeedsAnExistingUser() throws Exception {
        signIn("u1", "Ann");
        FIREAuthentication.checkSignIn("level=1");
        sent();

        FIREAuthentication.submitData("u1", "level=2");
        assertEquals("level=2", stored("users/u1").getString("uData"));
        FIREAuthentication.submitCountryFlag("u1", "VN");
        assertSent(FIRE, "nativeCallUpdateCountryFlag()");
        assertEquals("VN", stored("users/u1").getString("countryFlag"));
        FIREAuthentication.submitCountryFlag("nobody", "VN");
        // An unknown uid fails the flag update and, as the next line shows, creates no document.
        assertSent(FIRE, "nativeCallUpdateCountryFlagFail()");
        assertEquals(false, stored("users/nobody").exists());
    }
}
