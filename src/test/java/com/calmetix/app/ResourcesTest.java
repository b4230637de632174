/*
 * Checks by reflection that the project's androidx.cardview.R and Manifest classes match what the
 * build produced. Each cardview field must equal the same-named app R field. Each non-styleable
 * field must also name a resource of that type and entry in the resource table. A real layout's
 * CardView must then get its default radius, elevation and background through those ids. The
 * Manifest test pins the permission constants to exactly two and Manifest to a single nested
 * class.
 */
package com.calmetix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

/** The project's own androidx.cardview.R and com.calmetix.app.Manifest against what the build made. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Every id in androidx/cardview/R.java names that resource in the table and equals the app R's;
     * CardView's default style then reaches a card through those ids. */
    @Test
    public void cardviewIdsAgreeWithTheResourceTable() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Resources res = activity.getResources();
        for (Class<?> type : androidx.cardview.R.class.getDeclaredClasses()) {
            String name = type.getSimpleName();
            // Each nested type is paired with the app R nested class of the same simple name;
            // Class.forName throws if there is none.
            Class<?> app = Class.forName("com.calmetix.app.R$" + name);
            for (Field field : type.getDeclaredFields()) {
                Object own = field.get(null);
                Object table = app.getField(field.getName()).get(null);
                // Styleable arrays are compared element by element, in order, because styleable
                // indices point into them.
                if (own instanceof int[]) {
                    assertArrayEquals(field.getName(), (int[]) table, (int[]) own);
                    continue;
                }
                assertEquals(name + "." + field.getName(), table, own);
                // Styleable ints are array positions, not resource ids, so they are not looked up
                // in the table.
                if (!name.equals("styleable")) {
                    assertEquals(name, res.getResourceTypeName((int) own));
                    // Resource entry names with dots appear in R field names with underscores.
                    assertEquals(field.getName(), res.getResourceEntryName((int) own).replace('.', '_'));
                }
            }
        }

        // The cast requires item_news's root view to be a CardView.
        CardView card = (CardView) LayoutInflater.from(activity).inflate(R.layout.item_news, null);
        // The 0.01 tolerance absorbs rounding in dimension conversion.
        assertEquals(res.getDimension(androidx.cardview.R.dimen.cardview_default_radius), card.getRadius(), 0.01f);
        assertEquals(res.getDimension(androidx.cardview.R.dimen.cardview_default_elevation), card.getCardElevation(), 0.01f);
        assertEquals(res.getColor(androidx.cardview.R.color.cardview_light_background, null),
                card.getCardBackgroundColor().getDefaultColor());
    }

    /** No Manifest was generated over the project's own: its permission constants are these. */
    @Test
    public void manifestPermissionsAreTheProjectsOwn() throws Exception {
        Map<String, Object> constants = new TreeMap<>();
        for (Field field : Manifest.permission.class.getDeclaredFields()) {
            constants.put(field.getName(), field.get(null));
        }
        Map<String, Object> expected = new TreeMap<>();
        expected.put("C2D_MESSAGE", "com.khmer.video_karaoke.permission.C2D_MESSAGE");
        expected.put("MEDIA_CONTENT_CONTROL", "android.permission.MEDIA_CONTENT_CONTROL");
        assertEquals(expected, constants);
        // Manifest must hold only its permission class.
        assertEquals(1, Manifest.class.getDeclaredClasses().length);
    }
}
