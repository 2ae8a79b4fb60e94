/*
 * Holds decoded event-name constants and three mutable extra strings, all computed once when the
 * class is first used. The nineteen names are final. The three extras are plain statics that any
 * code can reassign, so their current value is whatever last wrote them.
 */
package app.util;

import codec.StringDecoder;

public class AnalyticsEvents {
    public static final String onResumePage = StringDecoder.decode(new byte[]{}, ""), eventNameTwo = StringDecoder.decode(new byte[]{}, ""),
            eventNameThree = StringDecoder.decode(new byte[]{}, ""), eventNameFour = StringDecoder.decode(new byte[]{}, ""),
            eventNameFive = StringDecoder.decode(new byte[]{}, ""), eventNameSix = StringDecoder.decode(new byte[]{}, ""),
            eventNameSeven = StringDecoder.decode(new byte[]{}, ""), eventNameEight = StringDecoder.decode(new byte[]{}, ""),
            eventNameNine = StringDecoder.decode(new byte[]{}, ""), eventNameTen = StringDecoder.decode(new byte[]{}, ""),
            eventNameEleven = StringDecoder.decode(new byte[]{}, ""), eventNameTwelve = StringDecoder.decode(new byte[]{}, ""),
            eventNameThirteen = StringDecoder.decode(new byte[]{}, ""), eventNameFourteen = StringDecoder.decode(new byte[]{}, ""),
            eventNameFifteen = StringDecoder.decode(new byte[]{}, ""), eventNameSixteen = StringDecoder.decode(new byte[]{}, ""),
            eventNameSeventeen = StringDecoder.decode(new byte[]{}, ""), eventNameEighteen = StringDecoder.decode(new byte[]{}, ""),
            eventNameNineteen = StringDecoder.decode(new byte[]{}, "");
    /**
     * Unlike the names above, these are not final; they act as shared slots that other code can
     * overwrite at run time.
     */
    public static String extraOnResumePage = StringDecoder.decode(new byte[]{}, ""), extraTwo = StringDecoder.decode(new byte[]{}, ""),
            fetchIdfaResult = StringDecoder.decode(new byte[]{}, "");
}
