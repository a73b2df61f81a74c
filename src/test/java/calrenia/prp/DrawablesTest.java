package calrenia.prp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Field;

public class DrawablesTest {

    /** percentIconId hands Drawables ids to the notification, so each must be the packaged drawable's id. */
    @Test
    public void everyDrawablesIdIsThePackagedDrawable() throws Exception {
        Field[] fields = Drawables.class.getFields();
        assertEquals(569, fields.length);
        assertEquals(569, R.drawable.class.getFields().length);
        for (Field field : fields) {
            assertEquals(field.getName(), R.drawable.class.getField(field.getName()).getInt(null), field.getInt(null));
        }
    }
}
