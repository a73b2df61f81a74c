package calrenia.prp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void firstRunWritesEveryDefault() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(10, prefs.getInt("updateinterval", 0));
        assertTrue(prefs.getBoolean("showram", false));
        assertEquals(1, prefs.getInt("color", 0));
        assertEquals("--", prefs.getString("storagepath2", null));
        assertEquals(24, prefs.getAll().size());
    }
}
