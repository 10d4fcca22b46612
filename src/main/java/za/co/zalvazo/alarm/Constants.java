/*
 * Shared string keys: intent extra names for the adapter and for an alarm, and the main font file
 * name.
 */
package za.co.zalvazo.alarm;

public class Constants {

    public static final String ADAPTER_BUNDLE = "adapter";
    public static final String ALARM_BUNDLE = "alarm";
    public static final String MAIN_FONT = "MYRIADPRO-REGULAR.OTF";
}
