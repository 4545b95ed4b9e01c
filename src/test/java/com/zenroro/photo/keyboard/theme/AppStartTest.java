/*
 * Robolectric test that starts the app through StartApp.launch and checks that Home is reached
 * with a two-tab bar and both content views inflated.
 */
package com.zenroro.photo.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.android.material.tabs.TabLayout;
import com.zenroro.photo.keyboard.theme.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startReachesHomeWithItsTwoTabs() {
        HomeActivity home = StartApp.launch();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Exactly two tabs: adding or removing a Home tab must update this count.
        assertEquals(2, tabs.getTabCount());
        assertNotNull(home.findViewById(R.id.tabHostsub));
        assertNotNull(home.findViewById(R.id.linDisplay));
    }
}
