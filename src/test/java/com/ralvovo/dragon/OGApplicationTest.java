package com.ralvovo.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralvovo.util.RelengConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OGApplicationTest
{
    @Test
    public void robolectricCreatesTheApplicationAndItsOnCreateReadsTheReleaseSettings()
    {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OGApplication);
        assertSame(RuntimeEnvironment.getApplication(), OGApplication.getInstance());
        assertNotNull(OGApplication.getInstance().getSessionState());
        assertNotNull(OGApplication.getInstance().getBackgroundDetector());

        RelengConfig releng = RelengConfig.getInstance();
        assertEquals("1.0.0", releng.getFullVersion());
        assertTrue(releng.isPlaceholderRevision());
        assertFalse(releng.isReleaseBuild());
    }
}
