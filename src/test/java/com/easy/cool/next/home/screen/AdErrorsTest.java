package com.easy.cool.next.home.screen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AdErrorsTest {
    @Test
    public void logStringCarriesVendorReasonOnlyForThirdPartyErrors() {
        assertEquals("90@#No fill", AdErrors.toLogString(AdErrors.thirdPartySdkError("Admob", 3)));
        assertEquals("90", AdErrors.toLogString(AdErrors.thirdPartySdkError("", "timeout")));
        assertEquals("15", AdErrors.toLogString(AdErrors.create(15)));
    }
}
