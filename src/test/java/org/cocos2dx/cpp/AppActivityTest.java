/*
 * Checks that creating AppActivity under Robolectric fills both static accessors: one gives the
 * activity itself, the other the very application object as context.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startMakesActivityAndContextKnown() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertSame(activity, AppActivity.getAppActivity());
        assertSame(RuntimeEnvironment.getApplication(), Application.getAppContext());
    }
}
