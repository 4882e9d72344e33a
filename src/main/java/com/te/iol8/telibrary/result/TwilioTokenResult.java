/*
 * A BaseResult with a package-private TwilioTokenBean field that stays null until set.
 */
package com.te.iol8.telibrary.result;

import com.te.iol8.telibrary.bean.TwilioTokenBean;

public class TwilioTokenResult extends BaseResult {

    TwilioTokenBean twilioTokenBean;

}
