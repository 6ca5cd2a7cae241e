/*
 * Robolectric tests that check the app's generated resource table against the resources actually
 * loaded at runtime. Ids must map back to their names, and strings, colors, drawables and layouts
 * must resolve. Styles, read as themes, must set the expected window flags, and styleable arrays
 * must read attributes from an attribute set. Every test reads through one application context and
 * its Resources, and the tests share no other state.
 */
package com.garravik.az;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyIdNamesItsResource() throws Exception {
        int count = 0;
        // Each nested class of R is checked except styleable, because its fields are attribute
        // arrays and indices, not resource ids.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                String name = res.getResourceName(field.getInt(null));
                // A resource name looks like "package:type/entry". Dots in the entry become
                // underscores to match the field, so style "QSGame.Dialog" gives QSGame_Dialog,
                // while the package before the slash keeps its dots.
                int slash = name.indexOf('/');
                assertEquals("com.garravik.az:" + type.getSimpleName() + "/" + field.getName(),
                        name.substring(0, slash) + name.substring(slash).replace('.', '_'));
                count++;
            }
        }
        // This is the total number of fields across the checked classes, so adding or removing any
        // resource changes it.
        assertEquals(346, count);
    }

    @Test
    public void stringsHoldTheirTexts() throws Exception {
        assertEquals("az", context.getString(R.string.app_name));
        assertEquals("登录", context.getString(R.string.qs_login));
        // The format argument fills the string's placeholder, so 5 yields the countdown text.
        assertEquals("5秒后自动登录", context.getString(R.string.qs_auto_login_countdown, 5));
        assertEquals("60秒后重新获取", context.getString(R.string.qs_get_code_second, 60));
        // This fails if any string's text equals its own field name, and the name doubles as the
        // failure message.
        for (Field field : R.string.class.getFields()) {
            assertNotEquals(field.getName(), field.getName(), context.getString(field.getInt(null)));
        }
    }

    @Test
    public void colorsHoldTheirValues() {
        assertEquals(Color.BLACK, context.getColor(R.color.qs_black));
        assertEquals(Color.WHITE, context.getColor(R.color.qs_white));
        assertEquals(Color.TRANSPARENT, context.getColor(R.color.qs_transparent));
        // Colors are ARGB ints, and the 0xFF alpha means fully opaque.
        assertEquals(0xFF666666, context.getColor(R.color.qs_gray_6));
        assertEquals(0xFFF3F3F3, context.getColor(R.color.qs_gray_f3));
    }

    @Test
    public void drawablesAndLayoutsLoad() throws Exception {
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), context.getDrawable(field.getInt(null)));
        }
        assertNotNull(context.getDrawable(R.mipmap.ic_launcher));
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Field field : R.layout.class.getFields()) {
            // Every layout must inflate with a RelativeLayout at its root. A null parent means the
            // root gets no layout params from a parent.
            assertTrue(field.getName(), inflater.inflate(field.getInt(null), null) instanceof RelativeLayout);
        }
    }

    @Test
    public void stylesApplyAsThemesOfTheirKind() {
        // The order of these attributes fixes the order of the booleans passed to assertWindow.
        int[] window = {android.R.attr.windowIsFloating, android.R.attr.windowNoTitle,
                android.R.attr.windowFullscreen, android.R.attr.windowIsTranslucent};
        assertWindow(R.style.QSGame_Dialog, window, true, false, false, false);
        assertWindow(R.style.QSGame_AgeTips_Dialog, window, true, false, false, false);
        assertWindow(R.style.QSGame_Theme_FullScreen, window, false, true, true, false);
        assertWindow(R.style.QSGame_Theme_Translucent_FullScreen, window, false, true, true, true);
    }

    /**
     * Index i of the TypedArray holds attrs[i] as resolved under the style applied as a theme.
     * Since expected[i] is compared with it, expected needs at least attrs.length values, and any
     * attribute the theme leaves unset reads false.
     */
    private void assertWindow(int style, int[] attrs, boolean... expected) {
        TypedArray a = new ContextThemeWrapper(context, style).obtainStyledAttributes(attrs);
        for (int i = 0; i < attrs.length; i++) {
            assertEquals(res.getResourceEntryName(style) + " " + res.getResourceEntryName(attrs[i]),
                    expected[i], a.getBoolean(i, false));
        }
        // Recycling is only reached when every assertion has passed.
        a.recycle();
    }

    @Test
    public void styleablesReadTheirAttributes() {
        // One attribute set serves both styleables, and each one reads only the attributes listed
        // in its own array.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dotColor, "@color/qs_gold")
                .addAttribute(R.attr.delSrc, "@drawable/qs_delete")
                .build();
        TypedArray line = context.obtainStyledAttributes(attrs, R.styleable.DottedLine);
        // The expected value resolves the same color directly, and the default of 0 only appears
        // if dotColor is not read.
        assertEquals(context.getColor(R.color.qs_gold), line.getColor(R.styleable.DottedLine_dotColor, 0));
        line.recycle();
        TypedArray edit = context.obtainStyledAttributes(attrs, R.styleable.ETWithDelete);
        // getResourceId returns the referenced drawable's id, not a loaded drawable.
        assertEquals(R.drawable.qs_delete, edit.getResourceId(R.styleable.ETWithDelete_delSrc, 0));
        edit.recycle();
    }
}
