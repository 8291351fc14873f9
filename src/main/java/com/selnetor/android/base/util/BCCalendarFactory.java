/*
 * Supplies the current moment as a Calendar; BCDate's no-argument constructor asks it for "now"
 * when one is configured.
 */
package com.selnetor.android.base.util;

import java.util.Calendar;

public interface BCCalendarFactory {
    public Calendar now();
}
