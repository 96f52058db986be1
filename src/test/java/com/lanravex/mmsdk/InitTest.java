/*
 * Checks what initSdk leaves behind: initEnd is set, the unpacked html config reports version
 * 1.0.0, the init model has isFastLogin 0, and MMRes resolves the common dialog layout, which then
 * inflates with its tv_hint view.
 */
package com.lanravex.mmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanravex.mmsdk.logic.MMContext;
import com.lanravex.mmsdk.utils.MMRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestSupport {

    @Test
    public void initUnpacksHtmlStores101AndEnds() throws Exception {
        initSdk();
        assertTrue(initEnd);
        assertEquals("1.0.0", MMContext.getI().getZipConfigModel().getVersion());
        assertEquals(0, MMContext.getI().getInitModel().getIsFastLogin());
        // An id of 0 would mean the lookup by name failed, and the inflation below could not work.
        assertNotEquals(0, MMRes.layout("mm_common_dialog"));
        View dialog = View.inflate(activity, MMRes.layout("mm_common_dialog"), null);
        assertTrue(dialog.findViewById(MMRes.id("tv_hint")) != null);
    }
}
