package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

    @Test
    public void splashOpensLoginWithoutAStoredUserAndMainWithOne() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());

        logIn();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
