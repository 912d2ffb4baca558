/*
 * Drives YouQuShareHelper.doShareByParams under Robolectric, with a package named
 * MShareTool.MLIFE_PACKAGE installed or removed. startWithMLife must run first: it installs that
 * package, launches the game into game and clears the intents started so far. share runs the
 * helper, checks the entry-then-VIEW pair and returns the VIEW, whose p parameter payload parses
 * as JSON. answer plays the MLife app's reply, after which each test waits for the script call
 * "shareCb <code>".
 */
package pridarel.games;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.obnetra.share.sdk.MShareTool;
import com.obnetra.share.sdk.model.ShareType;
import com.obnetra.share.sdk.ui.MLifeEntryActivity;
import com.obnetra.share.sdk.ui.MLifeWebActivity;
import com.pridarel.thirdparty.youqushare.YouQuShareHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/** YouQuShareHelper through the share SDK; an installed package stands for the MLife app. */
@RunWith(RobolectricTestRunner.class)
public class YouQuShareTest {
    private AppActivity game;

    private ShadowPackageManager pm() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    private void startWithMLife() throws Exception {
        PackageInfo mlife = new PackageInfo();
        mlife.packageName = MShareTool.MLIFE_PACKAGE;
        // A PackageInfo with only the package name is enough for the shadow package manager to
        // list the app as installed; removing it later switches the helper to the store page.
        pm().installPackage(mlife);
        game = GameStart.launch();
        // Pops intents until none is left; without this the first pop in share would return a
        // launch-time intent and its class checks would fail.
        while (shadowOf(game).getNextStartedActivity() != null) { } // the permission request
    }

    /** Shares; checks MLifeEntryActivity starts first and returns the VIEW sent to the MLife app. */
    private Intent share(String params) {
        YouQuShareHelper.doShareByParams(params, "shareCb");
        GameStart.idle();
        // Robolectric hands the started activities back newest first.
        Intent view = shadowOf(game).getNextStartedActivity();
        Intent entry = shadowOf(game).getNextStartedActivity();
        assertEquals(MLifeEntryActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("mostone://life.com/share?p="));
        return view;
    }

    private static JSONObject payload(Intent view) throws Exception {
        return new JSONObject(view.getData().getQueryParameter("p"));
    }

    /** The MLife app answers as it does: it starts MLifeEntryActivity with "res". */
    private static void answer(String res) {
        Intent i = new Intent().putExtra("res", res);
        // setup runs the activity through create, start and resume with i as its intent; the
        // assertion holds only if the activity finishes while handling res.
        assertTrue(Robolectric.buildActivity(MLifeEntryActivity.class, i).setup().get().isFinishing());
    }

    @Test
    public void linkShareAnsweredByMLife() throws Exception {
        startWithMLife();
        JSONObject p = payload(share(
                "{\"title\":\"T\",\"content\":\"C\",\"returnContent\":\"r\",\"downloadPath\":\"http://127.0.0.1/d\"}"));
        // The payload maps title to mt and content to mc, returnContent to both ja and ji, and
        // downloadPath to both da and di.
        assertEquals("T", p.getString("mt"));
        assertEquals("C", p.getString("mc"));
        assertEquals("r", p.getString("ja"));
        assertEquals("r", p.getString("ji"));
        assertEquals("http://127.0.0.1/d", p.getString("da"));
        assertEquals("http://127.0.0.1/d", p.getString("di"));
        assertEquals(ShareType.WEB_AND_APP.getType(), p.getInt("st"));
        answer("{\"code\":0,\"extra\":\"x\"}");
        // Code 0 in the reply reaches the script as "shareCb 0"; assertNotNull fails the test when
        // no such call comes within the 2000 wait.
        assertNotNull(GameStart.awaitScriptCall("shareCb 0", 2000));
    }

    @Test
    public void imageShareFailuresAndMissingApp() throws Exception {
        startWithMLife();
        // No title: image share; an existing file travels as its bytes.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File img = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(bytes);
        }
        Intent view = share("{\"imagePath\":\"" + img + "\"}");
        // The file's seven bytes ride in the img_data extra, and mt is "" because no title was
        // given.
        assertArrayEquals(bytes, view.getByteArrayExtra("img_data"));
        assertEquals("", payload(view).getString("mt"));
        answer("not json");
        // A reply that is not JSON is reported to the script with code -3.
        assertNotNull(GameStart.awaitScriptCall("shareCb -3", 2000));

        // A path that is no file is sent as the image URL.
        view = share("{\"title\":\"\",\"imagePath\":\"/none.png\"}");
        assertNull(view.getByteArrayExtra("img_data"));
        assertEquals("/none.png", payload(view).getString("mi"));

        YouQuShareHelper.doShareByParams("{not json", "shareCb");
        GameStart.idle();
        // Params that fail to parse start no activity at all.
        assertNull(shadowOf(game).getNextStartedActivity());

        // Without the MLife app: its store page.
        pm().removePackage(MShareTool.MLIFE_PACKAGE);
        YouQuShareHelper.doShareByParams("{\"title\":\"T\"}", "shareCb");
        GameStart.idle();
        Intent web = shadowOf(game).getNextStartedActivity();
        // With the package gone, the helper starts MLifeWebActivity instead of the entry and VIEW
        // pair.
        assertEquals(MLifeWebActivity.class.getName(), web.getComponent().getClassName());
        MLifeWebActivity page = Robolectric.buildActivity(MLifeWebActivity.class, web).setup().get();
        assertEquals("market://details?id=" + MShareTool.MLIFE_PACKAGE,
                shadowOf(page).getNextStartedActivity().getDataString());
        // The page opens the market details URI for the package and finishes at once, and the game
        // starts nothing further.
        assertTrue(page.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
