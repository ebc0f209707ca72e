package com.qualatec.base.log;

import com.qualatec.common.log.Logger;

/**
 * The same log output as Logger, under the name part of the code calls.
 */
public class Logger2 extends Logger {
}
