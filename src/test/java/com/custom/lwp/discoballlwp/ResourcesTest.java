/*
 * Checks under Robolectric that each id in R resolves back to the resource whose type and name it
 * carries, and that the app name is Disco Ball.
 */
package com.custom.lwp.discoballlwp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void everyIdInRNamesTheResourceOfItsOwnTypeAndName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (Class<?> type : R.class.getClasses()) {
            for (Field id : type.getFields()) {
                // getResourceName answers package:type/entry, so the field n01 in R.drawable must
                // give the package name followed by :drawable/n01.
                assertEquals(context.getPackageName() + ":" + type.getSimpleName() + "/" + id.getName(),
                        context.getResources().getResourceName(id.getInt(null)));
            }
        }
        assertEquals("Disco Ball", context.getString(R.string.app_name));
    }
}
